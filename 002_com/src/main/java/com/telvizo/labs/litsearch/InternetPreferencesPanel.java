package com.telvizo.labs.litsearch;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * This interface supplies the Internet preferences panel and the action applying its changes.
 */
public interface InternetPreferencesPanel {

    /*****************************
     * Builds the Internet preferences SearchOptions panel.
     */
    public JPanel buildIPPanel();

    /**********************************
     * Gets an action for handling any necessary changes to the preferences
     * through this panel.
     * @return The action to manage preferences changes.
     */
    public ActionListener getApplyAction();

}

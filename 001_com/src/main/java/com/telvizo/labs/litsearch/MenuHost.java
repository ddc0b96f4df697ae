package com.telvizo.labs.litsearch;

import javax.swing.AbstractAction;
import javax.swing.JMenuBar;

import org.w3c.dom.Document;

/**
 * Adapts client-side menu bar to the state of the search GUI
 */
public interface MenuHost {
    /**
     * Clears the menu bar back to its starting state.
     */
    void reset();

    JMenuBar getMenuBar();

    JMenuBar getHelpMenuBar();

    void loadDocument(Document document);

    /**
     * Both actions are Swing AbstractAction instances, so each carries its own name and enabled
     * state.
     */
    void setActions(final AbstractAction saveAction, final AbstractAction loadAction);
}

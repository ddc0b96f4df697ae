package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.lsiutils.gui.MiscGUI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 *
 * This shows the preferences frame, creating it on first use.
 *
 *
 */
class ConfigureAction extends AbstractAction {
    private static final long serialVersionUID = -5742727112154225585L;

    /**
     * @param owner
     *            the owner holding the searcher and the preferences frame
     */
    ConfigureAction(ResultsFileChooser owner) {
        this.owner = owner;
    }

    /**
     * This performs the action relative to the event.
     * @param e the given event
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // The preferences frame is created once and reused.
        if (ResultsFileChooser.preferencesFrameOf(owner) == null)
            ResultsFileChooser.setPreferencesFrame(owner, new PreferencesFrame((LitSearchPanel) ResultsFileChooser.searcherOf(owner)));

        // The frame is configured against the searcher on every call, before it is shown.
        MiscGUI.configureComponent(ResultsFileChooser.preferencesFrameOf(owner), (LitSearchPanel) ResultsFileChooser.searcherOf(owner), null, null);

        ResultsFileChooser.preferencesFrameOf(owner).setVisible(true);
    }

    final ResultsFileChooser owner;
}

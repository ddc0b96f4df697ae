package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This action listener forwards its action to the owning panel.
 *
 *
 */
class ExecuteMainActionListener implements ActionListener {
    /**
     * ActionListener constructor.
     */
    ExecuteMainActionListener(LitSearchPanel searcher) {
        super();
        owner = searcher;
    }

    /**
     * This performs an action when the connected button is fired relative to ActionEvent e.
     * @param e the given ActionEvent
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // The action opens the panel's help, and the event itself is not used.
        owner.showHelp();
    }

    final LitSearchPanel owner;
}

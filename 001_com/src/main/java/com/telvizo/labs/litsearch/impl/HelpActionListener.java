package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

/**
 * An action listener which wraps the standard CSH.DisplayHelpFromSource action listener. This ensures that a Help Broker with the
 * parent Frame is set.
 *
 *
 */
class HelpActionListener implements ActionListener {
    private final HelpSet helpSet;
    private HelpBroker helpBroker;
    private ActionListener listener;
    final ResultsFileChooser owner;

    /**
     * @param owner
     *            the owner providing the searcher
     * @param helpSet
     *            the help set to display
     */
    public HelpActionListener(ResultsFileChooser owner, HelpSet helpSet) {
        this.owner = owner;
        this.helpSet = helpSet;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent ae) {
        // The broker and the wrapped listener are built on the first action and reused afterwards.
        // With a null help set, actions do nothing.
        if (helpBroker == null && helpSet != null) {
            // The broker is tied to the searcher so help is shown with that parent frame.
            helpBroker = new HelpBrokerImpl(helpSet, ResultsFileChooser.searcherOf(owner));

            listener = new CSH.DisplayHelpFromSource(helpBroker);
        }

        if (listener != null)
            listener.actionPerformed(ae);
    }
}

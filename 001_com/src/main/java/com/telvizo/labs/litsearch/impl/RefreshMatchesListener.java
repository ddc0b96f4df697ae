package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * This handles actions when the user selects a refresh results button.
 *
 */
class RefreshMatchesListener implements ActionListener {
    /**
     * ActionListener constructor.
     *
     * @param owner the panel to refresh
     */
    RefreshMatchesListener(TabbedResultsPanel owner) {
        this.owner = owner;
    }

    /**
     * This refreshes the Query Matches display.
     * @param e the given ActionEvent
     */
    public final void actionPerformed(ActionEvent e) {
        SearchLog.info("Refreshing Query Matches display...");
        // The display is cleared, not refetched. The log lines mark the start and the end of the
        // clear.
        owner.clearResults();
        SearchLog.showTimedStatus("Refreshed Query Matches display.");
    }

    final TabbedResultsPanel owner;
}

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
    RefreshMatchesListener(QueryMatchesPanel owner) {
        this.owner = owner;
    }

    /**
     * This refreshes the Query Matches display.
     * @param e the given ActionEvent
     */
    public final void actionPerformed(ActionEvent e) {
        SearchLog.logInfo("Refreshing Query Matches display...");
        // The display is cleared, not refetched. The log lines mark the start and the end of the
        // clear.
        owner.clearResults();
        SearchLog.logStatus("Refreshed Query Matches display.");
    }

    final QueryMatchesPanel owner;
}

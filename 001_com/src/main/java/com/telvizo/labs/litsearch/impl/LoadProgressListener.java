/*
 * Turns busy and results events from a load into updates on LitSearchPanel. When results display
 * is enabled, busy changes become a status message in the panel model, and incoming results are
 * shown there. Otherwise busy changes post LoadStartedTask or LoadCompletedTask to the event
 * thread, which switch to the wait cursor and back, storing the old cursor in this listener
 * between the two.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.event.ResultsListener;

import java.awt.Cursor;

import javax.swing.SwingUtilities;

class LoadProgressListener implements ResultsListener {
    /**
     * @param searcher the panel being notified
     */
    LoadProgressListener(LitSearchPanel searcher) {
        owner = searcher;
    }

    /**
     * @see com.telvizo.labs.litsearch.event.ResultsListener#onBusyChanged(boolean)
     */
    public final void onBusyChanged(boolean flag) {
        if (LitSearchPanel.resultsEnabledOf(owner)) {
            String loadStatus;
            if (flag)
                loadStatus = "<STRONG>LOAD IN PROGRESS--please wait...</STRONG>";
            else
                loadStatus = "<STRONG>LOAD Completed.</STRONG>";

            LitSearchPanel.panelModelOf(owner).setMessage(loadStatus);
        } else if (flag)
            SwingUtilities.invokeLater(new LoadStartedTask(this));
        else
            SwingUtilities.invokeLater(new LoadCompletedTask(this));
    }

    /**
     * @see com.telvizo.labs.litsearch.event.ResultsListener#onResults(com.telvizo.labs.litsearch.SearchResults)
     */
    public final void onResults(SearchResults results) {
        // Results are dropped when the panel has no model or results display is disabled.
        if (LitSearchPanel.panelModelOf(owner) == null || !LitSearchPanel.resultsEnabledOf(owner))
            return;

        LitSearchPanel.panelModelOf(owner).showResult(results);
        LitSearchPanel.panelModelOf(owner).showResults(results, true, false);
    }

    /**
     * Returns the cursor it stores, so LoadStartedTask can save and pass it on in one expression.
     */
    static final Cursor setSavedCursor(LoadProgressListener listener, Cursor cursor) {
        listener.savedCursor = cursor;
        return cursor;
    }

    static final Cursor getSavedCursor(LoadProgressListener listener) {
        return listener.savedCursor;
    }

    /**
     * Stays null until LoadStartedTask has run; LoadCompletedTask restores whatever is stored
     * here.
     */
    private Cursor savedCursor;
    final LitSearchPanel owner;
}

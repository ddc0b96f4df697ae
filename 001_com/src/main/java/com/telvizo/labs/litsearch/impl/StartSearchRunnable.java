package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.event.CombinedListener;

import java.awt.Cursor;

/**
 * The event-thread part of ending a search: the analysis output is closed, the search's listener
 * removed, the results kept and reported, and the buttons set for the next step: continue after a
 * pause, else a new fetch.
 */
class StartSearchRunnable implements Runnable {
    final LitSearchPanel owner;
    final Cursor cursor;
    final SearchResults results;
    final boolean loaded;
    final boolean saved;
    final String analysisFile;
    final CombinedListener listener;

    StartSearchRunnable(LitSearchPanel owner, Cursor cursor, SearchResults results, boolean loaded, boolean saved,
            String analysisFile, CombinedListener listener) {
        this.owner = owner;
        this.cursor = cursor;
        this.results = results;
        this.loaded = loaded;
        this.saved = saved;
        this.analysisFile = analysisFile;
        this.listener = listener;
    }

    public final void run() {
        SearchOptions options = LitSearchPanel.optionsOf(owner);
        options.getSettings().reportResults(results, saved, analysisFile);
        options.fireEvent(listener, false);
        LitSearchPanel.setResultsOf(owner, results);

        if (LitSearchPanel.hasGuiOf(owner)) {
            LitSearchPanel.restoreCursorOf(owner, cursor);
            // The status names a reanalysis while the auto-save flag is still set.
            owner.setResults(results);
            owner.refresh();
            if (results.isFinished())
                LitSearchPanel.updateFetchButtonOf(owner, 2, true);
            else
                new ShowBusyStateTask(owner).run();
            // Reanalysis is offered for loaded search results.
            if (LitSearchPanel.resultsEnabledOf(owner))
                LitSearchPanel.panelModelOf(owner).setBusyState(loaded);
        }

        options.setReanalyzeInProgress(false);
        options.setSearchInProgress(false);
    }
}

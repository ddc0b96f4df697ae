/*
 * Event-thread step of a delete: it redraws the panel for the rebuilt results, then gives the same
 * results to the search window.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;

class RedisplayTask implements Runnable {

    RedisplayTask(DeleteMatchAction owner, SearchResults matches) {
        this.owner = owner;
        this.matches = matches;
    }

    public final void run() {
        DeleteMatchAction.displayResults(owner, matches);
        TabbedResultsPanel.searchWindowOf(owner.owner).setResults(matches);
    }

    final DeleteMatchAction owner;
    final SearchResults matches;
}

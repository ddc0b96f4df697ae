/*
 * Turns search-node and entry events into bookkeeping on the SearchManagerImpl given at
 * construction. Each added node raises the loaded count and, if visible, goes into the manager's
 * history. Each removed node raises the done count and is logged. onDone sets the manager's
 * finished flag. Label, node-entry and per-entry events are ignored.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.event.CombinedListener;

class AnalysisListener implements CombinedListener {
    final SearchManagerImpl manager;

    AnalysisListener(final SearchManagerImpl manager) {
        super();

        this.manager = manager;
    }

    public final void onNodeLabel(SearchNode n, String label) {}

    public final void onNodeAdded(SearchNode node) {
        // The count update is a read then a write, so it is serialized on this listener; two
        // threads adding nodes at once could otherwise lose an increment.
        synchronized (this) {
            manager.setLoadedCount(manager.getLoadedCount() + 1);
        }
        if (node.isVisible())
            manager.addToHistory(node);
        // Once the manager reports it should stop, the search is flagged as pausable.
        if (manager.shouldStop())
            manager.setSearchPausable(true);
    }

    public final void onNodeEntry(SearchNode n, SearchEntry e) {}

    public final void onNodeRemoved(SearchNode node) {
        synchronized (this) {
            manager.setDoneCount(manager.getDoneCount() + 1);
        }
        SearchLog.info( "BOT " + node.getName() + " finished." );
    }
    
    public final void onEntry(SearchEntry e, Network graph) {}

    public final void onDone() {
        manager.finished = true;
    }
}

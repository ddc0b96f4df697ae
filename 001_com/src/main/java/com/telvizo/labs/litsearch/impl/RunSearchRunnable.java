/*
 * Starts a fresh search with the query settings captured at construction. It marks a search in
 * progress, applies the options and enabled bots, creates a new combined listener on the manager
 * and restores the previous results. It shows help when those results hold any read or unread
 * entries. Then it passes the analyzed results and the wait cursor to the window. It returns at
 * once if a search is running or pausing, and an OutOfMemoryError is logged and handed to the
 * manager.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.Cursor;
import java.util.List;

import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchResults;

class RunSearchRunnable implements Runnable {
    final SearchManagerImpl manager;
    final List queries;
    final List terms;
    final List contexts;
    final int maxMatches;
    final boolean useContext;
    final boolean restrictSearch;
    final boolean useAliases;
    final String fileName;
    final String sortType;
    final List progress;
    /**
     * Must not be null: it is restored and then queried for unread and read entries.
     */
    final SearchResults previous;
    final boolean markRead;
    /**
     * Passed unchanged to startSearch.
     */
    final String analyze;

    RunSearchRunnable( 
    		final SearchManagerImpl manager,
    		final List qList, 
    		final List searchTerms,
    		final List contexts, 
    		final int maxMatches, 
    		final boolean useContext, 
    		final boolean restrictSearch, 
    		final boolean useAliases, 
    		final String fileName, 
    		final String sortType, 
    		final List progress,
    		final SearchResults previous, 
    		final boolean markRead, 
    		final String analyze) {
        super();

        this.manager = manager;
        this.queries = qList;
        this.terms = searchTerms;
        this.contexts = contexts;
        this.maxMatches = maxMatches;
        this.useContext = useContext;
        this.restrictSearch = restrictSearch;
        this.useAliases = useAliases;
        this.fileName = fileName;
        this.sortType = sortType;
        this.progress = progress;
        this.previous = previous;
        this.markRead = markRead;
        this.analyze = analyze;
    }

    public final void run() {
    	try {
	        // Skips the run if the manager is already running a search or pausing one.
	        if (manager.isSearchInProgress() || manager.isPauseInProgress())
	            return;
	        manager.setSearchInProgress(true);
	        manager.setSearchPausable(true);
	        manager.setOptions(queries, terms, contexts, maxMatches, useContext, restrictSearch, useAliases, fileName, sortType);
	        manager.setBotsEnabled(progress);
	        // The new listener is stored on the manager and the same instance is passed to
	        // startSearch below.
	        manager.combinedListener = manager.startNewSearch(manager.getLimit(true), 0);
	        manager.restoreSearch(previous);
	        // Help shows if either state has entries. Example: no unread and two read entries
	        // still shows help; only previous results with neither skip it.
	        if (!previous.getByState(ReadState.UNREAD).isEmpty() || !previous.getByState(ReadState.READ).isEmpty())
	            manager.window.showHelp();
	        // The wait cursor is started after the help decision and handed to startSearch.
	        Cursor lastCursor = manager.window.startWaitCursor();
	        manager.window.refresh();
	        SearchResults outcome = manager.analyzeResults(previous);
	        manager.window.startSearch(outcome, lastCursor, true, null, markRead, analyze, manager.combinedListener);
    	}catch(OutOfMemoryError e){
    		SearchLog.warn( "Detected OUT OF MEMORY in SearchManager" );
    		manager.handleOutOfMemory();
    	}
    }
}

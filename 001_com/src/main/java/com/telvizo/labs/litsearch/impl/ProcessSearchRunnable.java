/*
 * Runs a reanalysis of a given set of matches from an analysis file. It claims the manager's
 * search and reanalysis flags, rebuilds the options from the query settings stored on the manager,
 * and cancels any current search. It then shows a wait cursor, sets up progress and hands the
 * reanalysis results to the window. An OutOfMemoryError is logged and passed to the manager.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;

import java.awt.Cursor;
import java.util.Set;

class ProcessSearchRunnable implements Runnable {
    final SearchManagerImpl manager;

    final String fileName;

    final Set matches;

    final String analysisFile;

    final String append;

    ProcessSearchRunnable(final SearchManagerImpl manager, final String fileName, final Set matches, final String analysisFile, 
            final String append) {
        super();

        this.manager = manager;
        this.fileName = fileName;
        this.matches = matches;
        this.analysisFile = analysisFile;
        this.append = append;
    }

    public final void run() {
    	try {
	        // Skips the run if the manager is already running a search or a reanalysis.
	        if (manager.isSearchInProgress() || manager.isReanalyzeInProgress())
	            return;
	        // Both flags are set before any work starts, so a runnable started meanwhile returns
	        // at the check above.
	        manager.setSearchInProgress(true);
	        manager.setReanalyzeInProgress(true);
	        manager.setPauseInProgress(false);
	        manager.setSearchPausable(true);
	        // The window's concept lexicon is taken as it is at run time, not captured at
	        // construction.
	        manager.setOptions(manager.queries, manager.terms, manager.contexts, manager.maxMatches, manager.useContext, manager.restrictSearch, manager.useAliases, manager.window.getConceptLexicon(), fileName);
	        manager.cancelSearch();
	        // The cursor returned here is handed on to startSearch.
	        Cursor lastCursor = manager.window.startWaitCursor();
	        manager.initProgress(manager.getLimit(true));
	        SearchResults results = manager.runReanalysis(matches, analysisFile, fileName);
	        // Reuses the manager's existing combinedListener instead of creating a new one.
	        manager.window.startSearch(results, lastCursor, false, append, false, analysisFile, manager.combinedListener);
    	}catch(OutOfMemoryError e){
    		SearchLog.warn("Detected OUT OF MEMORY in SearchManager");
    		manager.handleOutOfMemory();
    	}
    }
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;

import java.awt.Cursor;
import java.util.Set;

/**
 * Runs a reanalysis of a previous search off the calling thread.
 */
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
	        // Skips the run if the manager is already valid or auto-saving.
	        if (manager.isValid() || manager.isAutoSave())
	            return;
	        // The manager is marked busy, disabled and paused before any work starts.
	        manager.validate(true);
	        manager.setAutoSave(true);
	        manager.setEnabled(false);
	        manager.setPaused(true);
	        SearchManagerImpl.setOptionsOf(manager, SearchManagerImpl.getQueriesOf(manager), SearchManagerImpl.getTermsOf(manager), SearchManagerImpl.getContextsOf(manager), SearchManagerImpl.getMaxMatchesOf(manager), SearchManagerImpl.isUseContextOf(manager), SearchManagerImpl.isRestrictSearchOf(manager), SearchManagerImpl.isUseAliasesOf(manager), SearchManagerImpl.getUiOf(manager).getSortType(), fileName);
	        SearchManagerImpl.finishRunOf(manager);
	        // Captured before the reanalysis and passed to startSearch.
	        Cursor lastCursor = SearchManagerImpl.getUiOf(manager).getCursor();
	        SearchManagerImpl.loadResultsOf(manager, manager.getLimit(true));
	        SearchResults results = SearchManagerImpl.runReanalysisOf(manager, matches, analysisFile, fileName);
	        SearchManagerImpl.getUiOf(manager).startSearch(results, lastCursor, false, append, false, analysisFile, SearchManagerImpl.getActiveListenerOf(manager));
    	}catch(OutOfMemoryError e){
    		SearchLog.logError("Detected OUT OF MEMORY in SearchManager");
    		manager.handleOutOfMemory();
    	}
    }
}

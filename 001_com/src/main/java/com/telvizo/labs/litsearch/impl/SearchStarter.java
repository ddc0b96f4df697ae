package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;

import java.awt.Cursor;

class SearchStarter implements Runnable
{
	final String searchTerm;
	final String searchScope;
	final SearchManagerImpl owner;

	SearchStarter(SearchManagerImpl owner0, String searchTerm0, String searchScope0)
	{
		this.owner = owner0;
		this.searchTerm = searchTerm0;
		this.searchScope = searchScope0;
	}

	/**
	 * Proceeds only when the owner has no search in progress and a pause in progress. Otherwise it
	 * returns without changing anything.
	 */
	public final void run()
	{
		try
		{
			if (this.owner.isSearchInProgress() || !this.owner.isPauseInProgress())
				return;

			// The owner's search is marked in progress, its pause cleared and the search made
			// pausable, and its previous run is finished, before the new search begins.
			this.owner.setSearchInProgress(true);
			this.owner.setPauseInProgress(false);
			this.owner.setSearchPausable(true);

			this.owner.cancelSearch();
			// The paused search's listener was removed when it ended, so a new one counts the
			// bots that finish now.
			this.owner.initProgress(0);

			Cursor prevCursor = this.owner.window.startWaitCursor();
			SearchResults searchResults = this.owner.searchFor(this.searchTerm);

			this.owner.window.startSearch(searchResults, prevCursor, false, this.searchTerm, false,
					this.searchScope, this.owner.combinedListener);
		}
		catch (OutOfMemoryError ome)
		{
			// Running out of memory is handed to the owner instead of propagating out of run.
			SearchLog.warn("Detected OUT OF MEMORY in SearchManager");
			this.owner.handleOutOfMemory();
		}
	}
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchResults;

import java.awt.Cursor;
import java.util.List;

/**
 * Holds every option for one search. run stores them on the owner before searching.
 */
class SearchRunnable implements Runnable
{
	final List terms;
	final List contexts;
	final List filters;
	final int maxResults;
	final boolean restrictSearch;
	final boolean useAliases;
	final boolean useContext;
	final String title;
	final String description;
	final String searchTerm;
	final String searchScope;
	final SearchManagerImpl owner;

	SearchRunnable(SearchManagerImpl owner0, List terms0, List contexts0, List filters0, int maxResults0,
			boolean restrictSearch0, boolean useAliases0, boolean useContext0, String title0, String description0,
			String searchTerm0, String searchScope0)
	{
		this.owner = owner0;
		this.terms = terms0;
		this.contexts = contexts0;
		this.filters = filters0;
		this.maxResults = maxResults0;
		this.restrictSearch = restrictSearch0;
		this.useAliases = useAliases0;
		this.useContext = useContext0;
		this.title = title0;
		this.description = description0;
		this.searchTerm = searchTerm0;
		this.searchScope = searchScope0;
	}

	public final void run()
	{
		// Throws IllegalStateException when the owner already has a search or a pause in progress. This happens
		// outside the try, so it always propagates.
		if (this.owner.isSearchInProgress() || this.owner.isPauseInProgress())
			SearchLog.failState("Attempting to run two searches simultaneously");

		try
		{
			this.owner.setSearchInProgress(true);
			this.owner.setSearchPausable(false);

			this.owner.setOptions(this.terms, this.contexts, this.filters, this.maxResults,
					this.restrictSearch, this.useAliases, this.useContext, this.title, this.description);

			// Options are stored and the owner's search is marked in progress before this check.
			// An empty term list therefore still replaces them, then clears that mark and returns
			// with a status message and no search.
			if (this.terms.isEmpty())
			{
				SearchLog.showTimedStatus("No terms given for search.");
				SearchLog.info("No terms given for search.");
				this.owner.setSearchInProgress(false);
				return; // nothing to do for empty terms
			}

			List selectedSearchBots = this.owner.getFields(true);

			this.owner.combinedListener =
					this.owner.startNewSearch(selectedSearchBots.size(), this.terms.size());

			// Old results are cleared before the cursor is captured and the new search starts.
			this.owner.window.resetResults();

			Cursor prevCursor = this.owner.window.startWaitCursor();
			this.owner.setTitle(this.title);

			SearchResults searchResults = this.owner.runSearchOn(selectedSearchBots, this.terms,
					this.maxResults, this.filters, null, this.description,
					this.owner.window.containsTerm(this.searchTerm), this.searchScope);

			this.owner.window.startSearch(searchResults, prevCursor, false, this.searchTerm, false,
					this.searchScope, this.owner.combinedListener);
		}
		catch (OutOfMemoryError ome)
		{
			SearchLog.warn("Detected OUT OF MEMORY in SearchManager");
			this.owner.handleOutOfMemory();
		}
	}
}

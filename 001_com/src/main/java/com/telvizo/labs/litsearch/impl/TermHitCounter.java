package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.ResultSource;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.event.CombinedListener;

/**
 * Tallies per-term hits and the counts of loaded and finished nodes on the owning manager, and
 * drives progress reporting.
 */
class TermHitCounter implements CombinedListener
{
	final SearchManagerImpl owner;

	TermHitCounter(SearchManagerImpl owner0)
	{
		this.owner = owner0;
	}

	public final void onNodeLabel(SearchNode node, String term)
	{
		// A term not yet in the map counts as zero, so its first label stores 1.
		Integer nHitsForThisTermByBot = (Integer)SearchManagerImpl.getQueryResultsOf(this.owner).get(term);
		if (nHitsForThisTermByBot == null)
			nHitsForThisTermByBot = new Integer(0);

		int nHitsForThisTerm = nHitsForThisTermByBot.intValue() + 1;
		SearchManagerImpl.getQueryResultsOf(this.owner).put(term, new Integer(nHitsForThisTerm));

		// With a query count of 3, the third label for a term analyzes its row and counts the term
		// as completed.
		if (nHitsForThisTerm >= SearchManagerImpl.getQueryCountOf(this.owner))
		{
			SearchManagerImpl.analyzeResultsOf(this.owner,
					SearchManagerImpl.getUiOf(this.owner).findRow(term, SearchManagerImpl.getCurrentQueryOf(this.owner)));
			SearchManagerImpl.incrementCompletedOf(this.owner);
		}

		this.owner.reportProgress();
	}

	public final void onNodeAdded(SearchNode n)
	{
		SearchManagerImpl.setLoadedCountOf(this.owner, SearchManagerImpl.getLoadedCountOf(this.owner) + 1);

		if (n.isVisible())
			SearchManagerImpl.addPendingBotOf(this.owner, n);

		// When the manager asks to stop, it is paused before the row lookup with null and -1.
		if (SearchManagerImpl.shouldStopOf(this.owner))
		{
			this.owner.setPaused2(true);
			SearchManagerImpl.getUiOf(this.owner).findRow(null, -1);
		}
	}

	public final void onNodeEntry(SearchNode n, SearchEntry r)
	{
		this.owner.reportProgress();
	}

	public final void onEntry(SearchEntry r, ResultSource resultSource)
	{
		this.owner.reportProgress();
	}

	public final void onDone()
	{
		SearchManagerImpl.setDoneOf(this.owner, true);
	}

	public final void onNodeRemoved(SearchNode n)
	{
		SearchManagerImpl.setDoneCountOf(this.owner, SearchManagerImpl.getDoneCountOf(this.owner) + 1);

		this.owner.reportProgress();
		SearchLog.info("BOT " + n.getName() + " finished.");
	}
}

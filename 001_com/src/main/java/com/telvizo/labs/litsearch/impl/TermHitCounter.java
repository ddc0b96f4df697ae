/*
 * Listens to a running search and updates counters held in SearchManagerImpl. Each node label
 * increments that term's count in queryResults. Once the count reaches queryCount, the window row
 * lookup runs and completedQueries grows. Added and removed nodes bump the loaded and done counts,
 * and onDone sets the owner's finished flag.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.event.CombinedListener;

class TermHitCounter implements CombinedListener
{
	final SearchManagerImpl owner;

	TermHitCounter(SearchManagerImpl owner0)
	{
		this.owner = owner0;
	}

	public final void onNodeLabel(SearchNode node, String term)
	{
		Integer nHitsForThisTermByBot = (Integer)this.owner.queryResults.get(term);
		if (nHitsForThisTermByBot == null)
			nHitsForThisTermByBot = new Integer(0);

		int nHitsForThisTerm = nHitsForThisTermByBot.intValue() + 1;
		this.owner.queryResults.put(term, new Integer(nHitsForThisTerm));

		// With queryCount 3, the first two labels for a term only count, and the third reaches
		// this branch and advances completedQueries.
		if (nHitsForThisTerm >= this.owner.queryCount)
		{
			this.owner.resultCount =
					this.owner.window.findRow(term, this.owner.resultCount);
			this.owner.completedQueries++;
		}

		this.owner.reportProgress();
	}

	public final void onNodeAdded(SearchNode n)
	{
		this.owner.setLoadedCount(this.owner.getLoadedCount() + 1);

		// Only visible nodes enter the owner's history, but every added node counts toward the
		// loaded total.
		if (n.isVisible())
			this.owner.addToHistory(n);

		if (this.owner.shouldStop())
		{
			this.owner.setSearchPausable(true);
			this.owner.window.findRow(null, -1);
		}
	}

	public final void onNodeEntry(SearchNode n, SearchEntry r)
	{
		this.owner.reportProgress();
	}

	public final void onEntry(SearchEntry r, Network resultSource)
	{
		this.owner.reportProgress();
	}

	public final void onDone()
	{
		this.owner.finished = true;
	}

	public final void onNodeRemoved(SearchNode n)
	{
		this.owner.setDoneCount(this.owner.getDoneCount() + 1);

		this.owner.reportProgress();
		SearchLog.info("BOT " + n.getName() + " finished.");
	}
}

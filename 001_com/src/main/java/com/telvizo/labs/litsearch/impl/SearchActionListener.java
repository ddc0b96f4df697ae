/*
 * Advances the results panel by one page on each action. It increments the current page first,
 * because both later calls read that page back. It then updates navigation with the new page and
 * page count, and re-renders from the panel's stored results, heading, bot and monthly flag.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SearchActionListener implements ActionListener
{
	final QueryResultsPanel owner;

	SearchActionListener(QueryResultsPanel owner0)
	{
		this.owner = owner0;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		QueryResultsPanel.incrementCurrentPage(this.owner);
		QueryResultsPanel.updateNavigation(this.owner, QueryResultsPanel.getCurrentPage(this.owner),
				QueryResultsPanel.getPageCount(this.owner));

		QueryResultsPanel.renderResults(this.owner, QueryResultsPanel.getCurrentPage(this.owner),
				QueryResultsPanel.getResultList(this.owner), QueryResultsPanel.getHeading(this.owner),
				QueryResultsPanel.getBot(this.owner), QueryResultsPanel.isMonthly(this.owner));
	}
}

/*
 * Moves the results panel back one page and redraws it. It updates the navigation controls with
 * the new page and the page count, then renders that page from the stored results, heading, bot
 * and monthly flag.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshResultsListener implements ActionListener {
  
  final QueryResultsPanel owner;

  RefreshResultsListener(QueryResultsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The decrement runs first so that both later calls read the new page number; for example,
    // page 3 becomes 2.
    QueryResultsPanel.decrementCurrentPage(owner);
    QueryResultsPanel.updateNavigation(owner, QueryResultsPanel.getCurrentPage(owner), QueryResultsPanel.getPageCount(owner));
    QueryResultsPanel.renderResults(owner,
        QueryResultsPanel.getCurrentPage(owner),
        QueryResultsPanel.getResultList(owner),
        QueryResultsPanel.getHeading(owner),
        QueryResultsPanel.getBot(owner),
        QueryResultsPanel.isMonthly(owner));
  }
}

/*
 * Listens to the results panel's page spinner. When the spinner's number differs from the current
 * page, it stores the new page and updates the navigation for that page and the page count. It
 * then re-renders the result list for that page with the panel's heading, bot and monthly setting.
 */
package com.telvizo.labs.litsearch.impl;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SpinnerChangeListener implements ChangeListener {
	final QueryResultsPanel panel;

    SpinnerChangeListener(final QueryResultsPanel panel) {
        super();
        this.panel = panel;
    }

    public final void stateChanged(ChangeEvent e) {
        int page = ((SpinnerNumberModel) QueryResultsPanel.getPageSpinner(panel).getModel()).getNumber().intValue();
        // An unchanged value is ignored, so setting the spinner to the current page does not
        // re-render.
        if (page != QueryResultsPanel.getCurrentPage(panel)) {
            QueryResultsPanel.setCurrentPage(panel, page);
            QueryResultsPanel.updateNavigation(panel, QueryResultsPanel.getCurrentPage(panel), QueryResultsPanel.getPageCount(panel));
            QueryResultsPanel.renderResults(panel, QueryResultsPanel.getCurrentPage(panel), QueryResultsPanel.getResultList(panel), QueryResultsPanel.getHeading(panel), QueryResultsPanel.getBot(panel), QueryResultsPanel.isMonthly(panel));
        }
    }
}

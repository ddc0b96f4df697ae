/*
 * Clears the results panel's current results, passing null and 0, then shows the given HTML text
 * in their place.
 */
package com.telvizo.labs.litsearch.impl;

class ResultsRefresher implements Runnable {
    
    final QueryResultsPanel owner;
    final String text;

    ResultsRefresher(QueryResultsPanel owner, String text) {
        this.owner = owner;
        this.text = text;
    }
    
    public final void run() {
        QueryResultsPanel.updateResults(owner, null, 0, null);
        QueryResultsPanel.showHtml(owner, text);
    }
}

package com.telvizo.labs.litsearch.event;

import com.telvizo.labs.litsearch.SearchResults;

import java.util.EventListener;

/**
 * Responds to the current state of one or more search results
 */
public interface ResultsListener extends EventListener {
    void onResults(final SearchResults eventType);

    /**
     * onBusyChanged passes a single boolean, while onResults passes the whole SearchResults.
     */
    void onBusyChanged(boolean elapsedSeconds);
}

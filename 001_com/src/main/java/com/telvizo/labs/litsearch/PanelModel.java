/*
 * Results-panel contract: it takes formatters, lookups and message listeners, shows one or many
 * SearchResults, reports all and selected rows, and switches busy state and cursor.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.MessageListener;

import java.awt.Cursor;
import java.util.List;

/**
 * Framework for working interactively with a google-like search display
 */
public interface PanelModel {
    boolean addFormatter(ResultFormatter formatter);

    List getRows();

    SearchWindow getWindow();

    void setMessage(String message);

    /**
     * Besides the results, it takes a warning flag and an enable flag.
     */
    void showResults(final SearchResults results, boolean warn, boolean enable);

    void showResult(final SearchResults element);

    void setBusyState(boolean run);

    boolean addLookup(EntryLookup entryLookup);

    List getSelectedRows();

    void applyCursor(Cursor busy);

    void refreshView();

    boolean addMessageListener(MessageListener listener);
}

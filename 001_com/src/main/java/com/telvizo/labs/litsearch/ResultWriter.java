/*
 * Saves SearchResults and a collection to a target named by a URI string, with separate calls to
 * write a header and to flush.
 */
package com.telvizo.labs.litsearch;

import java.util.Collection;

/**
 * Methods for saving search results onto persistent storage
 */
public interface ResultWriter {
    /**
     * The full form also takes whether entries are saved and a count of incomplete ones.
     */
    boolean writeResults(final String uri, final SearchResults resultMap, final Collection entry, final boolean saveEntries, int incompleteCount);

    boolean writeResultsSimple(final String uri, final SearchResults resultMap, final Collection entry);

    void writeHeader(final String filepath);

    void flush();
}

package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.event.EntryListener;
import com.telvizo.labs.lsiutils.Task;

import java.util.List;
import java.util.Set;

/**
 * Backend appropriate to a live search GUI
 */
public interface SearchRunner {
    void notifyStart(final Set flags, final List authorMap, final Network entries, final String innerSet, final String citation);

    /**
     * Takes eight positional arguments; monitor is a Task for progress reporting.
     */
    void runSearch(final SearchOptions node, boolean matching, final List logicalConjunction, final Network handler, final String sourceId, final List filter, final Task monitor, final String importSource);

    /**
     * Updates search frame GUI based on current search results
     *
     * @param results  set of done/busy rows
     * @param settings user input
     * @param flags    details of GUI-enabled methods
     * @param monitor  optional progress reporting
     */
    void publishResults(final SearchResults results, final SearchOptions settings, final List flags, final Task monitor);

    /**
     * Sort direction is given by asc, applied to the table list by the named field.
     */
    void applyFilter(boolean asc, List table, final Network sort, final String field);

    /**
     * Add and remove form a pair and both return a boolean result.
     */
    boolean addResultHandler(EntryListener listener);

    boolean removeResultHandler(EntryListener listener);

    void handleEntry(final SearchEntry entry);

    int getCount();

    /**
     * The maxed flag travels with the results and the uri they came from.
     */
    void reportResults(final SearchResults results, boolean maxed, final String uri);

    String getStatusText();

    /**
     * Same keys as matches, plus an enable flag.
     */
    boolean matchesFlagged(final String sourceKey, final String authorKey, boolean enable);

    boolean matches(final String sourceKey, final String authorKey);
}

/*
 * Per-source search configuration and control. It exposes fields and result limits and builds a
 * query string from keyword and exclusion lists. It runs searches with or without the GUI and
 * holds the search, reanalyze, pause and read-only flags. It also carries source and target URIs,
 * history, selection and items, finds nodes by value, and notifies toggle and flag listeners.
 * Options are loaded from a DOM Document.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.CombinedListener;
import com.telvizo.labs.litsearch.event.FlagListener;
import com.telvizo.labs.litsearch.event.ToggleListener;

import java.awt.Component;
import java.net.URI;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

/**
 * Describes the various search-related options for a single data source
 */
public interface SearchOptions {
    /**
     * getLimit takes the same markRequested flag, so fields and limit can be queried under the
     * same mode.
     */
    List getFields(boolean markRequested);

    int getLimit(boolean markRequested);

    SearchRunner getSettings();

    /**
     * The isLimited and isAuthored flags go in together with the keyword and exclusion lists.
     */
    String buildQuery(List keywords, List exclusions, boolean isLimited, boolean isAuthored);

    void applyResults(final SearchResults runner, final List sval, final List nval, final List ival, final int index, boolean export, boolean imported, boolean isKeywords, final String importName, final List fieldMap, final String query, boolean disableSounds, final String prevFile);

    void setOption(String pageTitle, String articleId);

    void search(List nodes, List sources, List entriesSeen, int totalCount, boolean logToGUI, boolean expectLimitExceed, boolean busyFlag, String status, String journalFilter, String source, String sortIndex);

    /**
     * Unlike search, which returns nothing, this variant returns the SearchResults and takes a
     * limit per source.
     */
    SearchResults searchWithNoGUI(List sourceList, List nodeList, List fields, int limitPerSource, String searchTerm, String fullText, String filepath);

    void loadOptions(final Document history);

    ProgressModel getProgress();

    boolean isSearchInProgress();

    boolean setSearchInProgress(boolean inProgress);

    boolean isReanalyzeInProgress();

    /**
     * setReanalyzeInProgress and setPauseInProgress return a boolean, unlike setReadOnly, which
     * returns nothing.
     */
    boolean setReanalyzeInProgress(boolean inProgress);

    boolean isSearchPausable();

    boolean setPauseInProgress(boolean inProgress);

    boolean isPauseInProgress();

    void setReadOnly(final boolean enable);

    void setSourceUri(final URI uri);

    void setTargetUri(final URI target);

    void attachTo(final Component source);

    void setTitle(final String keywordText);

    List getHistory();

    List getSelection();

    List getAllItems();

    SearchNode findNode(String value);

    String resolveName(String fullURI);

    boolean isExpanded();

    boolean addToggleListener(ToggleListener listener);

    boolean addFlagListener(FlagListener listener);

    /**
     * The handler is a CombinedListener, so it can take both entry and node events.
     */
    void fireEvent(CombinedListener handler, boolean becomingVisible);

    void exportSet(Set actions, String filename, String regFile, String flagged);
}

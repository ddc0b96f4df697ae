package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.NodeListener;
import com.telvizo.labs.lsiutils.Task;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Uniform model for nodes managed by the search tree
 */
public interface SearchNode {
    /**
     * User-specified name for this node
     *
     * @return name
     */
    String getName();

    /**
     * Normalized query string
     *
     * @return query
     */
    String getQuery();

    /**
     * Number of entries expected in search results
     *
     * @return database hit count
     */
    int getCount();

    /**
     * Where in the global list of litsearch instances this node was encountered
     *
     * @return sequential number
     */
    int getIndex();

    /**
     * If non-empty, this is an interior node
     *
     * @return model objects
     */
    List getChildren();

    /**
     * Set of keywords or imported file paths
     *
     * @return search parameters
     */
    List getLinks();

    /**
     * Tags and sources come back as raw Lists, so callers cast each element themselves.
     */
    List getTags();

    List getSources();

    void setSelection(SearchEntry entry);

    SearchEntry getSelection();

    boolean isExpanded();

    boolean isEnabled();

    void setEnabled(boolean offline);

    boolean isVisible();

    boolean isLocked();

    int getDepth();

    boolean isDirty();

    /**
     * Import previously-saved state from disk file
     *
     * @param typeElem <alfa ...> XML element
     * @return true if read successful
     */
    boolean load(Element typeElem, ProgressModel model);

    /**
     * Carry out search event
     *
     * @param monitor progress reporting
     * @return true if operation successful
     */
    boolean execute(List files, int nresults, Map created, Task monitor);

    /**
     * Unlike execute, which takes files and a result count, this fills a SearchResults model; both
     * return true on success.
     */
    boolean run(final SearchResults model, final Task monitor);

    boolean isDone();

    /**
     * Takes an Object rather than a SearchNode, so any value may be passed in.
     */
    int indexOf(Object node);

    /**
     * Add and remove each return a boolean result, as the other listener registries in this
     * package do.
     */
    boolean addListener(NodeListener listener);

    boolean removeListener(NodeListener listener);
}

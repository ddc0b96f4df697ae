package com.telvizo.labs.litsearch.event;

import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;

import java.util.EventListener;

/**
 * Events associated with changes to a single node in a distributed search tree
 */
public interface NodeListener extends EventListener {
    /**
     * Every callback passes the SearchNode concerned first; onNodeEntry also passes the
     * SearchEntry involved.
     */
    void onNodeLabel(final SearchNode searchNode, String status);

    void onNodeAdded(final SearchNode settings);

    void onNodeEntry(final SearchNode entry, SearchEntry name);

    void onNodeRemoved(final SearchNode name);
}

package com.telvizo.labs.litsearch.event;

/**
 * Joins result updates to node updates for ease of use
 */
public interface CombinedListener extends EntryListener, NodeListener {
}

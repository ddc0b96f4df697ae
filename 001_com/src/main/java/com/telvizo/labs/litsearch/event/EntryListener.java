package com.telvizo.labs.litsearch.event;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.SearchEntry;

import java.util.EventListener;

/**
 * Events associated with the addition of a search result entry or completion of a multi-entry search
 */
public interface EntryListener extends EventListener {
    /**
     * Called once per entry with its Network; onDone takes no arguments.
     */
    void onEntry(final SearchEntry termQuery, Network sourceUri);

    void onDone();
}

/*
 * Results for one source, grouped by ReadState as a map, a list or a presence test, plus options,
 * items, warnings and completion.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;

import java.util.List;
import java.util.Map;

/**
 * Query matches for a specific literature database
 */
public interface SearchResults {
    Map getByState(ReadState state);

    List listByState(ReadState state);

    boolean hasState(ReadState state);

    Network getOptions();

    List getItems();

    List getWarnings();

    boolean isEmpty();

    boolean isFinished();
}

package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;

import java.util.List;
import java.util.Map;

/********************************************************
 * This interface indicates that an implementing class holds
 * results from a query-like operation and accesses them via
 * a set of defined result types.
 *
 */
public interface QueryResult {

    /**
     * ResultType selects one of three result sets: UNREAD, READ or COMPLETED.
     */
    Map<String, TextResult> getResultsMap(final ResultType resultType);

    List<TextResult> getResults(final ResultType resultType);


    /**
     * This list holds only URLs, not TextResults.
     */
    List<String> getUnreadableResultURLs();


    boolean hasResults(final ResultType resultType);


    /**
     * @return The internal results of a query in the form of a
     *         Network. Possibly null.
     */
    Network getNetwork();


    /**
     * @return  The names of bots disconnected when
     * this query result was made.
     */
    List<String> getDisconnectedBotNames();


    /**
     * These are the names of bots whose doc limit was exceeded, passed in as
     * docLimitExceededBotNames to LSFactory.createQueryResult.
     */
    List<String> getDocLimitExceededBotNames();


    /**
     * @return Whether the search was aborted by the user or not
     */
    boolean isAborted();


    /**
     * @return True if this search was or will be paused, false otherwise.
     */
    boolean isPaused();
}

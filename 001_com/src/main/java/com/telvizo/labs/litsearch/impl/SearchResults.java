/*
 * Holds the outcome of one search: three maps of match lists for completed, read and unread
 * matches, plus the options network, the item and warning lists, and the empty and finished flags.
 * The constructor replaces any null map or list with an empty one, so the stored maps and lists
 * are never null. A ReadState selects one of the maps. The by-state methods either return that
 * map, test it for any non-empty list, or flatten it into a single list. Maps and lists passed in
 * are stored as the same objects, so later changes by the caller show through.
 */
package com.telvizo.labs.litsearch.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.ReadState;
import com.obbera.basic.Args;

/**
 * Default implementation of SearchResults.
 * 
 */
public class SearchResults implements com.telvizo.labs.litsearch.SearchResults {

  /**
   * Every value in the three maps must be a List, or at least a Collection for hasState. Their
   * keys are never read here.
   */
  private Map categoryMatches;
  private Map readMatches;
  private Map unreadMatches;
  private Network options;
  private List items;
  private List warnings;
  private boolean finished;
  private boolean empty;

  /**
   * Constructor for a set of search result holders.
   * 
   * @param categoryMatches
   *          Map of completed category search results; each value is a list of matches.
   * @param readMatches
   *          Map of read search results; each value is a list of matches.
   * @param unreadMatches
   *          Map of unread search results; each value is a list of matches.
   * @param options
   *          Options associated with the search.
   * @param empty
   *          If these results are empty.
   * @param aborted
   *          If the result search was aborted.
   * @param items
   *          List of result items.
   * @param warnings
   *          List of warnings.
   */
  protected SearchResults(Map categoryMatches, Map readMatches, Map unreadMatches,
      Network options, boolean empty, boolean aborted, List items, List warnings) {
    // Rule: aborted results must also be empty. Every combination is allowed except aborted true
    // with empty false. The message string and the third argument are handed to Args.checkArgument
    // as they are.
    Args.checkArgument(empty || !aborted, "(!aborted && paused)", false);

    if (categoryMatches == null) {
      this.categoryMatches = new HashMap();
    }
    else {
      this.categoryMatches = categoryMatches;
    }

    if (readMatches == null) {
      this.readMatches = new HashMap();
    }
    else {
      this.readMatches = readMatches;
    }

    if (unreadMatches == null) {
      this.unreadMatches = new HashMap();
    }
    else {
      this.unreadMatches = unreadMatches;
    }

    this.options = options;
    this.empty = empty;
    // isFinished reports this aborted argument.
    this.finished = aborted;

    if (items == null) {
      this.items = new ArrayList();
    }
    else {
      this.items = items;
    }

    if (warnings == null) {
      this.warnings = new ArrayList();
    }
    else {
      this.warnings = warnings;
    }
  }

  /**
   * Returns the stored map itself for UNREAD, READ or COMPLETED. Any other state, including null,
   * gives null.
   */
  @Override
  public final Map getByState(ReadState searchCategory) {
    if (searchCategory == ReadState.UNREAD) {
      return this.unreadMatches;
    }
    else if (searchCategory == ReadState.READ) {
      return this.readMatches;
    }
    else if (searchCategory == ReadState.COMPLETED) {
      return this.categoryMatches;
    }
    else {
      return null;
    }
  }

  /**
   * Any other state, including null, gives false.
   */
  @Override
  public final boolean hasState(ReadState searchCategory) {
    if (searchCategory == ReadState.UNREAD) {
      return hasEntries(this.unreadMatches);
    }
    else if (searchCategory == ReadState.READ) {
      return hasEntries(this.readMatches);
    }
    else if (searchCategory == ReadState.COMPLETED) {
      return hasEntries(this.categoryMatches);
    }
    else {
      return false;
    }
  }

  /**
   * Builds a new list on every call. Any other state, including null, gives null.
   */
  @Override
  public final List listByState(ReadState searchCategory) {
    if (searchCategory == ReadState.UNREAD) {
      return flatten(this.unreadMatches);
    }
    else if (searchCategory == ReadState.READ) {
      return flatten(this.readMatches);
    }
    else if (searchCategory == ReadState.COMPLETED) {
      return flatten(this.categoryMatches);
    }
    else {
      return null;
    }
  }

  /**
   * Works in two passes. The first sums the list sizes to presize the ArrayList; the second
   * appends each list in the map's iteration order. Example: lists of 2 and 3 matches give
   * capacity 5 and five elements. An empty map gives an empty list.
   */
  private List flatten(Map matches) {
    int size = 0;
    Collection unreadMatchLists = matches.values();
    Iterator readMatchListsIter = unreadMatchLists.iterator();
    while (readMatchListsIter.hasNext()) {
      List nextList = (List) readMatchListsIter.next();
      size += nextList.size();
    }
    List unreadMatchesList = new ArrayList(size);
    readMatchListsIter = unreadMatchLists.iterator();
    while (readMatchListsIter.hasNext()) {
      List nextList = (List) readMatchListsIter.next();
      unreadMatchesList.addAll(nextList);
    }
    return unreadMatchesList;
  }

  /**
   * Returns true at the first non-empty list. An empty map, or one whose lists are all empty,
   * gives false.
   */
  private boolean hasEntries(Map matches) {
    boolean hasEntries = false;
    Collection unreadMatchLists = matches.values();
    Iterator readMatchListsIter = unreadMatchLists.iterator();
    while (readMatchListsIter.hasNext()) {
      Collection nextList = (Collection) readMatchListsIter.next();
      if (nextList.size() > 0) {
        return true;
      }
    }
    return hasEntries;
  }

  @Override
  public final Network getOptions() {
    return options;
  }

  @Override
  public final List getItems() {
    return items;
  }

  @Override
  public final List getWarnings() {
    return warnings;
  }

  @Override
  public final boolean isEmpty() {
    return empty;
  }

  @Override
  public final boolean isFinished() {
    return finished;
  }
}

package com.telvizo.labs.litsearch;

import java.util.List;

/**
 * Sorts the specified list of keywords according to some caller-specific criteria.
 */
public interface ItemSorter {
    /**
     * Returns an int in the manner of a comparator, with the SearchRunner supplying the criteria.
     */
    int compareItems(List keywords, SearchRunner settings);
}

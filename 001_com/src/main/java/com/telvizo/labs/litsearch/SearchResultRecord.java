package com.telvizo.labs.litsearch;

import java.util.List;

/**
 * Entry retrieved from a search source such as PubMed
 */
public interface SearchResultRecord extends ObjectWriter {
    String getId();

    /**
     * Raw List with no element type, so callers cast each item themselves.
     */
    List getItems();

    /**
     * Short one-liner containing identifier(s) and source
     *
     * @return label
     */
    String getLabel();

    String toString();
}

package com.telvizo.labs.litsearch;

import javax.swing.text.Element;

/**
 * Applies one or more text formatting styles to the current result entry in the specified output stream
 */
public interface ResultFormatter {

    /**
     * Find out the text we are interested in
     *
     * @param entryMap      response to query
     * @return formatted text
     */
    String formatEntry(final SearchResults entryMap, final SearchEntry resultEntry, boolean htmlFormat, boolean enableStyles);

    /**
     * Is this the currently-selected element in the stream?
     *
     * @param current stream pointer
     * @return true if text is referenced by this object
     */
    boolean accepts(Element current);

    /**
     * The Element taken by accepts is the Swing text Element of a styled document, not the DOM
     * Element used elsewhere in this package.
     */
    void appendText(final String entryKey);
}

/*
 * Keyed lookup that turns an author filter into a SearchAction and matches results against a key.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.impl.SearchAction;

public interface EntryLookup {
    String getKey();

    SearchAction lookupEntry(String authorFilter);

    boolean matches(final SearchResults results, final String key);
}

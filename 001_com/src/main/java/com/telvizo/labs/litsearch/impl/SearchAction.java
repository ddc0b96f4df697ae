/*
 * Swing action that also serves as an EntryLookup under the fixed key given at construction.
 * Subclasses supply lookupEntry.
 */
package com.telvizo.labs.litsearch.impl;

import javax.swing.AbstractAction;

import com.telvizo.labs.litsearch.EntryLookup;

public abstract class SearchAction extends AbstractAction implements EntryLookup {

  private String key;

  protected SearchAction(String name, String key) {
    super(name);
    this.key = key;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public abstract SearchAction lookupEntry(String entryKey);

  /**
   * Ignores both arguments and accepts every results set and key; subclasses can override this to
   * filter.
   */
  public boolean matches(com.telvizo.labs.litsearch.SearchResults searchResults, String entryKey) {
    return true;
  }
}

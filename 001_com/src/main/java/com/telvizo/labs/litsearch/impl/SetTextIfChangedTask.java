/*
 * Puts a query string into the LitSearchPanel's query area only when it differs from the text
 * already there, then trims excess lines.
 */
package com.telvizo.labs.litsearch.impl;

class SetTextIfChangedTask implements Runnable {

  final LitSearchPanel owner;
  final String query;

  SetTextIfChangedTask(LitSearchPanel owner, String query) {
    this.owner = owner;
    this.query = query;
  }

  @Override
  public final void run() {
    // Synchronizes on the query area object, so this block never overlaps other code that locks
    // the same object.
    synchronized (LitSearchPanel.queryAreaOf(owner)) {
      // Returning early on equal text avoids setText replacing the document, which would fire
      // document events and move the caret.
      if (LitSearchPanel.queryAreaOf(owner).getText().equals(query)) {
        return;
      }
      LitSearchPanel.queryAreaOf(owner).setText(query);
      if (LitSearchPanel.trimExcessLinesOf(owner, LitSearchPanel.queryAreaOf(owner))) {
        return;
      }
    }
  }
}

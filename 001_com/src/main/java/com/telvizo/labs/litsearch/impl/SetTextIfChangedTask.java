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
    // Locks on the editor instance, so other code locking the same editor is kept out while the
    // text is compared and replaced.
    synchronized (LitSearchPanel.getQueryEditor(owner)) {
      // Unchanged text is left alone, which avoids a needless document replacement.
      if (LitSearchPanel.getQueryEditor(owner).getText().equals(query)) {
        return;
      }
      LitSearchPanel.getQueryEditor(owner).setText(query);
      if (LitSearchPanel.getSearchState(owner).isActive()) {
        return;
      }
    }
  }
}

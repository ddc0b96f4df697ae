/*
 * Rebuilds the query form. It ticks the use-context box when restrict-search is on, reapplies the
 * alias state, and refreshes the query text last, after both of those changes.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetQueryListener implements ActionListener {

  final LitSearchPanel owner;

  ResetQueryListener(LitSearchPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (owner.isRestrictSearch()) {
      LitSearchPanel.useContextBoxOf(owner).setSelected(true);
    }
    LitSearchPanel.applyAliasStateOf(owner);
    LitSearchPanel.updateQueryTextOf(owner);
  }
}

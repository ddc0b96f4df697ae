/*
 * Forwards every action event, whatever its source or command, to onVisibilityChange on the owning
 * LitSearchPanel.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormActionListener implements ActionListener {
  
  final LitSearchPanel owner;

  FormActionListener(LitSearchPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.owner.onVisibilityChange();
  }
}

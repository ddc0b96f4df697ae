/*
 * Forwards each action event to the set method of the HtmlViewer given at construction.
 */
package com.telvizo.labs.quattrolite.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetListener implements ActionListener {
  final HtmlViewer target;

  SetListener(HtmlViewer viewer)
  {
    target = viewer;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    target.set();
  }
}

/*
 * Hides its StatusWindow on a button press through the overridden setVisible, which also stops
 * later appends from reshowing it.
 */
package com.obbera.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideButtonListener implements ActionListener {

   final StatusWindow owner;

   HideButtonListener(StatusWindow owner) {
      this.owner = owner;
   }

   public final void actionPerformed(ActionEvent e) {
      owner.setVisible(false);
   }

}

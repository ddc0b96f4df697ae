/*
 * Turns the close box into a hide by calling StatusWindow.setVisible(false), so appended text does
 * not reopen the window.
 */
package com.obbera.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

   final StatusWindow owner;

   WindowCloseListener(StatusWindow owner) {
      this.owner = owner;
   }

   @Override
   public final void windowClosing(WindowEvent e) {
      owner.setVisible(false);
   }

}

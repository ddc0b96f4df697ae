/*
 * Records a menu item and its parent menu; MenuItemFactory creates it for listener type 1.
 */
package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class RadioMenuItemListener implements MenuItemListener {

   private JMenu menu;

   private JMenuItem item;

   public RadioMenuItemListener(JMenu parentMenu, JMenuItem menuItem) {
      this.menu = parentMenu;
      this.item = menuItem;
   }

}

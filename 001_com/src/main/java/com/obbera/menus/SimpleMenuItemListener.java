/*
 * Records a menu item and its parent menu; MenuItemFactory creates it for listener type 3.
 */
package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class SimpleMenuItemListener implements MenuItemListener {

   private JMenu menu;

   private JMenuItem item;

   public SimpleMenuItemListener(JMenu parentMenu, JMenuItem menuItem) {
      this.menu = parentMenu;
      this.item = menuItem;
   }

}

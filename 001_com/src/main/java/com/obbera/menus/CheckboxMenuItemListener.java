/*
 * Records a menu item and its parent menu; MenuItemFactory creates it for listener type 2.
 */
package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CheckboxMenuItemListener implements MenuItemListener {

   private JMenu menu;

   private JMenuItem item;

   public CheckboxMenuItemListener(JMenu parentMenu, JMenuItem menuItem) {
      this.menu = parentMenu;
      this.item = menuItem;
   }

}

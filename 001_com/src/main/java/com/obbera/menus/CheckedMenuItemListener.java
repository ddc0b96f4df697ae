/*
 * Records a menu item, its parent menu and a CustomSelectionChecker; MenuItemFactory creates it
 * for listener type 4.
 */
package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CheckedMenuItemListener implements MenuItemListener {

   private JMenu menu;

   private JMenuItem item;

   private CustomSelectionChecker checker;

   public CheckedMenuItemListener(JMenu parentMenu, JMenuItem menuItem, CustomSelectionChecker checker) {
      this.menu = parentMenu;
      this.item = menuItem;
      this.checker = checker;
   }

}

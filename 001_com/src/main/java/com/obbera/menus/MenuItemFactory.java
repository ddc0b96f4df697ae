/*
 * Builds a JMenuItem from the given settings, can register a listener record for it in a
 * MenuItemListeners collection, and appends it to the parent menu when one is given.
 */
package com.obbera.menus;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuItemFactory {

   public static final JMenuItem createMenuItem(
         String text,
         int mnemonic,
         AbstractAction action,
         MenuItemListeners currentListeners,
         int listenerType,
         CustomSelectionChecker checker,
         JMenu parentMenu,
         boolean enabled,
         String toolTipText) {
      JMenuItem menuItem = new JMenuItem(text);
      // A negative mnemonic means none; any value from zero up is passed to setMnemonic as a key
      // code.
      if (mnemonic >= 0) {
         menuItem.setMnemonic(mnemonic);
      }
      if (action != null) {
         menuItem.addActionListener(action);
      }
      if (toolTipText != null) {
         menuItem.setToolTipText(toolTipText);
      }
      menuItem.setEnabled(enabled);
      if (currentListeners != null) {
         // listener type: 1 radio, 2 checkbox, 3 simple, 4 checked
         switch (listenerType) {
            case 1:
               currentListeners.addListener(new RadioMenuItemListener(parentMenu, menuItem));
               break;
            case 2:
               currentListeners.addListener(new CheckboxMenuItemListener(parentMenu, menuItem));
               break;
            case 3:
               currentListeners.addListener(new SimpleMenuItemListener(parentMenu, menuItem));
               break;
            case 4:
               currentListeners.addListener(new CheckedMenuItemListener(parentMenu, menuItem, checker));
               break;
            default:
               break;
         }
      }
      // With a null parent the item is returned detached, for the caller to place.
      if (parentMenu != null) {
         parentMenu.add(menuItem);
      }
      return menuItem;
   }

}

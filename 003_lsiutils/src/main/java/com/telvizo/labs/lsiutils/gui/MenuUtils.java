package com.telvizo.labs.lsiutils.gui;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Finds, adds and removes menus and menu items by their label.
 */
public class MenuUtils {

   /**
    * Returns the menu of the menu bar with the given label, or null.
    */
   public static JMenu findMenu(String label, JMenuBar menu_bar) {
      for (int i = 0; i < menu_bar.getMenuCount(); i++) {
         JMenu menu = menu_bar.getMenu(i);
         if (menu != null && label.equals(menu.getText())) {
            return menu;
         }
      }
      return null;
   }

   /**
    * Returns the menu with the given label, added at the end of the menu bar when it had none.
    */
   public static JMenu addMenuWhenNecessary(String label, JMenuBar menu_bar) {
      JMenu menu = findMenu(label, menu_bar);
      if (menu == null) {
         menu = new JMenu(label);
         menu_bar.add(menu);
      }
      return menu;
   }

   /**
    * Ends an existing, non-empty menu with a separator, so that what is added next stands apart.
    */
   public static void addSeparator(String label, JMenuBar menu_bar) {
      JMenu menu = findMenu(label, menu_bar);
      if (menu != null && menu.getItemCount() > 0) {
         menu.addSeparator();
      }
   }

   public static void removeMenu(String label, JMenuBar menu_bar) {
      JMenu menu = findMenu(label, menu_bar);
      if (menu != null) {
         menu_bar.remove(menu);
      }
   }

   /**
    * Returns the item of the menu with the given label, or null.
    */
   public static JMenuItem findMenuItem(String label, JMenu menu) {
      for (Component c : menu.getMenuComponents()) {
         if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
            return (JMenuItem) c;
         }
      }
      return null;
   }

   /**
    * Removes the item with the given label from the menu; returns it, or null when there was none.
    */
   public static JMenuItem removeMenuItem(String label, JMenu menu) {
      JMenuItem item = findMenuItem(label, menu);
      if (item != null) {
         menu.remove(item);
      }
      return item;
   }
}

package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * A CustomSelectionChecker is an object that decides whether a menu item
 * should be enabled for a given selection state.
**/

public interface CustomSelectionChecker {
    /**

       @return whether the given menu item should be enabled
       given the current selection state.
       The selection count
       will be either CustomSelectionListener.NO_ITEMS_SELECTED,
       CustomSelectionListener.ONE_ITEM_SELECTED, or
       CustomSelectionListener.MULTIPLE_ITEMS_SELECTED
    **/
    public boolean enableWhen(JMenu my_menu,
                              JMenuItem menu_item,
                              int count);
}

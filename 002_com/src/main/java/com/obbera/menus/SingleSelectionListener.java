package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
   This is the main implementation for an ItemSelectionListener that
   disables or enables a menu component based on the selection and
   deselection of exactly one item;
   selection of no items or multiple items is very different.
**/

public class SingleSelectionListener implements ItemSelectionListener {
    /**
     * The item is enabled only when exactly one item is selected. Zero and multiple both disable
     * it, and the parent menu is re-evaluated after each real change.
     */
    private JMenu _my_menu;
    private JMenuItem _menu_item;
    
    public SingleSelectionListener(JMenu my_menu, JMenuItem menu_item) {
        _my_menu = my_menu;
        _menu_item = menu_item;
    }

    public void noItemsSelected() {
        MenuUtils.disableComponentWhenNecessary(_menu_item, _my_menu);
    }

    public void oneItemSelected() {
        MenuUtils.enableComponentWhenNecessary(_menu_item, _my_menu);
    }

    public void multipleItemsSelected() {
        MenuUtils.disableComponentWhenNecessary(_menu_item, _my_menu);
    }

}

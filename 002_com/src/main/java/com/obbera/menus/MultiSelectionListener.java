package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
   This is the main implementation for an ItemSelectionListener that
   disables or enables a menu component based on the selection and deselection
   of multiple items only; one is not more than one.
**/

public class MultiSelectionListener implements ItemSelectionListener {
    /**
     * The item is enabled only when two or more items are selected. Zero and one both disable it,
     * and the parent menu is rechecked after each real change.
     */
    private JMenu _my_menu;
    private JMenuItem _menu_item;
    
    public MultiSelectionListener(JMenu my_menu, JMenuItem menu_item) {
        _my_menu = my_menu;
        _menu_item = menu_item;
    }

    public void noItemsSelected() {
        MenuUtils.disableComponentWhenNecessary(_menu_item, _my_menu);
    }

    public void oneItemSelected() {
        MenuUtils.disableComponentWhenNecessary(_menu_item, _my_menu);
    }

    public void multipleItemsSelected() {
        MenuUtils.enableComponentWhenNecessary(_menu_item, _my_menu);
    }

}

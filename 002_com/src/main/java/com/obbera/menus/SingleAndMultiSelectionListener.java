package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
   This is the main implementation for an ItemSelectionListener that
   disables or enables a menu component when only one or more items
   are selected.
**/

public class SingleAndMultiSelectionListener implements ItemSelectionListener {
    /**
     * The item is enabled whenever at least one item is selected, and only a count of zero
     * disables it. With a null menu, no parent menu is rechecked.
     */
    private JMenu _my_menu;
    private JMenuItem _menu_item;
    
    public SingleAndMultiSelectionListener(JMenu my_menu, JMenuItem menu_item) {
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
        MenuUtils.enableComponentWhenNecessary(_menu_item, _my_menu);
    }

}

/*
 * Turns selection-count events into enabling or disabling one menu item by asking a
 * CustomSelectionChecker; the three callbacks feed one shared routine, which also lets MenuUtils
 * re-check the enclosing menu.
 */
package com.obbera.menus;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class CustomSelectionListener implements ItemSelectionListener {
    /**
     * These values reach the checker as its count argument.
     */
    public final static int NO_ITEMS_SELECTED = 0;
    public final static int ONE_ITEM_SELECTED = 1;
    public final static int MULTIPLE_ITEMS_SELECTED = 2;


    private JMenu _my_menu;
    private JMenuItem _menu_item;
    private CustomSelectionChecker _checker;
    
    public CustomSelectionListener(JMenu my_menu,
                                   JMenuItem menu_item,
                                   CustomSelectionChecker checker) {
        _my_menu = my_menu;
        _menu_item = menu_item;
        _checker = checker;
    }

    public void noItemsSelected() {
        // The literal 0, 1 and 2 passed by these callbacks match the constants above.
        primEnableDisable(0);
    }

    public void oneItemSelected() {
        primEnableDisable(1);
    }

    public void multipleItemsSelected() {
        primEnableDisable(2);
    }

    private void primEnableDisable(int selection_state) {
        // With no checker, the item keeps whatever enabled state it has.
        if (_checker == null)
            return;

        // MenuUtils changes the item, and re-checks the menu, only when its enabled state actually
        // flips.
        if (_checker.enableWhen(_my_menu, _menu_item, selection_state))
            MenuUtils.enableComponentWhenNecessary(_menu_item, _my_menu);
        else
            MenuUtils.disableComponentWhenNecessary(_menu_item, _my_menu);
    }
}

package com.obbera.menus;

import java.util.EventListener;

/**
 * Each fireItemSelectionEvent calls exactly one of these methods, chosen by the selected count.
 */
public interface ItemSelectionListener extends EventListener {

    /**
       Signifies that the number of items selected has
       gone to zero.
     */
    public void noItemsSelected();


    /**
       Signifies that one items is selected after having
       gone to zero items or to multiple items.
     */
    public void oneItemSelected();

    /**
       Signifies that multiple items are selected
       after having gone from zero items or one item.
     */
    public void multipleItemsSelected();
}

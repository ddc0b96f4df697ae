package com.obbera.menus;

import com.obbera.basic.ListenerStore;

import java.util.List;

/**
 * In general, a ItemSelectionListenerStore is a helper object for an
 * object related to a list that
 * needs to dispatch an event when an item is selected or deselected.
**/
public class ItemSelectionListenerStore {
    /**
     * Where the listeners are maintained
     */
    private ListenerStore _selection_listener_store;

    /**
     * Register a <code>ItemSelectionListener</code> to be notified
     * when an items in some underlying list get selected or deselected.
     */
    public void addItemSelectionListener(ItemSelectionListener l) {
        // Setup the ListenerStore
        _selection_listener_store =
            ListenerStore.setupListenerStoreWhenNecessary(_selection_listener_store);
        // add the listener
        _selection_listener_store.addListener(l);
    }
    /**
     * Remove a <code>ItemSelectionListener</code> from listening
     * to selection/deselection events.
     */
    public void removeItemSelectionListener(ItemSelectionListener l) {
        // Remove the listener from the listener list
        if (_selection_listener_store != null)
            _selection_listener_store.removeListener(l);
    }

    /**
       Informs interested listeners that items are selected.
    **/
    public void fireItemSelectionEvent(int num_selected) {
        // The store is created lazily by the first addItemSelectionListener, so firing before any
        // listener is added does nothing.
        if (_selection_listener_store == null ||
            ! _selection_listener_store.hasListeners())
            return;

        // Listeners are called in the order in which they were added.
        List list = _selection_listener_store.getListeners();
        for (int i = 0; i < list.size(); i++) {
            ItemSelectionListener isl = (ItemSelectionListener)list.get(i);
            // Any count other than 0 or 1 goes to multipleItemsSelected, including a negative one:
            // 5 and -1 both call multipleItemsSelected.
            if (num_selected == 0)
                isl.noItemsSelected();
            else if (num_selected == 1)
                isl.oneItemSelected();
            else
                isl.multipleItemsSelected();
        }
    }
}

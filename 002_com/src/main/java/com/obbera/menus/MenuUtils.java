package com.obbera.menus;

import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
   Useful routines shared across several
   menu related classes and within general
   menu-using applications.
**/
public class MenuUtils {
    /**
     * Values for buildMenuItem's listener_type. NONE, or any value not matched below, attaches no
     * selection listener.
     */
    public static final int NONE = 0; // no listener
    public static final int SINGLE = 1;
    public static final int SINGLEANDMULTI = 2;
    public static final int MULTI = 3;
    public static final int CUSTOM = 4;

    
    /**
       This is the main wrapper for building a menu item.  Given the text
       to display, the mnemonic, the action listener, the selection listener,
       the type of selection listener, and the menu, The proper selection listener
       is consturcted and connected with all the other pieces.  Some flexibility
       exists to reuse this in several different ways.  These include the ability
       to have no selection listener, one which just handles single selection and
       multi selection, and a custom handler.  The meanings of the types are
       self-evident.  All parts except the title can be null or have values
       indicating the skipping of this part of building the JMenuItem.

       Normally one would add the item to the appropriate menu.

       The ItemSelectionListenerStore can be manipulated to add a custom
       listener to disable or enable under prevailing selected or unselected conditions.

     **/
    public static JMenuItem buildMenuItem(String title,
                                          int mnemonic,
                                          AbstractAction action,
                                          ItemSelectionListenerStore sel_listener_store,
                                          int listener_type,
                                          CustomSelectionChecker checker,
                                          JMenu my_menu,
                                          boolean enable,
                                          String tooltip) {
        JMenuItem jmi = new JMenuItem(title);
        // A negative mnemonic leaves the item without one.
        if (mnemonic >= 0)
            jmi.setMnemonic(mnemonic);
        if (action != null)
            jmi.addActionListener(action);
        if (tooltip != null)
            jmi.setToolTipText(tooltip);
        // This is only the starting state. An attached selection listener changes it on later
        // selection events.
        jmi.setEnabled(enable);

        // A null store skips all listener wiring whatever listener_type says. The checker is used
        // only for CUSTOM.
        if (sel_listener_store != null)
            switch (listener_type) {
            case SINGLE:
                SingleSelectionListener ssl =
                    new SingleSelectionListener(my_menu, jmi);
                sel_listener_store.addItemSelectionListener(ssl);
                break;
                    
            case SINGLEANDMULTI:
                SingleAndMultiSelectionListener sml =
                    new SingleAndMultiSelectionListener(my_menu, jmi);
                sel_listener_store.addItemSelectionListener(sml);
                break;
                
            case MULTI:
                MultiSelectionListener msl =
                    new MultiSelectionListener(my_menu, jmi);
                sel_listener_store.addItemSelectionListener(msl);
                break;
            case CUSTOM:
                CustomSelectionListener csl =
                    new CustomSelectionListener(my_menu, jmi, checker);
                sel_listener_store.addItemSelectionListener(csl);
                break;
            }

        // With a null menu the caller must add the returned item.
        if (my_menu != null)
            my_menu.add(jmi);
        return jmi;
    }
    
    /**
       Given a list of JMenu objects,
       fills the given popup menu (or a new one if it is null)
       with menu items that have the
       same names and listeners as the JMenuItems in the
       JMenus.  If only_enabled is true then there is nothing
       copied from disabled JMenuItems.  Nested menus
       of any depth are copied.
     */
    public static JPopupMenu copyMenusToPopup(JPopupMenu popup,
                                              List relevent_menus,
                                              boolean only_enabled) {
        // A null list returns popup unchanged, which may be null.
        if (relevent_menus == null)
            return popup;
        
        Iterator it = relevent_menus.iterator();
        while (it.hasNext()) {
            JMenu menu = (JMenu) it.next();
            int item_count = menu.getItemCount();
            
            for (int i = 0; i < item_count; i++) {
                // getItem yields null for a separator, which is copied even when only_enabled is
                // set. JMenu extends JMenuItem, so the submenu test must come before the plain
                // item test.
                JMenuItem menu_item = menu.getItem(i);
                // check for separator
                if (menu_item == null) {
                    // The popup is created only when something is copied, so a null popup with
                    // nothing to copy returns null.
                    popup = createPopupWhenNecessary(popup);
                    popup.addSeparator();
                }
                // make certain we want to add submenu
                else if (only_enabled && ! menu_item.isEnabled()) {
                }
                else if (menu_item instanceof JMenu) {
                    // this menu is for real
                    JMenu new_submenu = cloneMenu((JMenu) menu_item, only_enabled);
                    popup = createPopupWhenNecessary(popup);
                    popup.add(new_submenu);
                }
                // make this menu item a clone
                else if (menu_item instanceof JMenuItem) {
                    // The copy shares the original's ActionListener instances, so it runs the same
                    // actions. Its enabled state is a snapshot and does not follow later selection
                    // events.
                    JMenuItem jmi = cloneActionMenuItem(menu_item);
                    popup = createPopupWhenNecessary(popup);
                    popup.add(jmi);
                }
            }
        }

        return popup;
    }

    /**
       Utility method that disables this menu item when necessary.

       If this method is called on a JMenuItem, then
       the given menu will be checked to see if
       it needs to be disbled, which it will if it
       has only disabled items.

       @param jc the component to disable
       @param menu if not null, this is the menu to check
       and disable if necessary
     **/
    public static void disableComponentWhenNecessary(JComponent jc,
                                                     JMenu menu) {
        // The item is changed first because the menu scan reads its new state. The scan runs only
        // when the item actually flips.
        if (jc.isEnabled()) {
            jc.setEnabled(false);
            checkToEnableOrDisableMenu(menu);
        }
    }

    /**
       Utility method that enables this menu component when necessary.

       If this method is called on a JMenuItem, then
       the given menu will be checked to see if
       it needs to be enabled, which it will if its
       items were all previously disabled.

       @param jc the component to enable
       @param menu if not null, this is the menu to check
       and enable if necessary
     **/
    public static void enableComponentWhenNecessary(JComponent jc,
                                                    JMenu menu) {
        // The item is changed first because the menu scan reads its new state. The scan runs only
        // when the item actually flips.
        if (! jc.isEnabled()) {
            jc.setEnabled(true);
            checkToEnableOrDisableMenu(menu);
        }
    }

    public static JPopupMenu createPopupWhenNecessary(JPopupMenu popup) {
        if (popup == null)
            return new JPopupMenu();
        else
            return popup;
    }

    // the menu is enabled exactly when at least one of its items is enabled
    private static void checkToEnableOrDisableMenu(JMenu menu) {
        // A menu with no items, or only separators and disabled items, ends up disabled. For
        // example, [separator, disabled, enabled] gives an enabled menu.
        if (menu != null) {
            int num_items = menu.getItemCount();
            boolean should_be_enabled = false;
            for (int i = 0; i < num_items; i++) {
                JMenuItem item = menu.getItem(i);
                if (item != null &&
                    item.isEnabled()) {
                    should_be_enabled = true;
                    break;
                }
            }
            // setEnabled is called only when the state actually changes.
            if (menu.isEnabled() != should_be_enabled)
                menu.setEnabled(should_be_enabled);
        }
    }

    private static JMenu cloneMenu(JMenu menu, boolean only_enabled) {
        // primCloneMenu returns null when it copied nothing, for example a submenu whose items are
        // all disabled under only_enabled. The empty JMenu made here still gets the text, so it
        // appears as an empty submenu.
        JMenu new_menu = createMenuWhenNecessary(primCloneMenu(menu, only_enabled));
        new_menu.setText(menu.getText());
        new_menu.setToolTipText(menu.getToolTipText());
        new_menu.setEnabled(menu.isEnabled());
        new_menu.setMnemonic(menu.getMnemonic());
        
        return new_menu;
    }
    
    private static JMenu primCloneMenu(JMenu menu, boolean only_enabled) {
        // Stays null until the first entry is copied.
        JMenu new_menu = null;
        int item_count = menu.getItemCount();
        
        for (int i = 0; i < item_count; i++) {
            JMenuItem menu_item = menu.getItem(i);
            // check for separator
            if (menu_item == null) {
                new_menu = createMenuWhenNecessary(new_menu);
                new_menu.addSeparator();
            }
            // make certain we want to add submenu
            else if (only_enabled && ! menu_item.isEnabled()) {
            }
            else if (menu_item instanceof JMenu) {
                // this menu is for real
                JMenu new_submenu = cloneMenu((JMenu) menu_item, only_enabled);
                new_menu = createMenuWhenNecessary(new_menu);
                new_menu.add(new_submenu);
            }
            // make this menu item a clone
            else if (menu_item instanceof JMenuItem) {
                JMenuItem jmi = cloneActionMenuItem(menu_item);
                new_menu = createMenuWhenNecessary(new_menu);
                new_menu.add(jmi);
            }
        }

        return new_menu;
    }

    private static JMenuItem cloneActionMenuItem(JMenuItem item) {
        // The copy is always a plain JMenuItem. Only the text, tooltip, enabled state, mnemonic
        // and action listeners carry over.
        JMenuItem jmi = new JMenuItem(item.getText());
        jmi.setToolTipText(item.getToolTipText());
        jmi.setEnabled(item.isEnabled());
        jmi.setMnemonic(item.getMnemonic());

        ActionListener [] listeners = item.getActionListeners();
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                jmi.addActionListener(listeners[i]);
            }
        }
        
        return jmi;
    }
    
    private static JMenu createMenuWhenNecessary(JMenu menu) {
        if (menu == null)
            return new JMenu();
        else
            return menu;
    }
}

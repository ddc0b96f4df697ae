package com.obbera.menus;

import com.obbera.basic.ListenerList;

import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JMenuItem;

/**
 * A JMenuItem that also keeps its own list of the ActionListeners added through it, which
 * getJActionMenuItemListeners returns.
 */
public class JActionMenuItem extends JMenuItem {
    /**
     * Transient, so this list is not serialized and is null again after deserialization.
     */
    private transient ListenerList _action_listener_store;
    
    /**
       Creates a JActionMenuItem with no text or icon specified.
    **/
    public JActionMenuItem() {
        super();
    }
    /**
       Creates a JActionMenuItem with the specified icon.

       @param icon the icon of the menu item
    **/
    public JActionMenuItem(Icon icon) {
        super(icon);
    }
    /**
       Creates a JActionMenuItem with the specified text.

       @param text the text string
    **/
    public JActionMenuItem(String text) {
        super(text);
    }
    /**
     *  Creates a menu item with the specified text and icon.
     *
     *@param text the text string
     *@param icon the icon of the menu item
     */
    public JActionMenuItem(String text, Icon icon) {
        super(text, icon);
    }
    /**
       Creates a JActionMenuItem with the specified text and keyboard mnemonic.

       @param text the text string
       @param mnemonic the keyboard character mnemonic
    **/
    public JActionMenuItem(String text, int mnemonic) {
        super(text, mnemonic);
    }

    public List getJActionMenuItemListeners() {
        // The result is null, not an empty list, until the first addActionListener.
        if (_action_listener_store == null)
            return null;
        
        return _action_listener_store.getListeners();
    }

    /**
       This is just like the <code>addActionListener</code>
       of the JMenuItem, but it also maintains a separate
       list of the ActionListeners for this menu item.
     **/
    public void addActionListener(ActionListener l) {
        _action_listener_store =
            ListenerList.orDefault(_action_listener_store);
        _action_listener_store.addListener(l);
        // The superclass list is the one the item actually fires. Adding to both lists here keeps
        // the two in step.
        super.addActionListener(l);
    }

    public void removeActionListener(ActionListener l) {
        if (_action_listener_store != null)
            _action_listener_store.removeListener(l);
        // Removes from both lists so that they stay in step.
        super.removeActionListener(l);
    }
}

package com.telvizo.labs.litsearch;

import javax.swing.AbstractAction;
import javax.swing.JMenuBar;

import org.w3c.dom.Document;

/**
 * This interface defines the literature searching menus and the preferences they bring up.
 */
public interface LSMenus {


    public void bringUpPreferences();


    public void preferencesToTop();

    /**
     * buildMenus and getMenuBar both hand back a JMenuBar. createLSMenus in LSFactory supplies the
     * bar these menus belong to.
     */
    public JMenuBar buildMenus();


    public JMenuBar getMenuBar();


    /**
     * Sets the load and save locations on the preferences set.
     * @param litSearchPrefs The preferences document to set values. Must be nonnull.
     */
    public void setLoadSaveLocs(Document litSearchPrefs);


    /**
     * Replaces the About menu item's action, i.e. what is to happen when the menu item is
     * selected.  This is typically done by the entity wishing to add its own "About" to the menu.
     */
    public void replaceAboutMenuItemAction(AbstractAction productAboutAction, AbstractAction newAction);
}

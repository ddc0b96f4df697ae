package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;

import java.util.Properties;

/**
 * Creates the menus for the Agilent Literature Search.
 *
 */
public interface MenuBuilder {

    /* The DefaultMenuBuilder. */
    public static final MenuBuilder DEFAULT = new DefaultMenuBuilder();

    /**
     * Builds the menus used within Cytoscape for the Agilent Literature Search.
     * @param search the search lifecycle.
     * @param aMap a map of properties
     * @param iconURL the initial path used when loading and saving Agilent Literature Search files
     */
    public void buildMenus(AgilentLiteratureSearch search, Properties aMap, String iconURL);

}

package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;

import java.awt.event.ActionEvent;

import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.swing.AbstractCyAction;

/**
 * This action shows the main window of the Agilent Literature Search.
 *
 */
public class ShowSearchAction extends AbstractCyAction {

    /** For Serialization. */
    private static final long serialVersionUID = 2605055116277702844L;
    private AgilentLiteratureSearch search;

    /**
     * Creates ShowSearchAction, which shows the main window of the Agilent Literature Search.
     *
     * @param manager the Cytoscape application manager.
     * @param aSearch the search lifecycle.
     */
    public ShowSearchAction(CyApplicationManager manager, AgilentLiteratureSearch aSearch) {
        // This title becomes the menu item's label in the Apps menu set below.
        super("Agilent Literature Search");

        setPreferredMenu("Apps");

        search = aSearch;
    }

    /**
     * Shows the pane on the user request.
     *
     * @param e the event being handled.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        LitSearchServices.INSTANCE.getLogger().debug("Starting Agilent Literature Search App");
        // This only shows the search window. No task is queued through the task manager.
        search.show();
    }
}

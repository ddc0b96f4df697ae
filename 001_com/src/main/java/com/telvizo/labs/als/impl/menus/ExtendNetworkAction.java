package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsiutils.MiscUtils;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;

/**
 * This menu action just executes a search process on the terms you selected within the Agilent Literature Search,
 * and a TaskFactory is passed in to execute the handler.
 *
 */
public class ExtendNetworkAction extends AbstractCyAction {

    /** For serialization. */
    private static final long serialVersionUID = 8335690206753184162L;

    private final TaskFactory factory;

    /**
     * Creates the action.
     *
     * @param tFactory the factory that will perform the process this action runs.
     * @param map the properties for this action.
     * @param search the search lifecycle whose litsearcher performs the search.
     */
    public ExtendNetworkAction(TaskFactory tFactory, Map map, AgilentLiteratureSearch search) {
        super(map, tFactory);
        factory = tFactory;
        // The search is checked but not stored. A search without a litsearcher fails here with
        // IllegalArgumentException at registration, not later at click time.
        checkLitsearcher(search.getLitsearcher());
    }

    private void checkLitsearcher(SearchWindow litsearcher) {
        if (litsearcher == null) {
            MiscUtils.throwIllegalArgumentException("ExtendNetworkAction constructor must be given a non-null litsearcher");
        }
    }

    /**
     * Executes the task if this menu item is pressed.
     *
     * @param e the event being handled here.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The iterator is built on each click, so the search runs on the terms selected at that
        // moment.
        LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(factory.createTaskIterator());
    }
}

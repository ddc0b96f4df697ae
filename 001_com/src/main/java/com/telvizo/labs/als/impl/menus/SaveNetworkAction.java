package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;

/**
 * This action manages the menu action of saving a network, particularly the prompt to save.
 * It hands a factory to the Task mechanism to do the work with.
 *
 */
public class SaveNetworkAction extends AbstractCyAction {

    /** For Serialization. */
    private static final long serialVersionUID = -3986687639841659628L;

    /**
     * Holds the directory of the last save, not a file path, because the save factory stores the
     * chosen file's parent. It starts as the path passed to the constructor.
     */
    private String filePath;
    private AgilentLiteratureSearch search;

    /**
     * Creates a new action that lets the user save information in some network format.
     *
     * @param aMap the properties for this action.
     * @param aSearch the search lifecycle.
     * @param aFilePath the path to the file name last opened.
     * @param tFactory the TaskFactory that does the work.
     */
    public SaveNetworkAction(Map aMap, AgilentLiteratureSearch aSearch,
                             String aFilePath, SaveNetworkTaskFactory tFactory) {
        // The factory passed here goes only to the superclass. actionPerformed always builds a
        // fresh factory.
        super(aMap, tFactory);
        filePath = aFilePath;
        search = aSearch;
    }

    /**
     * Runs the save task, which prompts for the file to save to.
     *
     * @param e {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The new factory is bound to this action, so the save dialog reads and updates this
        // action's stored directory.
        TaskFactory result = new SaveNetworkTaskFactory(search, this);
        // The save dialog opens inside createTaskIterator, before the task manager receives the
        // iterator.
        LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(result.createTaskIterator());
    }

    /**
     * Changes the path to the last opened file to the new path.
     *
     * @param newFilePath the new path to where the user did the last save operation.
     */
    public final  void setFilePath(String newFilePath) {
        filePath = newFilePath;
    }

    /**
     * Look up the filePath last open.
     *
     * @return the filePath if a previous save operation worked.
     */
    public final String getFilePath() {
        return filePath;
    }
}

package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.impl.LitSearchServices;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * Does a simple execution of a task factory when the user clicks on the factory.
 */
public class TaskFactoryAction2 extends AbstractCyAction {

    /** For Serialization. */
    private static final long serialVersionUID = -5975260537691478414L;

    private final TaskFactory factory;

    /**
     * Creates factory action for a specific task factory.
     *
     * @param tFactory the factory being wrapped with this action.
     * @param props the properties for this factory
     */
    public TaskFactoryAction2(TaskFactory tFactory, Map props) {
        super(props, tFactory);
        factory = tFactory;
    }

    @Override
    public final void actionPerformed(ActionEvent aE) {
        // A new iterator is created on every click, so factories that read state at creation see
        // the current state. isReady is not consulted here.
        TaskIterator factor = factory.createTaskIterator();
        LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(factor);
    }
}

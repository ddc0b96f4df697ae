/*
 * Menu action that runs the task iterator of its wrapped TaskFactory through the host task manager
 * on every click; the same factory also goes to the superclass together with the menu
 * configuration map.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.impl.LitSearchServices;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;

/**
 * <p>A generic action with an embedded {@code TaskFactory}.
 * </p>
 */
@SuppressWarnings("rawtypes")
public class TaskFactoryAction extends AbstractCyAction {
	private static final long serialVersionUID = 2159153571835843665L;

	private final TaskFactory factory;

	@SuppressWarnings("unchecked")
	public TaskFactoryAction(final TaskFactory factory, final Map configMap) {
		super(configMap, factory);

		this.factory = factory;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(factory.createTaskIterator());
	}
}

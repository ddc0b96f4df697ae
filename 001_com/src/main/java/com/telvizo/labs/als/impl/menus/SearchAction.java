/*
 * Menu action that loads a network under a changeable search name. The factory handed to the
 * superclass is not the one run: each click builds a new LoadNetworkTaskFactory around this action
 * and executes it through the host task manager.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;

/**
 * <p>An action that can be added to any menu.
 * </p>
 */
public class SearchAction extends AbstractCyAction {
	private static final long serialVersionUID = 3439985374419902236L;

	private String name;
	private AgilentLiteratureSearch searchApplication;

	@SuppressWarnings("unchecked")
	public SearchAction(final Map configMap, final AgilentLiteratureSearch ourApp, final String name,
						final LoadNetworkTaskFactory ntf) {
		super(configMap, ntf);
		this.name = name;
		this.searchApplication = ourApp;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		final TaskFactory factory = new LoadNetworkTaskFactory(searchApplication, this);

		LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(factory.createTaskIterator());
	}

	/**
	 * Replaces the name returned by getSearchName; the action passes itself to each
	 * LoadNetworkTaskFactory it builds.
	 */
	public final void setSearchName(final String name) {
		this.name = name;
	}

	public final String getSearchName() {
		return name;
	}
}

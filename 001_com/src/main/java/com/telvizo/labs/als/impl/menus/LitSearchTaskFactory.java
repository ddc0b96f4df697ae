/*
 * Menu form of the search term node selection command: createTaskIterator wraps a new
 * SelectSearchTermNodesTask each time, and isReady gates it on app state.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.SelectSearchTermNodesTask;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * <p>
 * Select the nodes of the current CyNetwork that carry a literature search term.
 * </p>
 */
public class LitSearchTaskFactory implements TaskFactory {

	private AgilentLiteratureSearch agilentLiteratureSearch;

	public LitSearchTaskFactory(final AgilentLiteratureSearch ourApp) {
		super();

		this.agilentLiteratureSearch = ourApp;
	}

	@Override
	public final TaskIterator createTaskIterator() {
		return new TaskIterator(new SelectSearchTermNodesTask());
	}

	@Override
	public boolean isReady() {
		boolean isReady = false;

		// Ready only while the app is idle and the current network's node table already has a
		// searchTerm column; the column lookup runs only when the app reports active.
		final CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();
		isReady = LitSearchServices.INSTANCE.isPluginActive(agilentLiteratureSearch);
		isReady = isReady && (network.getDefaultNodeTable().getColumn("searchTerm") != null);
		return isReady;
	}
}

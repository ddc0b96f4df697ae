/*
 * Edge context-menu entry that runs a new SelectSearchTermNodesTask; the clicked edge and view are
 * not used to build the task, only to decide whether the entry is enabled.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.SelectSearchTermNodesTask;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * <p>
 * Select the nodes of the current CyNetwork that carry a literature search term.
 * </p>
 */
public class EdgeLitSearchTaskFactory implements EdgeViewTaskFactory {

	private AgilentLiteratureSearch agilentLiteratureSearch;

	public EdgeLitSearchTaskFactory(final AgilentLiteratureSearch ourApp) {
		super();

		this.agilentLiteratureSearch = ourApp;
	}

	@Override
	public final TaskIterator createTaskIterator(final View<CyEdge> edgeView, final CyNetworkView netView) {
		return new TaskIterator(new SelectSearchTermNodesTask());
	}

	@Override
	public boolean isReady(final View<CyEdge> edgeView, final CyNetworkView netView) {
		boolean isReady = false;

		// Ready only when the search app is idle and the current network's default node table has
		// a searchTerm column, which the helper's node-writing methods fill; the column is checked
		// only after the app reports active.
		final CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();
		isReady = LitSearchServices.INSTANCE.isPluginActive(agilentLiteratureSearch);
		isReady = isReady && (network.getDefaultNodeTable().getColumn("searchTerm") != null);
		return isReady;
	}
}

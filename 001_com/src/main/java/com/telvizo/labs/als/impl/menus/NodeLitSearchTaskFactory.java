/*
 * Node context-menu entry for the same search term node selection: the clicked node and view are
 * ignored when building the task, which is a new SelectSearchTermNodesTask each time.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.SelectSearchTermNodesTask;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * <p>
 * Select the nodes of the current CyNetwork that carry a literature search term.
 * </p>
 */
public class NodeLitSearchTaskFactory implements NodeViewTaskFactory {

	private AgilentLiteratureSearch agilentLiteratureSearch;

	public NodeLitSearchTaskFactory(final AgilentLiteratureSearch ourApp) {
		super();

		this.agilentLiteratureSearch = ourApp;
	}

	@Override
	public final TaskIterator createTaskIterator(final View<CyNode> nodeView, final CyNetworkView netView) {
		return new TaskIterator(new SelectSearchTermNodesTask());
	}

	@Override
	public boolean isReady(final View<CyNode> nodeView, final CyNetworkView netView) {
		boolean isReady = false;

		// Enabled only while the search app is idle and the current network's default node table
		// has a searchTerm column, written by the helper's node methods; short-circuiting keeps
		// the table lookup from running while the app is busy.
		final CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();
		isReady = LitSearchServices.INSTANCE.isPluginActive(agilentLiteratureSearch);
		isReady = isReady && (network.getDefaultNodeTable().getColumn("searchTerm") != null);
		return isReady;
	}
}

/*
 * Node context-menu entry that extends the network by a literature search from the clicked node.
 * createTaskIterator wraps one ExtendNetworkTask given the app, the settings and the clicked node,
 * while isReady decides when the entry is enabled.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.NetworkEdgeSelection;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.tasks.ExtendNetworkTask;

import java.util.Set;
import java.util.Properties;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNode;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * <p>Extend network by a literature search for edges connected to selected nodes.
 * </p>
 */
public class NodeSearchTaskFactory implements NodeViewTaskFactory {

	private AgilentLiteratureSearch searchMainApp;
	private Properties props;

	public NodeSearchTaskFactory(final AgilentLiteratureSearch mainApp, final Properties props) {
		this.searchMainApp = mainApp;
		this.props = props;
	}

	@Override
	public final TaskIterator createTaskIterator(final View<CyNode> nodeView, final CyNetworkView netView) {
		return new TaskIterator(new ExtendNetworkTask(searchMainApp, props, nodeView.getModel()));
	}

	@Override
	public boolean isReady(final View<CyNode> nodeView, final CyNetworkView netView) {
		// Enabled only while the app is idle and SelectionUtil.selectedNodes, given the clicked
		// node, returns at least one edge; a node with no qualifying edges leaves the entry
		// disabled.
		final NetworkEdgeSelection nes = SelectionUtil.selectedNodes(nodeView.getModel());
		final Set<CyEdge> selectedEdges = nes.getEdges();
		final boolean noEdgesAreSelected = selectedEdges.isEmpty();

		return (LitSearchServices.INSTANCE.isPluginActive(searchMainApp) && !noEdgesAreSelected);
	}
}

/*
 * Edge context-menu entry that extends the network by a literature search from the clicked edge.
 * createTaskIterator wraps one ExtendNetworkTask given the app, the settings and the clicked edge,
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
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * <p>Extend network by a literature search for selected edges.
 * </p>
 */
public class EdgeSearchTaskFactory implements EdgeViewTaskFactory {

	private AgilentLiteratureSearch searchMainApp;
	private Properties props;

	public EdgeSearchTaskFactory(final AgilentLiteratureSearch mainApp, final Properties props) {
		this.searchMainApp = mainApp;
		this.props = props;
	}

	@Override
	public final TaskIterator createTaskIterator(final View<CyEdge> edgeView, final CyNetworkView netView) {
		return new TaskIterator(new ExtendNetworkTask(searchMainApp, props, edgeView.getModel()));
	}

	@Override
	public boolean isReady(final View<CyEdge> edgeView, final CyNetworkView netView) {
		// Enabled only while the search app is idle and SelectionUtil.selectedNodes, given the
		// clicked edge, yields at least one edge; the node and menu search factories use the same
		// selection helper.
		final NetworkEdgeSelection nes = SelectionUtil.selectedNodes(edgeView.getModel());
		final Set<CyEdge> selectedEdges = nes.getEdges();
		final boolean noEdgesAreSelected = selectedEdges.isEmpty();

		return (LitSearchServices.INSTANCE.isPluginActive(searchMainApp) && !noEdgesAreSelected);
	}
}

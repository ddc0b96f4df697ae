/*
 * Edge context-menu entry that gathers literature evidence starting from the clicked edge. isReady
 * gates it, and createTaskIterator runs a single GatherEvidenceTask built from the app, the
 * settings and that edge.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.NetworkEdgeSelection;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.tasks.GatherEvidenceTask;

import java.util.Set;
import java.util.Properties;

import org.cytoscape.model.CyEdge;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * <p>
 * Gather literature evidence for the edges related to the edge selected in the CyNetworkView.
 * </p>
 */
public class EdgeEvidenceTaskFactory implements EdgeViewTaskFactory {

	private AgilentLiteratureSearch agilentLiteratureSearch;
	/**
	 * Settings handed unchanged to each task.
	 */
	private Properties props;

	public EdgeEvidenceTaskFactory(final AgilentLiteratureSearch ourApp, final Properties props) {
		this.agilentLiteratureSearch = ourApp;
		this.props = props;
	}

	@Override
	public final TaskIterator createTaskIterator(final View<CyEdge> edgeView, final CyNetworkView netView) {
		return new TaskIterator(new GatherEvidenceTask(agilentLiteratureSearch, props, edgeView.getModel()));
	}

	@Override
	public boolean isReady(final View<CyEdge> edgeView, final CyNetworkView netView) {
		// Enabled only while the search app is idle and SelectionUtil.relatedEdges finds at least
		// one edge related to the clicked edge; both conditions are required.
		final NetworkEdgeSelection nes = SelectionUtil.relatedEdges(edgeView.getModel());
		final Set<CyEdge> relatedEdges = nes.getEdges();
		final boolean noEdgesAreRelated = relatedEdges.isEmpty();

		return (LitSearchServices.INSTANCE.isPluginActive(agilentLiteratureSearch) && !noEdgesAreRelated);
	}
}

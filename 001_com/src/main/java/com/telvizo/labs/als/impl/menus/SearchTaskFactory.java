/*
 * Menu-level form of the network extension command: it passes null instead of a clicked element,
 * both to SelectionUtil.selectedNodes in isReady and to the ExtendNetworkTask it creates.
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
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * <p>Extend network by a literature search for edges connected to selected nodes.
 * </p>
 */
public class SearchTaskFactory implements TaskFactory {

	private AgilentLiteratureSearch searchMainApp;
	/**
	 * Settings handed unchanged to each task.
	 */
	private Properties props;

	public SearchTaskFactory(final AgilentLiteratureSearch mainApp, final Properties props) {
		this.searchMainApp = mainApp;
		this.props = props;
	}

	@Override
	public final TaskIterator createTaskIterator() {
		return new TaskIterator(new ExtendNetworkTask(searchMainApp, props, null));
	}

	@Override
	public boolean isReady() {
		// Enabled only while the search app is idle and the selection helper returns at least one
		// edge.
		final NetworkEdgeSelection nes = SelectionUtil.selectedNodes(null);
		final Set<CyEdge> selectedEdges = nes.getEdges();
		final boolean noEdgesAreSelected = selectedEdges.isEmpty();

		return (LitSearchServices.INSTANCE.isPluginActive(searchMainApp) && !noEdgesAreSelected);
	}
}

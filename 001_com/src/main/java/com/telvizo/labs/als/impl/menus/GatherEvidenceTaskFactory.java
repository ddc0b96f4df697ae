/*
 * Menu-level counterpart of the edge evidence factory: it passes null instead of a clicked edge,
 * both to SelectionUtil.relatedEdges in isReady and to the GatherEvidenceTask it creates. The
 * command is enabled only while the search app is idle and the related edge set is not empty.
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
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * <p>Gather literature evidence for the edges in the current selection.
 * </p>
 */
public class GatherEvidenceTaskFactory implements TaskFactory {

	private AgilentLiteratureSearch agilentLiteratureSearch;
	/**
	 * Settings passed unchanged to every GatherEvidenceTask.
	 */
	private Properties props;

	public GatherEvidenceTaskFactory(final AgilentLiteratureSearch mainApp, final Properties props) {
		this.agilentLiteratureSearch = mainApp;
		this.props = props;
	}

	@Override
	public final TaskIterator createTaskIterator() {
		return new TaskIterator(new GatherEvidenceTask(agilentLiteratureSearch, props, null));
	}

	@Override
	public boolean isReady() {
		final NetworkEdgeSelection nes = SelectionUtil.relatedEdges(null);
		final Set<CyEdge> selectedEdges = nes.getEdges();
		final boolean noEdgesAreSelected = selectedEdges.isEmpty();

		return (LitSearchServices.INSTANCE.isPluginActive(agilentLiteratureSearch) && !noEdgesAreSelected);
	}
}

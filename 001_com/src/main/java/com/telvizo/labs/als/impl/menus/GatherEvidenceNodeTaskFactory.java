package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.tasks.GatherEvidenceTask;

import java.util.Properties;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNode;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * Gathers the evidence for the relationships from the literature concerning a node.
 *
 */
public class GatherEvidenceNodeTaskFactory implements NodeViewTaskFactory {

    private AgilentLiteratureSearch search;
    /**
     * This is the same Properties object the factory is registered with, and it is handed on to
     * every task.
     */
    private Properties properties;

    /**
     * Creates a GatherEvidenceNodeTaskFactory factory.
     *
     * @param aSearch the search lifecycle.
     * @param aProperties the properties for this factory
     */
    public GatherEvidenceNodeTaskFactory(AgilentLiteratureSearch aSearch, Properties aProperties) {
        search = aSearch;
        properties = aProperties;
    }

    @Override
    public final TaskIterator createTaskIterator(View<CyNode> nodeView, CyNetworkView networkView) {
        CyIdentifiable dataSource = nodeView.getModel();
        return new TaskIterator(new GatherEvidenceTask(search, properties, dataSource));
    }

    /**
     * Returns whether the current state of this object is ready.
     * It is ready as long as the app is active and there is at least one connected edge.
     *
     * @param nodeView the view of the node.
     * @param networkView does not matter
     * @return true if there is at least one connected edge, false otherwise.
     */
    @Override
    public final boolean isReady(View<CyNode> nodeView, CyNetworkView networkView) {
        // The entry is offered only for nodes with at least one related edge, as reported by
        // SelectionUtil. The edge lookup runs even when the app is inactive.
        boolean hasEdges = !SelectionUtil.relatedEdges(nodeView.getModel()).getEdges().isEmpty();
        return LitSearchServices.INSTANCE.isPluginActive(search) && (hasEdges);
    }
}

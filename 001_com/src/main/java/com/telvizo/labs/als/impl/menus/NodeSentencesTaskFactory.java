/*
 * Lets Cytoscape run a sentence search on one node from its view; DefaultMenuBuilder registers it
 * as a NodeViewTaskFactory with the "Evidence from Literature" menu properties.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.tasks.SentenceSearchTask;

import java.awt.Component;
import java.awt.Point;

import org.cytoscape.model.CyNode;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

/**
 * Shows the sentences related to a single node of a network.
 *
 */
public class NodeSentencesTaskFactory implements NodeViewTaskFactory {

    private AgilentLiteratureSearch search;
    /**
     * Stays null, like location: the constructor sets both and nothing changes them, so every
     * SentenceSearchTask gets null for each.
     */
    private Component component;
    private Point location;

    /**
     * Creates a new NodeSentencesTaskFactory.
     *
     * @param aSearch the search lifecycle.
     */
    public NodeSentencesTaskFactory(AgilentLiteratureSearch aSearch) {
        search = aSearch;
        component = null;
        location = null;
    }

    @Override
    public final TaskIterator createTaskIterator(View<CyNode> nodeView, CyNetworkView networkView) {
        // Each call wraps one new task for the clicked node's model; the network view is ignored.
        return new TaskIterator(new SentenceSearchTask(nodeView.getModel(), component, location));
    }

    @Override
    public final boolean isReady(View<CyNode> nodeView, CyNetworkView networkView) {
        // Runs even when the plugin is inactive; the item is ready only if both checks pass.
        boolean hasSource = SelectionUtil.hasSourceInfo(nodeView.getModel());
        return LitSearchServices.INSTANCE.isPluginActive(search) && hasSource;
    }
}

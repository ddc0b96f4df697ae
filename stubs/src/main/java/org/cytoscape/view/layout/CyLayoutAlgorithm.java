// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.layout;

import java.util.Set;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

public interface CyLayoutAlgorithm {
    Object createLayoutContext();
    // An empty set of node views lays out every node.
    TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodes, String attribute);
}

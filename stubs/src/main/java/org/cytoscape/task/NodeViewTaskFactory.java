// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.task;

import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

public interface NodeViewTaskFactory {
    TaskIterator createTaskIterator(View<CyNode> nodeView, CyNetworkView networkView);
    boolean isReady(View<CyNode> nodeView, CyNetworkView networkView);
}

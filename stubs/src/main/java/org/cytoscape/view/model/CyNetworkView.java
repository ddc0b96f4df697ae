// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.model;

import java.util.Collection;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public interface CyNetworkView extends View<CyNetwork> {
    Collection<View<CyNode>> getNodeViews();
    View<CyNode> getNodeView(CyNode node);
    View<CyEdge> getEdgeView(CyEdge edge);
    void updateView();
    void fitContent();
}

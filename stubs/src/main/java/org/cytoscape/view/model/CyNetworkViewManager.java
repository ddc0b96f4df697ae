// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.model;

import java.util.Collection;

import org.cytoscape.model.CyNetwork;

public interface CyNetworkViewManager {
    Collection<CyNetworkView> getNetworkViews(CyNetwork network);
    void addNetworkView(CyNetworkView view);
}

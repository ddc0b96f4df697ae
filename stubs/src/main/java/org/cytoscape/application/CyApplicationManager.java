// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.application;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.view.model.CyNetworkView;

public interface CyApplicationManager {
    CyNetwork getCurrentNetwork();
    CyNetworkView getCurrentNetworkView();
    // Also makes the network's view current (null if it has none).
    void setCurrentNetwork(CyNetwork network);
}

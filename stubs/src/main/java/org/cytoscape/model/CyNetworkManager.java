// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model;

import java.util.Set;

public interface CyNetworkManager {
    Set<CyNetwork> getNetworkSet();
    void addNetwork(CyNetwork network);
    void destroyNetwork(CyNetwork network);
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.vizmap;

import org.cytoscape.view.model.CyNetworkView;

public interface VisualStyle {
    void apply(CyNetworkView view);
}

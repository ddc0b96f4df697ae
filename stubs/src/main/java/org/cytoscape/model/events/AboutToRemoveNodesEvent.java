// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model.events;

import java.util.Collection;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;

public final class AboutToRemoveNodesEvent {
    private final CyNetwork source;
    private final Collection<CyNode> nodes;

    public AboutToRemoveNodesEvent(CyNetwork source, Collection<CyNode> nodes) {
        this.source = source;
        this.nodes = nodes;
    }

    public CyNetwork getSource() {
        return source;
    }

    public Collection<CyNode> getNodes() {
        return nodes;
    }
}

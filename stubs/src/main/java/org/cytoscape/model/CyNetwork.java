// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model;

import java.util.Collection;
import java.util.List;

public interface CyNetwork extends CyIdentifiable {
    String NAME = "name";
    String SELECTED = "selected";

    List<CyNode> getNodeList();
    List<CyEdge> getEdgeList();
    int getEdgeCount();
    boolean containsNode(CyNode node);
    boolean containsEdge(CyEdge edge);
    CyNode addNode();
    CyEdge addEdge(CyNode source, CyNode target, boolean directed);
    // Removing nodes also removes their edges.
    boolean removeNodes(Collection<CyNode> nodes);
    boolean removeEdges(Collection<CyEdge> edges);
    List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type);
    List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type);
    // The row of a node, an edge or this network in its default table.
    CyRow getRow(CyIdentifiable entry);
    CyTable getDefaultNodeTable();
}

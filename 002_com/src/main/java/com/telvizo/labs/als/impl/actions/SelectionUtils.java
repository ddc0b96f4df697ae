package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.impl.TextSourceInfoAttributeManager;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;

import giny.model.Edge;
import giny.model.GraphObject;
import giny.model.Node;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SelectionUtils {

  /**
   * Compute the set of currently-selected nodes in the current network.
   * 
   * @param clicked_on GraphObject that user has clicked on, if called from a popup menu item action
   * @return Set<Node> selected nodes
   */
	public static Set<Node> computeSelectedNodes(GraphObject clicked_on) {
		// A set, so a node that is both clicked on and selected is counted once. With no current
		// view, the result is an empty set and never null.
		Set<Node> node_set = new HashSet<Node>();
		CyNetworkView myView = Cytoscape.getCurrentNetworkView();
		if (myView == null) {
		  return node_set;
		}
		List<NodeView> nodeViews = myView.getSelectedNodes();
		// Only a clicked-on node is added here. A clicked-on edge or a null is ignored, so this
		// method reports nodes only.
		if (clicked_on instanceof CyNode) {
			node_set.add((CyNode)clicked_on);
		}
		for (int i=0; i<nodeViews.size(); i++) {
			NodeView nview = (NodeView)nodeViews.get(i);
			node_set.add((CyNode)nview.getNode());
		}
		return node_set;
	}

  /**
   * Collects the edges of the clicked-on node (or the clicked-on edge), every edge touching a
   * selected node, and the selected edges. The set drops repeats: two selected nodes sharing one
   * edge give that edge once.
   */
  public static Set<Edge> computeSelectedEdges(GraphObject clicked_on) {
		Set<Edge> edge_set = new HashSet<Edge>();
		
		CyNetworkView myView = Cytoscape.getCurrentNetworkView();
		if (myView == null) {
		  return edge_set;
		}
		List<EdgeView> edgeViews = myView.getSelectedEdges();
		List<NodeView> nodeViews = myView.getSelectedNodes();
  
  	// Add adjacent edges of the clicked on node and of the selected nodes

		CyNetwork cyNet = Cytoscape.getCurrentNetwork();
		
		if (clicked_on instanceof CyNode) {
			int cyNodeIndex = ((Node)clicked_on).getRootGraphIndex();
			// All three flags are true so edges of every direction touching the node are included.
			int[] adjacentEdges = cyNet.getAdjacentEdgeIndicesArray(cyNodeIndex,true,true,true);
			for (int j=0; j<adjacentEdges.length; j++) {
                CyEdge cyEdge = (CyEdge)cyNet.getEdge(adjacentEdges[j]);
                edge_set.add(cyEdge);
			}
		} else if (clicked_on instanceof CyEdge) {
			edge_set.add((CyEdge)clicked_on);
		}
		for (int i=0; i<nodeViews.size(); i++) {
			NodeView nview = (NodeView)nodeViews.get(i);
			CyNode cynode = (CyNode)nview.getNode();
			int cyNodeIndex = cynode.getRootGraphIndex();			
			int[] adjacentEdges = cyNet.getAdjacentEdgeIndicesArray(cyNodeIndex,true,true,true);
			// A selected node with no adjacent-edge result contributes nothing.
			if (adjacentEdges == null) {
			    continue;
			}
			for (int j=0; j<adjacentEdges.length; j++) {
				CyEdge cyEdge = (CyEdge)cyNet.getEdge(adjacentEdges[j]);
				edge_set.add(cyEdge);
			}
		}

		// add the selected edges
    
		for (java.util.Iterator<EdgeView> it = edgeViews.iterator(); it.hasNext(); ) {
			EdgeView ev = (EdgeView)it.next();
			
			CyEdge edge = (CyEdge)ev.getEdge();
			
			// An edge view with no edge behind it is skipped.
			if (edge == null) {
				continue;
			}
			edge_set.add(edge);
		}

		return edge_set;
  }

  /**
   * Does the selected set include at least one edge that has text source info?
   * @param clicked_on GraphObject that user has clicked on, if called from a popup menu item action
   * @return boolean
   */
  public static boolean hasTextSourceInfo(GraphObject clicked_on) {
    // An edge whose info is present but empty does not count. The loop returns at the first edge
    // that has sentences.
    Set<Edge> selected_edges = SelectionUtils.computeSelectedEdges(clicked_on);
    for (Iterator<Edge> e_it = selected_edges.iterator(); e_it.hasNext(); ) {
      Edge cyEdge = (Edge)e_it.next();
      TextSourceInfo tsi = TextSourceInfoAttributeManager.getTextSourceInfo(cyEdge);
      if ((tsi != null) && (!tsi.isEmpty())) {
        return true;
      }
    }
    return false;
  }

  public static boolean hasAdjacentEdges(CyNode node, CyNetwork net) {
	  int [] edges = net.getAdjacentEdgeIndicesArray(node.getRootGraphIndex(), true, true, true);
	  // True when the node touches at least one edge of any direction in net.
	  return (edges.length > 0);
  }
}

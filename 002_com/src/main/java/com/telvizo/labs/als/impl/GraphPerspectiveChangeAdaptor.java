package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.Node;

import cytoscape.CyNode;
import cytoscape.Cytoscape;

import giny.model.GraphPerspectiveChangeEvent;
import giny.model.GraphPerspectiveChangeListener;

import java.util.HashMap;

/***
 * We are primarily interested in the ability to hide edges and nodes. 
 * When that is done, we need to remove that node from our structure
 * or it will still be selectable on a like-mouse
 */
public class GraphPerspectiveChangeAdaptor implements GraphPerspectiveChangeListener {
	
	/**
	 * Held by reference, so removals here change the caller's map.
	 */
	private HashMap<CyNode, Node> _cyNodeMap;
	
	public GraphPerspectiveChangeAdaptor(HashMap<CyNode, Node> cyNodeMap) {
		_cyNodeMap = cyNodeMap;
	}

	public void graphPerspectiveChanged(GraphPerspectiveChangeEvent e) {

	    //Process the hidden Nodes
	    final int[] hiddenNodes = e.getHiddenNodeIndices();
	    // Null when the event hides no nodes. Only hidden nodes are handled; nodes shown again are
	    // not added back.
	    if (hiddenNodes != null) {
	      for (int i = 0; i < hiddenNodes.length; i++) {
	    	  CyNode cyNode = (CyNode) Cytoscape.getRootGraph().getNode(hiddenNodes[i]);
	    	  _cyNodeMap.remove(cyNode);
	      }
	    }
	}

}

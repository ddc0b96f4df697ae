package com.telvizo.labs.als.impl;

import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.utils.Cy2Mimic;

/**
 * The selected nodes and the edges related to them in the current network, with the item the user
 * clicked on (null when called from a main menu).
 */
public class SelectionUtil {

	/**
	 * The clicked node plus the selected nodes; a clicked edge is ignored. With no current network
	 * the set is empty, never null.
	 */
	public static NetworkEdgeSelection selectedNodes(CyIdentifiable clickedOrNull) {
		Set<CyNode> nodeSet = new HashSet<CyNode>();
		CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();
		if (network == null) {
			return new NetworkEdgeSelection(network, nodeSet);
		}
		if (clickedOrNull instanceof CyNode) {
			nodeSet.add((CyNode) clickedOrNull);
		}
		nodeSet.addAll(CyTableUtil.getNodesInState(network, CyNetwork.SELECTED, true));
		return new NetworkEdgeSelection(network, nodeSet);
	}

	/**
	 * The edges of the clicked node (or the clicked edge), every edge touching a selected node, and
	 * the selected edges, each once. With no current network the set is empty, never null.
	 */
	public static NetworkEdgeSelection relatedEdges(CyIdentifiable clickedOrNull) {
		Set<CyEdge> edgeSet = new HashSet<CyEdge>();
		CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();
		if (network == null) {
			return new NetworkEdgeSelection(network, edgeSet);
		}
		if (clickedOrNull instanceof CyNode) {
			edgeSet.addAll(network.getAdjacentEdgeList((CyNode) clickedOrNull, CyEdge.Type.ANY));
		} else if (clickedOrNull instanceof CyEdge) {
			edgeSet.add((CyEdge) clickedOrNull);
		}
		for (CyNode node : CyTableUtil.getNodesInState(network, CyNetwork.SELECTED, true)) {
			edgeSet.addAll(network.getAdjacentEdgeList(node, CyEdge.Type.ANY));
		}
		edgeSet.addAll(CyTableUtil.getEdgesInState(network, CyNetwork.SELECTED, true));
		return new NetworkEdgeSelection(network, edgeSet);
	}

	/**
	 * True at the first related edge whose text source info is present and not empty.
	 */
	public static boolean hasSourceInfo(CyIdentifiable clickedOrNull) {
		NetworkEdgeSelection related = relatedEdges(clickedOrNull);
		for (Iterator it = related.getEdges().iterator(); it.hasNext();) {
			CyEdge edge = (CyEdge) it.next();
			SourceInfo info = TextSourceInfoService.INSTANCE.getTextSourceInfo(related.getNetwork(), edge);
			if ((info != null) && !info.isEmpty()) {
				return true;
			}
		}
		return false;
	}
}

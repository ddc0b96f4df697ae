package com.telvizo.labs.als.impl;

import java.util.Set;

import org.cytoscape.model.CyNetwork;

/**
 * A network with a set of its items: edges (SelectionUtil.relatedEdges) or nodes
 * (SelectionUtil.selectedNodes).
 */
public class NetworkEdgeSelection {

	private final CyNetwork network;
	private final Set edges;

	public NetworkEdgeSelection(final CyNetwork network, final Set edges) {
		this.network = network;
		this.edges = edges;
	}

	public final CyNetwork getNetwork() {
		return network;
	}

	public final Set getEdges() {
		return edges;
	}
}

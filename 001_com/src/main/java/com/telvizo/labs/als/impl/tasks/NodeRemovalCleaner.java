package com.telvizo.labs.als.impl.tasks;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.AboutToRemoveNodesEvent;
import org.cytoscape.model.events.AboutToRemoveNodesListener;

/*
 * Drops map entries for nodes that are about to be removed from the network.
 */
public class NodeRemovalCleaner implements AboutToRemoveNodesListener {

	/**
	 * Keyed by node; entries for removed nodes are dropped before the removal happens.
	 */
	private Map n2Table;

	private CyNetwork network;

	public NodeRemovalCleaner(CyNetwork network, Map n2Table) {
		this.network = network;
		this.n2Table = n2Table;
	}

	/*
	 * Remove the nodes being deleted from the watched network
	 */
	public final void handleEvent(AboutToRemoveNodesEvent event) {
		// Events from any other network are ignored; only the same network instance counts.
		if (event.getSource() != network) {
			return;
		}
		Collection nodes = event.getNodes();
		for (final Iterator iter = nodes.iterator(); iter.hasNext();) {
			CyNode node = (CyNode) iter.next();
			n2Table.remove(node);
		}
	}
}

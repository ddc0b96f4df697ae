/*
 * Holds computeEvidence's result: the nodes added to the network and, for each edge, the number of
 * sentences it gained. Null inputs become empty collections, so the getters never return null.
 */
package com.telvizo.labs.als.impl.tasks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ExtensionResult {
	private final Set
	      nodes;
	private final Map
	      edgeCounts;

	public ExtensionResult(Set finalNodes, Map edgeCountHistogram) {
		if (finalNodes == null) {
			this.nodes = new HashSet(0);
		} else {
			this.nodes = finalNodes;
		}

		if (edgeCountHistogram == null) {
			this.edgeCounts = new HashMap(0);
		} else {
			this.edgeCounts = edgeCountHistogram;
		}
	}

	public final Set getNodes() {
		return this.nodes;
	}

	public final Map getEdgeCounts() {
		return this.edgeCounts;
	}
}

// End ExtensionResult.java

package com.telvizo.labs.als.impl.actions;

import giny.model.Edge;
import giny.model.Node;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates information we compute about each evidence task we do.
 */
public class EvidenceInfo {

	private final Set<Node> nodes;
	private final Map<Edge, Integer> edgesToNumSentencesMap;
	
	/**
	 * Null arguments are replaced by empty collections.
	 * 
	 * @param myNodes
	 * @param myEdgesToNumSentencesMap
	 */
	public EvidenceInfo(Set<Node> myNodes, Map<Edge, Integer> myEdgesToNumSentencesMap) {
		if (myNodes == null) {
			nodes = new HashSet<Node>(0);
		} else {
			nodes = myNodes;
		}
		if (myEdgesToNumSentencesMap == null) {
			edgesToNumSentencesMap = new HashMap<Edge, Integer>(0);
		} else {
			edgesToNumSentencesMap = myEdgesToNumSentencesMap;
		}
	}
		
	/**
	 * @return the set of nodes which have updated or new evidence info
	 */
	public Set<Node> getNodes() {
		return nodes;
	}

	/**
	 * @return map of edges and number of new evidence sentences for each edge
	 */
	public Map<Edge, Integer> getEdgesToNumSentences() {
		return edgesToNumSentencesMap;
	}
}

/*
 * Marks edges of the current literature search network that have a counterpart in the current
 * Cytoscape network, treated as the database network. run first indexes every database edge under
 * both orders of its normalized endpoint names. It then looks up each literature edge's normalized
 * pair in that index and adds the matching database edge's identifier to the literature edge's
 * "DB_NET_EDGES" list attribute. Both networks are fixed when the object is built. setTaskMonitor
 * must be called before run, and halt stops either loop before its next edge.
 */
package com.telvizo.labs.als.impl;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.quattrolite.util.AlfaUtils;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.logger.CyLogger;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;

import giny.model.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Compare a cytoscape network created from Agilent Literature Search
 * and mark edges of that network if they were found in a database derived
 * network.
 */


public class LiteratureDBComparator implements Task {
	
	volatile boolean interrupted = false;
	
	private TaskMonitor taskMonitor = null;
	/**
	 * Field initializers run at construction, so later changes to the current networks do not
	 * affect this task.
	 */
	private CyNetwork dbNet = Cytoscape.getCurrentNetwork();
	private CyNetwork litNet = AgilentLiteratureSearch.getCurrentLitsearchNetwork();
	/**
	 * Maps a "source_target" name key to a database edge. When two edges share a key, the later
	 * one in iteration order wins.
	 */
	private HashMap <String, CyEdge> dbNetworkLookup = new HashMap<String, CyEdge>();
	

	public LiteratureDBComparator() {
	}
	
	public void run() {
		
		if (taskMonitor == null) {
			throw new IllegalStateException("Task Monitor is not set");
		}
		taskMonitor.setStatus("Comparing Literature Search network to database derived network ...");
		taskMonitor.setPercentCompleted(1);
		CyLogger.getLogger().debug("Building normalized DB lookup table");
		buildNormalizedDBNetworkLookup();
		CyLogger.getLogger().debug("Built lookup table of size " + dbNetworkLookup.keySet().size());
		findEquivalentEdges();
	}
	
	/**
	 * Edges with either normalized name null are skipped and never indexed.
	 */
	private void buildNormalizedDBNetworkLookup() {
		CyLogger.getLogger().debug("Generating lookup keys:");
		Iterator edges = dbNet.edgesIterator();
		while(edges.hasNext() && !interrupted) {	
			CyEdge edge = (CyEdge)edges.next();
			Node sourceNode = edge.getSource();
			Node targetNode = edge.getTarget();
			String sourceName = normalizeDBNodeName(sourceNode);
			String targetName = normalizeDBNodeName(targetNode);
            		
			if (sourceName == null || targetName == null) {
				continue;
			}
			
			// Both orders are stored so direction does not matter. Example: endpoints "ABC" and
			// "XYZ" give keys "ABC_XYZ" and "XYZ_ABC".
			String firstKey = sourceName + "_" + targetName;
			String secondKey = targetName + "_" + sourceName;

			CyLogger.getLogger().debug(firstKey);
		
			dbNetworkLookup.put(firstKey, edge);
			dbNetworkLookup.put(secondKey, edge);
		}
	}
	
	/**
	 * Trims and uppercases the identifier and cuts it at "_HUMAN" when that suffix starts after
	 * index 0, then maps the result through AlfaUtils.getFormalName. Example: " abc_human "
	 * becomes "ABC_HUMAN", then "ABC".
	 */
	private String normalizeDBNodeName(Node node) {
		String nodeName = (String) node.getIdentifier();
		nodeName = nodeName.trim().toUpperCase();
		int idx = nodeName.indexOf("_HUMAN");
		if (idx > 0) {
			nodeName = nodeName.substring(0, idx);
		}
		return AlfaUtils.getFormalName(nodeName);
	}
	
	public void findEquivalentEdges() {
		CyAttributes _edge_attrs = Cytoscape.getEdgeAttributes();		

	    CyLogger.getLogger().debug("checking edges: ");
		
		Iterator edges = litNet.edgesIterator();
		while (edges.hasNext() && !interrupted) {
			CyEdge edge = (CyEdge)edges.next();
			
			Node sourceNode = edge.getSource();
			Node targetNode = edge.getTarget();
			
		
			String sourceName = normalizeDBNodeName(sourceNode);
			String targetName = normalizeDBNodeName(targetNode);
					
			String firstKey = sourceName + "_" + targetName;
			String secondKey = targetName + "_" + sourceName;
			
			CyLogger.getLogger().debug(firstKey);
			// The reverse key is tried only when the forward key has no entry.
			CyEdge foundEdge = dbNetworkLookup.get(firstKey);
			if (foundEdge == null) {
				foundEdge = dbNetworkLookup.get(secondKey);
			}
			
			if (foundEdge != null) {
			    CyLogger.getLogger().debug("Found edge: " + foundEdge + ":" + firstKey);

				// Extends any list already on the edge; contains keeps repeated runs from adding
				// the same database edge twice.
				List<String> edgeList = (List<String>)_edge_attrs.getListAttribute(edge.getIdentifier(), "DB_NET_EDGES");
				if (edgeList == null) {
					edgeList = new ArrayList<String>();
				}
		    	if (!edgeList.contains(foundEdge.getIdentifier())) {
		    		edgeList.add(foundEdge.getIdentifier());
		    	}
				// The list is written back even when nothing was added.
				_edge_attrs.setListAttribute(edge.getIdentifier(), "DB_NET_EDGES", edgeList);
			}	    	
		  }		
	}
	
	
	@Override
	public String getTitle() {
		return new String ("compare edges of literature network to edges of database-derived network");
	}
	
	@Override
	public void halt() {
		this.interrupted = true;
	}
	
	public void setTaskMonitor(TaskMonitor taskMonitor) {
		if (this.taskMonitor != null) {
			throw new IllegalStateException("Task Monitor is already set");
		}
		this.taskMonitor = taskMonitor;
	}
	

}

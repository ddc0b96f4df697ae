/*
 * Builds an Alfa network from the edges of a Cytoscape network and writes it to a file. run walks
 * each edge, collects its source and target identifiers, and passes them with the edge's text
 * source info to ExtractInteractionsUtil.createBinaryRelations, using one concept map and one Alfa
 * network for every edge. For each edge's relations, concepts get a "moniker" copied from
 * Cytoscape node attributes, and the nodes matching the endpoints get box coordinates from the
 * current view. setTaskMonitor must be called before run, and halt stops the loop and skips
 * saving. The save runs on its own thread, so run returns before the file is written.
 */
package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleType;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.ExtractInteractionsUtil;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;
import com.obbera.basic.URLUtils;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;
import cytoscape.view.CyNetworkView;
import cytoscape.view.CytoscapeDesktop;

import giny.view.NodeView;

import java.awt.Cursor;
import javax.swing.JOptionPane;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 *
 * Convert current Cytoscape network to an Alfa network.
 * Use manually drawn part of the network to set node coordinates for the resulting Alfa network. 
 */

public class Cytoscape2Alfa implements Task  {
	
	/**
	 * Written by halt and read before each edge in run; volatile so the change made on another
	 * thread is seen by the loop.
	 */
	volatile boolean interrupted = false;
	
	/**
	 * Set once through setTaskMonitor; run throws while it is still null.
	 */
	private TaskMonitor taskMonitor = null;
	private CyNetwork net;
	String _fname;


	public Cytoscape2Alfa(CyNetwork cyNet, String file_name) {
		net = cyNet;
		_fname = file_name;
	}
	
	public void run() {
		
		if (taskMonitor == null) {
			throw new IllegalStateException("Task Monitor is not set");
		}
		taskMonitor.setStatus("Converting Cytoscape network ...");
		taskMonitor.setPercentCompleted(1);
		Network alfaNet = AlfaFactory.INSTANCE.createNetwork();
		
		
		String netName = net.getTitle();
		alfaNet.setName(netName);
		//set the name of the alfa network to be the name of the cytoscape network 
		
		HashMap conceptHash = new HashMap();
		
		// Count of edges handled so far, 1 for the first edge after the increment.
		int i = 0;
		Iterator cyEdges = net.edgesIterator();
		int cyEdgesSize = net.getEdgeCount(); 
		
		while (cyEdges.hasNext() && !interrupted) {
			CyEdge edge = (CyEdge) cyEdges.next();
			++i;
			TextSourceInfo tsi = TextSourceInfoAttributeManager.getTextSourceInfo(edge);
			
			// Progress is reported only on every 100th edge, so a network with fewer than 100
			// edges shows only the start and end values.
			if (taskMonitor != null && i % 100 == 0) {
				

				// Example: at i = 300 of 1200 edges, 300 * 100.0 / 1200 gives 25 percent.
				taskMonitor.setPercentCompleted((int) (i * 100.0 / cyEdgesSize));

				taskMonitor.setStatus("Edge " + i + " of " + cyEdgesSize);
			}

			// Holds zero, one or two identifiers, source first, depending on which endpoints are
			// non-null.
			List<String> nodeNameList = new ArrayList<String>();
			CyNode source = (CyNode) edge.getSource();
			
			if (source != null) {
				
				String cname = source.getIdentifier();
				nodeNameList.add(cname);			
			}
			
			CyNode target = (CyNode) edge.getTarget();
			if (target != null) {
			
				String cname = target.getIdentifier();
				nodeNameList.add(cname);
			}
					
			// The same conceptHash and alfaNet are passed for every edge, so all relations end up
			// in one network.
			List<Relation> relns = 
			ExtractInteractionsUtil.createBinaryRelations(nodeNameList, tsi, conceptHash, alfaNet);
			addNeededCytoscapeAttributesToAlfaProperties(relns);
			setAlfaNodeCoordinates(alfaNet, relns, source, target);
		}
		// A halted run returns here without saving, and progress stays at its last value.
		if (interrupted) {
			return;
		}
		
		taskMonitor.setStatus("Saving Agilent Literature Search network ...");
		// false excludes shared networks from the save; the call returns as soon as the saving
		// thread starts.
		saveAlfaFile(_fname, alfaNet, false);
		taskMonitor.setPercentCompleted(100);
	}
	
	/**
	 * For every role of every relation, looks up the Cytoscape node attribute "moniker" keyed by
	 * the concept's name and copies it onto the concept when present.
	 */
	private void addNeededCytoscapeAttributesToAlfaProperties(List relations) {
		Iterator rel_it = relations.iterator();
		CyAttributes node_attrs = Cytoscape.getNodeAttributes();
		while (rel_it.hasNext()) {
			Relation rel = (Relation) rel_it.next();
			Iterator role_it = rel.getRolesDangerously(RoleType.ALL).iterator();
			while (role_it.hasNext()) {
				Role role = (Role) role_it.next();
				Concept concept = role.getConcept();
				// null when the node has no moniker, in which case the concept is left unchanged.
				String canonical_name = (String) node_attrs.getStringAttribute(concept.getName(), "moniker");
				if (canonical_name != null) {
					concept.putProp("moniker", canonical_name, true);
				}
			}
		}
	}
	
	/**
	 * Collects the distinct Alfa nodes of all roles, then matches each concept name, ignoring
	 * case, against the label text of the source and target views in the current network view.
	 */
	private void setAlfaNodeCoordinates(Network alfaNet, List<Relation> relations, 
			CyNode source, CyNode target) {
		
		CyNetworkView view =  Cytoscape.getCurrentNetworkView();
		NodeView sourceView = view.getNodeView(source);
		NodeView targetView = view.getNodeView(target);
		
		//we cant do a getIdentifier on either the source or the target
		//because it will return the cytoscape node name and id
		//in the case where they are the same, it will return one value
		//in which case there is no handle to the sourceNodeView
		//or to the targetNodeView.  Instead, we must use
		//getLabel().getText() to get the actual name of the node.
		
		String sourceName = sourceView.getLabel().getText();
		String targetName = targetView.getLabel().getText();

		// contains keeps each node once and keeps the order in which nodes are first seen.
		List<Node> nodeList = new ArrayList<Node>();
		
		for (int i = 0; i < relations.size(); i++) {
			Relation reln = relations.get(i);
			List<Role> roles = reln.getRoles(RoleType.ALL);
			
			for (int j = 0; j < roles.size(); j++) {
				Role role = roles.get(j);
				Node node = role.getNode(alfaNet);
				
				if (!nodeList.contains(node)) {
					nodeList.add(node);
				}
			}
		}
		
		for (int m = 0; m < nodeList.size(); m++) {
			Node n = nodeList.get(m);
			Concept c = n.getConcept();
			String cname = c.getName();
			// The source is checked first, so when both labels carry the same name the source
			// view's box is used.
			if (cname.compareToIgnoreCase(sourceName) == 0) {
				setThisNodeCoordinates(n, sourceView);
			}
			else if (cname.compareToIgnoreCase(targetName) == 0) {
				setThisNodeCoordinates(n, targetView);
			}
		}
	}
	
	/**
	 * Stores the view's bounding box as strings: x1, y1 are the truncated position and x2, y2 the
	 * truncated position plus width and height. Example: x 10.7 and width 20.5 give x1 = 10 and x2
	 * = 31.
	 */
	private void setThisNodeCoordinates(Node node, NodeView view) {

		double sourceX = view.getXPosition();
		double sourceY = view.getYPosition();
		
		//truncate to int
		int x1 = (int) (sourceX);
		int y1 = (int) (sourceY);

		//ok, now set x2 and y2
		sourceX += view.getWidth();
		sourceY += view.getHeight();
		int x2 = (int) (sourceX);
		int y2 = (int) (sourceY);

		node.putProp("x1", new String("" + x1), false);
		node.putProp("y1", new String("" + y1), false);

		node.putProp("x2", new String("" + x2), false);
		node.putProp("y2", new String("" + y2), false);
	}
	

	/**
	 * The path is turned into a local URL on the calling thread, where a failure becomes a
	 * RuntimeException. The thread shows a wait cursor, prepares text source infos, saves, shows
	 * an error dialog on failure and restores the cursor in finally.
	 */
	public void saveAlfaFile(String save_file, final Network net, final boolean include_shared_networks) {
		final CytoscapeDesktop desktop = 
			Cytoscape.getDesktop();
		try {
			String save_file_url = URLUtils.fileToLocalURL(save_file);
			// A final copy is needed so the anonymous Runnable can capture it.
			final String save_file_url_final2 = save_file_url;

			Thread thread = new Thread( 
			    new Runnable() { 
			        public void run() { 
			        	final String save_file_url = save_file_url_final2;
						System.err.println("Saving Network to " + save_file_url);
						Cursor saved_cursor = MiscGUI.useWaitCursor(desktop);
						try {
							// Must run before saveNetwork so the text source infos are ready to be
							// written.
							TextSourceInfoImpl.prepareTSIsForSaving(net);
							
							AlfaFactory.INSTANCE.getAlfaManager().saveNetwork(save_file_url, net, include_shared_networks);
							System.err.println("Done saving file.");
						} catch (Exception e) {
							e.printStackTrace();
							JOptionPane.showMessageDialog(desktop, "Could not save network to " + save_file_url + ": " + e,
									"Save failed", JOptionPane.ERROR_MESSAGE);
						} finally {
							MiscGUI.resetCursor(saved_cursor, desktop);
						}
			        } 
			    } 
			); 
			// Errors inside the thread never reach the catch below; they are reported only through
			// the dialog.
			thread.start();

		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException("Could not save network to " + save_file, e);
		}
		
	}


	/**
	 * A second call throws, so each task takes exactly one monitor.
	 */
	public void setTaskMonitor(TaskMonitor taskMonitor) {
		if (this.taskMonitor != null) {
			throw new IllegalStateException("Task Monitor is already set");
		}
		this.taskMonitor = taskMonitor;
	}

	public String getTitle() {
		return new String("Save Cytoscape network as Agilent Literature Search network");
	}


	/**
	 * Only sets the flag; run stops before its next edge.
	 */
	public void halt() {
		 this.interrupted = true;
	}

}

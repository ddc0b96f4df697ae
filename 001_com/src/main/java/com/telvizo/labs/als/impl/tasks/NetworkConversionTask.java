/*
 * Builds an Agilent Literature Search network from a Cytoscape network one edge at a time, then
 * writes it to a file. For each edge, run takes the source and target node names and links them as
 * concepts with that edge's text sources. It then copies node attributes and on-screen positions
 * onto the concepts and nodes that come back. One nodeMap is passed to every edge's linking call.
 * Saving runs on a separate thread after the loop, so run can end before the file is written.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.obbera.basic.URLUtils;

/*
 * Converts a Cytoscape network into an Agilent Literature Search network.
 */
public class NetworkConversionTask extends AbstractTask {

	private CyNetwork network;

	private String fileName;

	public NetworkConversionTask(CyNetwork network, String file) {
		this.network = network;
		this.fileName = file;
	}

	@Override
	public final void run(TaskMonitor taskMonitor) {

		// A null file name leaves nowhere to save, so the task does nothing and reports no
		// progress.
		if (fileName == null) {
			return;
		}

		taskMonitor.setStatusMessage("Converting Cytoscape network ...");
		taskMonitor.setProgress(0d);

		Network alfaNetwork = null;
		alfaNetwork = AlfaGlobals.NetworkFactory.createNetwork();
		alfaNetwork.setName(Cy3Utils.getTitle(network));

		HashMap nodeMap = new HashMap();
		List edges = network.getEdgeList();

		int edgeCount = 0;
		int edgeTotal = edges.size();
		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			CyEdge edge = (CyEdge) iter.next();

			edgeCount++;

			SourceInfo sources = TextSourceInfoService.INSTANCE
					.getTextSourceInfo(network, edge);

			// Cancellation and progress are checked only on every 100th edge. With 250 edges,
			// checks happen at edges 100 and 200 (progress 0.4 and 0.8), and a cancel after edge
			// 200 is not noticed in the loop.
			if (edgeCount % 100 == 0) {
				// On cancel the partly built network is deleted before returning, so nothing is
				// saved.
				if (abortIfCancelled(alfaNetwork))
					return;
				taskMonitor.setProgress((double) edgeCount / (double) edgeTotal);
				taskMonitor.setStatusMessage("Edge " + edgeCount + " of "
						+ edgeTotal);
			}

			List<String> conceptNames = new ArrayList<String>(2);

			CyNode leftIdent = edge.getSource();
			if (leftIdent != null) {
				String leftName = Cy3Utils.getName(network, leftIdent);
				conceptNames.add(leftName);
			}

			CyNode rightIdent = edge.getTarget();
			if (rightIdent != null) {
				String rightName = Cy3Utils.getName(network, rightIdent);
				conceptNames.add(rightName);
			}

			List ras = InteractionTextUtil.linkConceptsWithSource(conceptNames,
					sources, nodeMap, alfaNetwork);

			copyNodeProperties(ras);

			updateNodeLocations(alfaNetwork, ras, leftIdent, rightIdent);
		}

		taskMonitor.setStatusMessage("Saving Agilent Literature Search network ...");
		// The save itself runs later on its own thread, so progress reaches 1 once saving has
		// started, not when it has finished.
		saveNetwork(fileName, alfaNetwork, false);

		taskMonitor.setProgress(1d);
	}

	/**
	 * For every concept in the given relations, finds the Cytoscape node whose name equals the
	 * concept name and copies its canonicalName and searchTerm columns onto the concept. Null
	 * columns, and concepts with no matching node, are left untouched.
	 */
	private void copyNodeProperties(List ras) {

		for (Iterator iterator = ras.iterator(); iterator.hasNext();) {
			Relation ra = (Relation) iterator.next();
			List<Role> roles = ra.getRolesDangerously(RoleSelector.INSTANCE);
			for (Iterator extent = roles.iterator(); extent.hasNext();) {
				Role spvRole = (Role) extent.next();
				Concept concept = spvRole.getConcept();

				// cy node name = concept name
				String conceptName = concept.getName();
				CyNode cyNode = Cy3Utils.findNode(network, conceptName);
				if (cyNode != null) {
					String canonicalName = (String) network.getRow(cyNode)
							.get("canonicalName", String.class);
					if (canonicalName != null) {
						concept.putProp("canonicalName", canonicalName, true);
					}
					String searchTerm = (String) network.getRow(cyNode).get(
							"searchTerm", String.class);
					if (searchTerm != null) {
						concept.putProp("searchTerm", searchTerm, true);
					}
				}
			}
		}
	}

	/**
	 * Gives each distinct network node reached through the relations' roles the bounding box of
	 * the Cytoscape node view whose label matches its concept name, ignoring case.
	 */
	private void updateNodeLocations(Network alfaNetwork, List ras,
			CyNode leftIdent, CyNode rightIdent) {

		CyNetworkView view = LitSearchServices.INSTANCE.getAdapter()
				.getCyApplicationManager().getCurrentNetworkView();
		// Node views come from the current network view, when it shows this network.
		if (view == null || view.getModel() != network) {
			return;
		}
		View<CyNode> leftNodeView = view.getNodeView(leftIdent);
		View<CyNode> rightNodeView = view.getNodeView(rightIdent);

		String leftNodeTag = leftNodeView.getVisualProperty(BasicVisualLexicon.NODE_LABEL);
		String rightNodeTag = rightNodeView.getVisualProperty(BasicVisualLexicon.NODE_LABEL);

		// Duplicates are skipped with contains, so a node shared by several roles is positioned
		// only once.
		List uniqueNodes = new ArrayList();
		for (int raIndex = 0; raIndex < ras.size(); ++raIndex) {
			Relation ra = (Relation) ras.get(raIndex);
			List roles = ra.getRoles(RoleSelector.INSTANCE);
			for (int spvIndex = 0; spvIndex < roles.size(); ++spvIndex) {
				Role supporter = (Role) roles.get(spvIndex);
				Node node = supporter.getNode(alfaNetwork);
				if (!uniqueNodes.contains(node)) {
					uniqueNodes.add(node);
				}
			}
		}
		for (int nodeIndex = 0; nodeIndex < uniqueNodes.size(); ++nodeIndex) {
			Node node = (Node) uniqueNodes.get(nodeIndex);
			String name = node.getConcept().getName();
			// If both end labels match the same name, the left (source) view wins.
			if (name.compareToIgnoreCase(leftNodeTag) == 0) {
				setNodeCoordinates(node, leftNodeView);
			} else if (name.compareToIgnoreCase(rightNodeTag) == 0) {
				setNodeCoordinates(node, rightNodeView);
			}
		}
	}

	/**
	 * Stores the view's box as four string properties. x1 and y1 are the top-left corner truncated
	 * to int, while x2 and y2 add width and height before truncating, so x=10.7 with width=30
	 * gives x1=10 and x2=40.
	 */
	private void setNodeCoordinates(Node node, View view) {
		double leftX = (Double) view.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION);
		double leftY = (Double) view.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION);
		int leftXInt = (int) leftX;
		int leftYInt = (int) leftY;

		double width = (Double) view.getVisualProperty(BasicVisualLexicon.NODE_WIDTH);
		double height = (Double) view.getVisualProperty(BasicVisualLexicon.NODE_HEIGHT);
		int rightX = (int) (leftX + width);
		int rightY = (int) (leftY + height);

		node.putProp("x1", new String("" + leftXInt), false);
		node.putProp("y1", new String("" + leftYInt), false);
		node.putProp("x2", new String("" + rightX), false);
		node.putProp("y2", new String("" + rightY), false);
	}

	/**
	 * Turns the path into a file URL and hands the write to SaveNetworkRunnable on a new thread,
	 * returning at once. An exception while converting the path or starting the thread is printed
	 * and not rethrown, so the caller sees no error.
	 */
	public final void saveNetwork(final String file, final Network alfaNetwork, boolean exportNested) {

		JFrame frame = LitSearchServices.INSTANCE.getAdapter()
				.getCySwingApplication().getJFrame();
		try {
			final String urlStr = URLUtils.pathToFileURL(file);
			new Thread(new SaveNetworkRunnable(this, urlStr, frame, alfaNetwork,
					exportNested)).start();
		} catch (final Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the cancelled flag inherited from AbstractTask. When it is set, deletes the given
	 * network if there is one and returns true so run stops.
	 */
	private boolean abortIfCancelled(Network alu) {
		if (cancelled) {
			if (alu != null) {
				alu.delete();
			}
			return true;
		}
		return false;
	}
}

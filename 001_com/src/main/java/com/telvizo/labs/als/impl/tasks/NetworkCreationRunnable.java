/*
 * Finishes a network built by NetworkCreationTask: finds the visual style, marks and clears each
 * node, creates the view, and registers the network and then the view with Cytoscape.
 * applyNodePosition is asked for every node view. A layout runs only when it returned false for
 * all of them, and its empty lock set leaves every node free to move. Finally the view is fitted
 * to its content and the network refreshed.
 */
package com.telvizo.labs.als.impl.tasks;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import com.telvizo.labs.als.impl.LitSearchServices;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskMonitor;

// Registers a newly created network, builds its view and lays it out unless nodes already have positions.
class NetworkCreationRunnable
implements Runnable {
final String
styleName;
final CyNetwork
network;
final CyLayoutAlgorithm
layoutAlgorithm;
final TaskMonitor
	monitor;
final NetworkCreationTask
	creator;

NetworkCreationRunnable(NetworkCreationTask creator, String styleName, CyNetwork network, CyLayoutAlgorithm layoutAlgorithm, TaskMonitor monitor) {
	this.creator = creator;
	this.styleName = styleName;
	this.network = network;
	this.layoutAlgorithm = layoutAlgorithm;
	this.monitor = monitor;
}

@Override
public final void run() {
	CyAppAdapter adapter = LitSearchServices.INSTANCE.getAdapter();
	VisualStyle style = NetworkCreationTask.findVisualStyle(this.creator, this.styleName, adapter);
	// The upper-case term list is fetched once and reused when marking every node.
	List known = NetworkCreationTask.listUpperCaseTerms(this.creator);
	Iterator
	   nodeIterator = this.network.getNodeList().iterator();

	while (nodeIterator.hasNext()) {
		CyNode node = (CyNode) nodeIterator.next();
		NetworkCreationTask.markNode(this.creator, this.network, node, known);
		LitSearchServices.INSTANCE.clearNodeAttribute(this.network, node);
	}

	Cy2Mimic mimic = Cy2Mimic.INSTANCE;
	CyNetworkView networkView = mimic.createNetworkView(this.network, Cy3Utils.getTitle(
	   this.network), style);
	// The network is registered before its view, and layout runs only after both are registered.
	adapter.getCyNetworkManager().addNetwork(this.network);
	adapter.getCyNetworkViewManager().addNetworkView(networkView);
	boolean allManual = true;
	Iterator
	   nodeViewIterator = networkView.getNodeViews().iterator();

	while (nodeViewIterator.hasNext()) {
		View<CyNode>
		   n = (View) nodeViewIterator.next();
		if (this.creator.applyNodePosition(n)) {
			allManual = false;
		}
	}

	// One node with a stored position is enough to skip the automatic layout.
	if (allManual) {
		Set
		   viewsToLock = new HashSet(0);
		Cy3Utils.applyLayout(this.layoutAlgorithm, this.monitor, viewsToLock, networkView);
	}

	networkView.fitContent();
	LitSearchServices.INSTANCE.refreshNetwork(this.network);
}
}

// End NetworkCreationRunnable.java

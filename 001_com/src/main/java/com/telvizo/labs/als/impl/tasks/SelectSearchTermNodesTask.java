/*
 * Selects the nodes in the current network view whose searchTerm column holds the value searchTerm
 * in any letter case. All other nodes are deselected, and the network is then refreshed.
 */
package com.telvizo.labs.als.impl.tasks;

import java.util.Collection;
import java.util.Iterator;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyRow;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

import com.telvizo.labs.als.impl.LitSearchServices;

public class SelectSearchTermNodesTask extends AbstractTask {
	/**
	 * Select exactly those nodes of the current view that are marked as search terms.
	 *
	 * @param taskMonitor A given instance of TaskMonitor
	 */
	@Override
	final public void run(TaskMonitor taskMonitor) {
		CyNetworkView view = Cy2Mimic.INSTANCE.getCurrentNetworkView();
		CyNetwork cyNetwork = (CyNetwork) view.getModel();

		for (Iterator itr = ((Collection) view.getNodeViews()).iterator(); itr.hasNext();) {
			View nodeView = (View) itr.next();
			CyRow row = cyNetwork.getRow((CyIdentifiable) nodeView.getModel());
			// A node with no value in the column yields null, and equalsIgnoreCase returns false
			// for a null argument, so such a node is deselected.
			String attr = (String) row.get("searchTerm", String.class);
			boolean isSearchTerm = "searchTerm".equalsIgnoreCase(attr);
			Cy3Utils.setSelected(cyNetwork, (CyIdentifiable) nodeView.getModel(), isSearchTerm);
		}

		LitSearchServices.INSTANCE.refreshNetwork(cyNetwork);
	}
}

/*
 * Gathers the text sources behind edges related to a clicked network object, merges them, and
 * shows the sentences in a window built on the Swing event thread. The task is also that window's
 * panel event listener: onPanelEvent removes a sentence from every edge, in every loaded network,
 * whose sources list the given source name. One icon is shared by all tasks through a static
 * field, and getLocation lets ResultsDisplayRunnable read a task's point.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.NetworkEdgeSelection;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.quattrolite.event.PanelEventListener;
import com.telvizo.labs.quattrolite.gui.SentenceWindow;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

public class SentenceSearchTask extends AbstractTask implements
		PanelEventListener {

	/**
	 * Set through setIcon and read for each window this class opens; it stays null until set.
	 */
	private static Image icon;

	private CyIdentifiable netObject;

	private Component parentComponent;

	private Point location;

	public SentenceSearchTask(CyIdentifiable netobj, Component component,
			Point location) {
		this.netObject = netobj;
		this.parentComponent = component;
		this.location = location;
	}

	public static final void setIcon(Image image) {
		SentenceSearchTask.icon = image;
	}

	@Override
	public final void run(TaskMonitor taskMonitor) {

		// Check to see if edges and/or nodes are selected
		List items = collectSelectedItems();
		NetworkEdgeSelection ns = SelectionUtil.relatedEdges(netObject);

		Set edges = ns.getEdges();
		CyNetwork network = ns.getNetwork();

		// Stays null until some edge has sources, so no window appears when none of the related
		// edges carry text. Otherwise each edge's sources are merged into one fresh
		// SentenceSourceInfo.
		SourceInfo sources = null;
		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			CyEdge edge = (CyEdge) iter.next();

			SourceInfo sources2 = TextSourceInfoService.INSTANCE
					.getTextSourceInfo(network, edge);

			if (sources2 != null) {
				if (sources == null) {
					sources = new SentenceSourceInfo();
				}
				sources.merge(sources2);
			}
		}
		if (sources != null) {
			String title2 = LitSearchServices.INSTANCE.buildQueryWithTerms(null,
					items, network, " Agilent Literature Search Sentences");
			Component parent = parentComponent;
			// Without a given component, the main application frame becomes the window's parent.
			if (parent == null) {
				parent = LitSearchServices.INSTANCE.getAdapter()
						.getCySwingApplication().getJFrame();
			}
			showResults(items, sources, parent, title2);
		}
	}

	private void showResults(List items, SourceInfo sources2,
			Component parent, String title2) {
		// Window creation is queued on the Swing event thread rather than done on the thread
		// running this task.
		SwingUtilities.invokeLater(new ResultsDisplayRunnable(this, items,
				sources2, parent, title2));
	}

	/**
	 * Lists the current network's selected edges, then its selected nodes, and puts the clicked
	 * object first if it is not already selected. With no current network the list is empty, even
	 * of the clicked object.
	 */
	private List collectSelectedItems() {
		LinkedList flatted = new LinkedList();

		CyNetwork current = LitSearchServices.INSTANCE.getAdapter()
				.getCyApplicationManager().getCurrentNetwork();
		if (current == null) {
			return flatted;
		}

		List nodes = CyTableUtil.getNodesInState(current, CyNetwork.SELECTED, true);
		List edges = CyTableUtil
				.getEdgesInState(current, CyNetwork.SELECTED, true);

		for (Iterator iter = edges.iterator(); iter.hasNext();) {
			CyEdge edge = (CyEdge) iter.next();
			flatted.add(edge);
		}
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			CyNode node = (CyNode) iter.next();
			flatted.add(node);
		}

		if (this.netObject != null && !flatted.contains(netObject)) {
			flatted.addFirst(netObject);
		}
		return flatted;
	}

	@Override
	public final void onPanelEvent(SentenceWindow panel, Object event,
			SourceInfo source, String name, String sentence) {
		Set nets = LitSearchServices.INSTANCE.getAdapter()
				.getCyNetworkManager().getNetworkSet();
		for (Iterator iter2 = nets.iterator(); iter2.hasNext();) {
			CyNetwork network = (CyNetwork) iter2.next();
			List edges = network.getEdgeList();
			for (Iterator iter = edges.iterator(); iter.hasNext();) {
				CyEdge edge = (CyEdge) iter.next();
				SourceInfo sources = TextSourceInfoService.INSTANCE
						.getTextSourceInfo(network, edge);
				if (sources != null) {
					if (sources.hasSource(name)) {
						boolean changed = sources.removeSentence(name, sentence,
								true);
						if (changed) {
							if (sources.isEmpty()) {
								LitSearchServices.INSTANCE.refreshEdge(edge, network);
							} else {
								TextSourceInfoService.INSTANCE
										.setTextSourceInfo(network, edge,
												sources);
							}
						}
					}
				}
			}
		}
	}

	final static Point getLocation(SentenceSearchTask task) {
		return task.location;
	}

	static final Image getIcon() {
		return icon;
	}
}

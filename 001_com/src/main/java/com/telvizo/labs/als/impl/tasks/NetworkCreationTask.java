package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.SwingUtilities;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.events.AboutToRemoveNodesListener;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;

/**
 * Builds a Cytoscape network from an ALFA network, with one node per concept and one edge per pair
 * of interaction roles in each relation, then hands layout and styling to the Swing event thread.
 */
public class NetworkCreationTask extends AbstractTask {
	private Network alfaNetwork;
	/**
	 * Filled in run with CyNode to ALFA Node entries. applyNodePosition reads them back, and the
	 * NodeRemovalCleaner registered at the end of run receives this same map.
	 */
	private Map nodeMap;
	private String nodeAttribute;
	private List searchTerms;
	private AgilentLiteratureSearch plugin;
	private String title;

	/**
	 * Constructor
	 *
	 * @param alfaNetwork The ALFA Network to mimic
	 * @param nodeMap     The CyNode -> ALFA Node map
	 * @param searchTerms List of search terms
	 * @param nodeAttribute The name of the attribute used to generate the term
	 * @param theTitle The title for the network
	 * @param pl  parent pl
	 */
	public NetworkCreationTask(Network alfaNetwork, Map nodeMap,
	                           List searchTerms, String nodeAttribute, String theTitle, AgilentLiteratureSearch pl) {
		this.alfaNetwork = alfaNetwork;
		this.nodeMap = nodeMap;
		this.nodeAttribute = nodeAttribute;
		this.searchTerms = searchTerms;
		this.plugin = pl;
		this.title = theTitle;
	}

	/**
	 * Compute the title for the network based on the search terms
	 *
	 * @param title the preferred title, or null to build one from the search terms
	 * @param searchTerms the search terms
	 * @return a title not used by any existing network
	 */
	private String networkTitle(String title, List searchTerms) {

// Create Title
		StringBuffer buff = new StringBuffer();
		int length = 0;
		String newTitle;
		// A non-null title is used as given. Only the built title reads searchTerms, so
		// searchTerms may be null only when title is not.
		if (title != null)
			newTitle = title;
		else {
			int nTerms = searchTerms.size();
			for (int idx = 0; idx < nTerms; idx++) {
				String term = (String) searchTerms.get(idx);
				buff.append(term);
				length += term.length();

				// The length check runs after the term is appended, so the title can pass 35
				// characters: terms of 20 and 18 characters reach 38 and get "..." after the
				// second. Separators are not counted.
				if (length >= 35) {
					buff.append("...");
					break;
				}

				// Two terms give "A & B" and three give "A, B, & C"; nothing follows the last
				// term.
				if (idx < nTerms - 1) {
					if (nTerms == 2)
						buff.append(" & ");
					else if (idx == nTerms - 2)
						buff.append(", & ");
					else
						buff.append(", ");
				}
			}
			newTitle = buff.toString();
		}
// Ensure no existing network has this title
		return uniqueTitle(newTitle);
	}

	/**
	 * Appends -1, -2, ... until no network has that title, so if "Net" and "Net-1" are taken the
	 * result is "Net-2". Each try scans every network.
	 */
	private String uniqueTitle(String baseTitle) {
		if (isTitleAvailable(baseTitle))
			return baseTitle;

		int idx = 0;
		String newTitle;
		do {
			idx++;
			newTitle = baseTitle + '-' + idx;
		} while (!isTitleAvailable(newTitle));

		return newTitle;
	}

	private boolean isTitleAvailable(String title) {
		CyAppAdapter adapter = LitSearchServices.INSTANCE.getAdapter();
		for (CyNetwork testNetwork : adapter.getCyNetworkManager().getNetworkSet()) {
			String testTitle = Cy3Utils.getTitle(testNetwork);
			// title is the receiver, so a network whose title is null never blocks a name.
			if (title.equals(testTitle))
				return false;
		}
		return true;
	}

	/**
	 * Perform the actual task
	 */
	@Override
	final public void run(TaskMonitor taskMonitor) {
		List nodes = alfaNetwork.getNodes();

		// An ALFA network without nodes creates no Cytoscape network; only the plugin status
		// message reports it.
		if (nodes.size() == 0) {
			this.plugin.setStatusMessage(
			        "No network for query matches (no evidence).");
			return;
		}

		taskMonitor.setStatusMessage("Converting network ...");
		taskMonitor.setProgress(0.0);
		List relations = alfaNetwork.getRelations(false);

		CyNetwork cyNetwork = null;
		// ***************************************
		// Build network nodes
		// ***************************************
		String alfaName = alfaNetwork.getName();

		// The title comes from the ALFA network name, or from the search terms when the name is
		// null. this.title is passed to applyLayout separately.
		String title = networkTitle(alfaName, searchTerms);
		Cy2Mimic mimic = Cy2Mimic.INSTANCE;
		CyNetwork theNetwork = cyNetwork = mimic.createNetwork(title);

		for (Iterator itr = nodes.iterator(); itr.hasNext();) {
			Node node = (Node) itr.next();
			Concept concept = node.getConcept();
			String name = concept.getName();
			// Nodes are looked up by concept name, so concept names identify nodes in this
			// network.
			CyNode cyNode = mimic.getCyNode(theNetwork, name, true);
			nodeMap.put(cyNode, node);
			LitSearchServices.INSTANCE.applyNodeHighlight(theNetwork, cyNode, concept, nodeAttribute);
		}

		// ***************************************
		// Now, do the relations/edges
		// ***************************************
		int nRelations = relations.size();
		// Starts at -1 so the first relation counts as 0 and passes the cancel and progress check
		// at once. The check then repeats every 100 relations.
		int relationCount = -1;

		for (Iterator itr = relations.iterator(); itr.hasNext();) {
			Relation relation = (Relation) itr.next();
			relationCount++;

			if (relationCount % 100 == 0) {
				if (abortIfCancelled(theNetwork))
					return;
				taskMonitor.setProgress(relationCount / (double) nRelations);
				taskMonitor.setStatusMessage("Relation " + relationCount + " of " + nRelations);
			}

			// One SourceInfo per relation. Each edge built from it gets the relation's evidence
			// plus any stored evidence merged in for that relation's earlier edges.
			SourceInfo sourceInfo = new SentenceSourceInfo();
			SourceInfo relSourceInfo = TextSourceUtils.getSourceInfo(relation);

			if (relSourceInfo != null)
				sourceInfo.merge(relSourceInfo);

			// Relations with fewer than two interaction roles add no edges. With n roles every
			// unordered pair gets an edge, so 3 roles give 3 edges and 4 give 6.
			if (relation.getNumRoles(RoleSelector.INTERACTION) > 1) { // both source & target
				List roles = relation.getRoles(RoleSelector.INTERACTION);

				// Create all interaction edges between all pairs of roles
				for (int idx1 = 0; idx1 <= roles.size() - 1; idx1++) {
					Role simpleRole1 = (Role) roles.get(idx1);
					Concept concept1 = simpleRole1.getConcept();
					// Nodes reached only through roles get no highlight and no nodeMap entry.
					CyNode cySource = mimic.getCyNode(theNetwork, concept1.getName(), true);

					for (int idx2 = idx1 + 1; idx2 < roles.size(); idx2++) {
						Role simpleRole2 = (Role) roles.get(idx2);
						Concept concept2 = simpleRole2.getConcept();
						CyNode cyTarget = mimic.getCyNode(theNetwork, concept2.getName(), true);

						CyEdge cyEdge = mimic.getCyEdge(theNetwork, cySource, cyTarget, "interaction",
						                                AgilentLiteratureSearch.EDGE_TYPE_TO_GENERATE, true);
						SourceInfo edgeSourceInfo
						         = TextSourceInfoService.INSTANCE.getTextSourceInfo(theNetwork, cyEdge);
						// Evidence already stored on the edge, for example from an earlier
						// relation with the same pair, is merged in before the write, so the write
						// keeps it.
						if (edgeSourceInfo != null) {
							sourceInfo.merge(edgeSourceInfo);
							CyRow row = theNetwork.getRow(cyEdge);
							row.set("HasTSI", "true");
						}
						TextSourceInfoService.INSTANCE.setTextSourceInfo(theNetwork, cyEdge, sourceInfo);

						// Copy the interaction source
						String interactionType = (String) relation.getPropValue("InteractionSource", false);
						if (interactionType != null) {
							Cy3Utils.defineAndSetStringAttribute(theNetwork, cyEdge, "InteractionSource", interactionType);
						}
					}
				}
			}
		}

		// Covers the relations after the last multiple of 100. A cancelled run destroys the
		// partial network and registers no listener.
		if (abortIfCancelled(theNetwork)) {
			return;
		}

		taskMonitor.setStatusMessage("Creating Cytoscape Network...");

		CyAppAdapter adapter = LitSearchServices.INSTANCE.getAdapter();

		// Registered only for networks that were fully built. The cleaner receives both theNetwork
		// and nodeMap.
		adapter.getCyServiceRegistrar().registerService(
		        new NodeRemovalCleaner(theNetwork, nodeMap),
		        AboutToRemoveNodesListener.class,
		        new Properties());

		CyLayoutAlgorithmManager algo = adapter.getCyLayoutAlgorithmManager();

		CyLayoutAlgorithm layout;
		// Networks with fewer than 250 edges use the hierarchical layout when it is installed.
		// Larger networks, or a missing hierarchical layout, use the default.
		int THRESHOLD = 250; // below this, use hierarchical...

		if (cyNetwork.getEdgeCount() < THRESHOLD) {
			layout = algo.getLayout("hierarchical");

			if (layout == null) {
				layout = algo.getDefaultLayout();
			}
		} else
			layout = algo.getDefaultLayout();

		// Layout runs later on the Swing event thread, so run returns before it happens.
		applyLayout(theNetwork, layout, this.title, taskMonitor);
		this.plugin.setStatusMessage("");
	}

	/**
	 * Returns true after destroying the given network if the task was cancelled. Callers must then
	 * return at once.
	 */
	private boolean abortIfCancelled(CyNetwork cyNetworkToDelete) {
		if (this.cancelled) {
			this.plugin.setStatusMessage("aborted search, removing partial network.");
			if (cyNetworkToDelete != null) {
				LitSearchServices.INSTANCE.getAdapter().getCyNetworkManager().destroyNetwork(cyNetworkToDelete);
			}
			return true;
		}

		return false;
	}

	private void applyLayout(CyNetwork cyNetwork, CyLayoutAlgorithm layout, String title, TaskMonitor tm) {
		Runnable r = new NetworkCreationRunnable(this, title, cyNetwork, layout, tm);

		SwingUtilities.invokeLater(r);
	}

	/**
	 * Post-process search terms into upper-case strings
	 *
	 * @return upper-case version of 'searchTerms'
	 */
	private List upperCaseSearchTerms() {
		List upperCaseTerms = new ArrayList(searchTerms.size());

		for (Iterator itr = searchTerms.iterator(); itr.hasNext();) {
			String term = (String) itr.next();
			upperCaseTerms.add(term.toUpperCase());
		}
		return upperCaseTerms;
	}

	/**
	 * Mark the node as a search term if it already carries that marking or if one of its aliases
	 * matches a search term; otherwise mark it as not a search term. Search terms are selected.
	 */
	private void markNode(CyNetwork cyNetwork, CyNode node, List upperCaseSearchTerms) {

		// An existing marking wins: the node is only selected or deselected to match it, and
		// aliases are not checked.
		String attr = LitSearchServices.INSTANCE.getNodeAttribute(cyNetwork, node);

		if (attr != null) {
			Cy3Utils.setSelected(cyNetwork, node, "searchTerm".equals(attr));
			return;
		}

		String label = (String) Cy3Utils.getName(cyNetwork, node);
		// Matching ignores case because both sides are upper-cased. The first alias equal to a
		// search term marks and selects the node.
		List aliases = TextSourceUtils.getAliases(label);

		for (Iterator iterator = aliases.iterator(); iterator.hasNext();) {
			label = (String) iterator.next();
			label = label.toUpperCase();

			if (upperCaseSearchTerms.contains(label)) {
				Cy3Utils.setSelected(cyNetwork, node, true);
				LitSearchServices.INSTANCE.setNodeAttribute(cyNetwork, node, "searchTerm");
				return;
			}
		}
		LitSearchServices.INSTANCE.setNodeAttribute(cyNetwork, node, "notSearchTerm");
		Cy3Utils.setSelected(cyNetwork, node, false);
	}

	/**
	 * Creates a VisualStyle with the given name.  If no name is given or no style could be
	 * created, returns the current VisualStyle.
	 *
	 * @param vStyleName The name for the new VisualStyle, or null.
	 * @return The VisualStyle as described
	 */
	private VisualStyle createOrCurrentStyle(String vStyleName, CyAppAdapter adapter) {
		VisualStyle vsToReturn = null;

		// Falls back to the current style both when no name is given and when the factory returns
		// null.
		if (vStyleName != null) {
			vsToReturn = adapter.getVisualStyleFactory().createVisualStyle(vStyleName);
		}

		if (vsToReturn == null) {
			vsToReturn = Cy3Utils.getCurrentVisualStyle(adapter);
		}

		return vsToReturn;
	}

	/**
	 * Try to set the node's position
	 *
	 * @param view  The view of node whose position should be set
	 * @return      True if the position was able to be set
	 */
	final public boolean applyNodePosition(View view) {
		CyNode node = (CyNode) view.getModel();
		// Returns false and leaves the node where it is when it has no ALFA node or no x1
		// property. When x1 is present, y1 must be present too, and both must parse as doubles.
		Node alfaNode = (Node) nodeMap.get(node);

		if (alfaNode == null)
			return false;

		Object obj = alfaNode.getPropValue("x1", false);

		if (obj == null)
			return false;

		String xStr = obj.toString();
		String yStr = alfaNode.getPropValue("y1", false).toString();
		double alfaX = Double.parseDouble(xStr);
		double alfaY = Double.parseDouble(yStr);
		view.setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, alfaX);
		view.setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, alfaY);
		return true;
	}

	// given a visual style name, create a visual style from the factory or return the current
	// visual style.
	static final VisualStyle findVisualStyle(NetworkCreationTask networkCreationTask, String styleName, CyAppAdapter adapter) {
		return networkCreationTask.createOrCurrentStyle(styleName, adapter);
	}

	// for each search term, make it upper case
	static final List listUpperCaseTerms(NetworkCreationTask networkCreationTask) {
		return networkCreationTask.upperCaseSearchTerms();
	}

	// mark a node as search term (and select it) if it matches a search term
	static final void markNode(NetworkCreationTask networkCreationTask, CyNetwork cyNetwork, CyNode node, List searchTerms) {
		networkCreationTask.markNode(cyNetwork, node, searchTerms);
	}
}

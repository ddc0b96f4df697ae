package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleType;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.ALSUtils;
import com.telvizo.labs.als.impl.TextSourceInfoAttributeManager;
import com.telvizo.labs.als.impl.menus.EvidenceMenuItemMonitor;
import com.telvizo.labs.litsearch.LSLogHandler;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.QueryResult;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.AlfaUtils;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.layout.CyLayoutAlgorithm;
import cytoscape.layout.CyLayouts;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.task.util.TaskManager;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CyNetworkView;

import giny.model.Edge;
import giny.model.GraphObject;
import giny.model.Node;
import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extend the network for a selected node
 */
public class DiscoverConnectionAction extends CytoscapeAction {
	private static final long serialVersionUID = 9003904190669164341L;

	private static final String ACTION_NAME = "Discover Connections from the Literature";
	public static final String TOOLTIP_ENABLED = "perform an Agilent Literature Search to attempt to connect two nodes via the literature.";
	public static final String TOOLTIP_DISABLED = "<HTML>enabled when two nodes are selected and a search is not in progress</HTML>";

	private GraphObject clickedOn = null;
	boolean interrupted = false;
	private LitSearch _litsearcher;
	private CyAttributes _edge_attrs = Cytoscape.getEdgeAttributes();
	private CyAttributes _node_attrs = Cytoscape.getNodeAttributes();
	private EvidenceMenuItemMonitor _extend_network_monitor;
	private LSLogHandler _logger;

	public DiscoverConnectionAction(LitSearch litsearcher, GraphObject clickedOn, LSLogHandler logger) {
		super(ACTION_NAME);
		ensureNonNullLitSearch(litsearcher);
		_litsearcher = litsearcher;
		this.clickedOn = clickedOn;
		_logger = logger;
	}

	private void ensureNonNullLitSearch(LitSearch litsearcher) {
		if (litsearcher == null) {
			MiscUtils
					.throwIllegalArgumentException("DiscoverConnectionAction constructor must be given a non-null litsearcher");
		}
	}

	public void setMonitor(EvidenceMenuItemMonitor extend_network_monitor) {
		_extend_network_monitor = extend_network_monitor;
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		// The task takes whatever monitor was set at this moment, so a later setMonitor call does
		// not reach a task that is already running.
		DiscoverConnectionTask task = new DiscoverConnectionTask(_extend_network_monitor, _logger);

		// Configure JTask Dialog Pop-Up Box
		JTaskConfig jTaskConfig = new JTaskConfig();
		jTaskConfig.setOwner(Cytoscape.getDesktop());
		jTaskConfig.displayCloseButton(true);
		jTaskConfig.displayCancelButton(true);
		jTaskConfig.displayStatus(true);
		jTaskConfig.displayTimeElapsed(true);
		// The dialog is non-modal and disposes itself, so the desktop stays usable while the
		// search runs in its own thread.
		jTaskConfig.setAutoDispose(true);
		jTaskConfig.setModal(false);

		// Execute Task in New Thread; pops open JTask Dialog Box.
		TaskManager.executeTask(task, jTaskConfig);
	}

	/**
	 * Class to handle the actual execution of the extend operation
	 */
	private class DiscoverConnectionTask extends AbstractEvidenceTask {

		public DiscoverConnectionTask(EvidenceMenuItemMonitor menuMonitor, LSLogHandler logger) {
			super(menuMonitor, logger);
		}

		@Override
		public void run() {
			QueryResult qr;

			final String opName = "Extend Network";
			Set<Node> cyNodes = SelectionUtils.computeSelectedNodes(clickedOn);

			if (!ensureLitSearcher(opName)) {
				return; // we are all done
			}

			// validate nodes (throw dialog and/or abort if some nodes don't
			// have necessary attribute)
			setOpAttributeName(AgilentLiteratureSearch.computeEvidenceAttribute()); // must
																					// be
																					// done
																					// first!
			// nodes which have the node attribute for op
			Set<Node> okNodes = ensureNodesHaveAttribute(cyNodes);
			// Null means the user declined, or no selected node had the attribute. An empty
			// selection is not caught here: it arrives as an empty set and goes on to the search.
			if (okNodes == null) {
				Cytoscape.getDesktop().setStatusBarMsg(opName + "--aborted.");
				return; // abort, either user decided to abort or no nodes have
						// attribute
			} else if (okNodes.isEmpty() && !cyNodes.isEmpty()) { // all
																	// nodes
																	// removed
																	// because
																	// of
																	// missing
																	// attribute
				Cytoscape
						.getDesktop()
						.setStatusBarMsg(
								opName
										+ "--aborted--all terms were removed because of missing attribute '"
										+ getOpAttributeName() + "'.");
				return;
			}

			// do the initial search and display the results
			qr = setupAndRunNoGuiLitsearcher(okNodes, opName);
			if (qr == null) {
				return; // search has been aborted
			}
			// Evidence is matched against all selected nodes, not only okNodes. Nodes without the
			// attribute simply match no relation in isNodePresent.
			final EvidenceInfo eInfo = computeEvidence(qr.getNetwork(), cyNodes);
			displayEvidenceInfo(opName, getOpAttributeName(), eInfo, true);
		}

		/**
		 * @param opName
		 * @return query result, or null if search was aborted
		 */
		private QueryResult setupAndRunNoGuiLitsearcher(Set<Node> cyNodes, String opName) {
			getNoGUILitsearcher().getSearchManager().setUserContextConceptLexicon(
					_litsearcher.getConceptLexiconName());
			List<String> terms = buildTermsList(cyNodes);
			List<String> context = null; // default: no context
			if (_litsearcher.getUseContext()) {
				context = _litsearcher.getContext();
			}
			List<String> queries = buildQueriesList(terms, context);
			getFeedbackListener().prepareForSearch(queries.size());
			getFeedbackListener().setTaskMonitor(getTaskMonitor());

			// handle absurdly large query counts
			final int max_queries = getNoGUILitsearcher().getSearchLimits().getQueryLimit();
			if (queries.size() > max_queries) {
				Cytoscape
				.getDesktop()
				.setStatusBarMsg(
						opName
								+ "--truncating--"
								+ "your selections would require a search with "
								+ queries.size()
								+ " queries, but we are limited to "
								+ max_queries
								+ " queries, so we will only do the first "
								+ max_queries + ".");
				final List<String> new_queries = new ArrayList<String>();
				// The kept part is copied into a new list, so queries no longer depends on the
				// original list. With 250 queries and a limit of 100, only the first 100 are
				// searched.
				new_queries.addAll(queries.subList(0, max_queries));
				queries = new_queries;
			}

			QueryResult qr = getNoGUILitsearcher().searchWithNoGUI(queries, terms, context,
					_litsearcher.getMaxEngineMatches(), _litsearcher.getInteractionLexicon(), null,
					null);
			if (qr.isAborted()) {
				Cytoscape.getDesktop().setStatusBarMsg(opName + "--aborted.");
				return null;
			}
			return qr;
		}

		/**
		 * @param nodes
		 *            : the nodes to check; the set itself is not modified.
		 * @return the given nodes if all have the attribute, the subset of
		 *         nodes that have it if the user agrees to ignore the rest, or
		 *         null to abort.
		 */
		private Set<Node> ensureNodesHaveAttribute(Set<Node> nodes) {
			Iterator<Node> it = nodes.iterator();
			boolean missing_attribute = false;
			Set<Node> new_nodes = new HashSet<Node>();
			for (it = nodes.iterator(); it.hasNext();) {
				Node node = it.next();
				if (isTermValid(node)) {
					new_nodes.add(node);
				} else {
					missing_attribute = true;
				}
			}
			if (!missing_attribute) {
				return nodes; // all nodes are valid
			} else if (new_nodes.isEmpty()) { // no valid nodes
				MiscGUI
						.presentMessageDialog(
								null,
								"All Nodes are Missing Attribute",
								"<HTML>All Nodes are missing the attribute '"
										+ getOpAttributeName()
										+ "'. <P>You must edit your node attributes or change the attribute to use for extending network.",
								Cytoscape.getDesktop());
				return null;
			}
			//
			// Ask user if they ok ignoring some but not all nodes with missing
			// attribute
			//
			int answer = MiscGUI
					.presentYesNoDialog(
							null,
							"Some Nodes are Missing Attribute",
							"Some node(s) associated with your selections don't have attribute '"
									+ getOpAttributeName()
									+ "'. Do you wish to continue and ignore all nodes with missing attributes?",
							Cytoscape.getDesktop(), null);
			if (answer != 0) {
				return null;
			}
			return new_nodes; // valid subset of user selections
		}

		public EvidenceInfo computeEvidence(Network alfaNet, Set<Node> cyNodes) {
			Map<Edge, Integer> edgeToNumNewSentencesMap = new HashMap<Edge, Integer>();
			CyNetwork cyNet = Cytoscape.getCurrentNetwork(); // already existing
																// and new
																// interactions
			CyNetworkView view = Cytoscape.getCurrentNetworkView();
			// The network and view are fetched before this check. A null network yields an
			// EvidenceInfo with empty collections, not nulls.
			if (alfaNet == null) {
				return new EvidenceInfo(null, null);
			}
			Set<Node> newNodes = new HashSet<Node>();
			List<Relation> relations = alfaNet.getRelations(false);
			getTaskMonitor().setStatus("found " + relations.size() + " Relations");
			Map<String, CyNode> nameToNode = createNameToNodeMap();
			for (Iterator<Relation> jt = relations.iterator(); jt.hasNext();) {
				Relation reln = (Relation) jt.next();
				TextSourceInfo alfaTSI = AlfaUtils.getTextSourceInfoForRelation(reln);
				int original_tsi_size = 0;
				int new_tsi_size = 0;

				for (Iterator<Node> it = cyNodes.iterator(); it.hasNext();) {
					final Node node = it.next();
					if (!isNodePresent(node, reln)) {
						continue;
					}

					if (reln.getNumRoles(RoleType.ALL) > 1) {
						List<Role> roles = reln.getRoles(RoleType.ALL);
						// This walks every role, including the one for the selected node itself.
						// That role is skipped below, so edges go only to the other concepts.
						for (int k = 0; k <= roles.size() - 1; k++) {
							Role firstRole = roles.get(k);
							Concept concept = firstRole.getConcept();
							CyNode firstCyNode = getNodeMatchingCanonicalName(concept.getName(),
									nameToNode);
							if (node.equals(firstCyNode)) {
								continue;
							}
							// Only nodes not yet in the current network are recorded as new. These
							// are the only nodes the layout below is allowed to move.
							if (!cyNet.containsNode(firstCyNode)) {
								cyNet.addNode(firstCyNode);
								final NodeView cnView = view.getNodeView(firstCyNode);
								System.out.println("Node View '" + firstCyNode.getIdentifier()
										+ "' =" + (cnView != null));
								// TODO: do we need to move to nearest node and
								// lock position in future?
								addNodeAliases(firstCyNode, concept,
										ConceptLexiconManager.INSTANCE.getConceptLexiconName());
								newNodes.add(firstCyNode);
								cyNet.setSelectedNodeState(firstCyNode, true);
							}
							// The final true lets this call create the edge when none exists
							// between the two nodes for this interaction type.
							CyEdge thisEdge = Cytoscape.getCyEdge(firstCyNode, node, "interaction",
									AgilentLiteratureSearch.EDGE_TYPE_TO_GENERATE, true);
							cyNet.addEdge(thisEdge);
							ALSUtils.setNumConnectionsAttribute(cyNet, firstCyNode);
							TextSourceInfo original_tsi = TextSourceInfoAttributeManager
									.getTextSourceInfo(thisEdge);
							TextSourceInfo tsi = new TextSourceInfoImpl();
							if (alfaTSI != null) {
								tsi.merge(alfaTSI);
							}
							// the size belongs to this edge only
							original_tsi_size = 0;
							if (original_tsi != null) {
								original_tsi_size = original_tsi.getNumAllSentences();
								tsi.merge(original_tsi);
								_edge_attrs.setAttribute(thisEdge.getIdentifier(), "HasTSI",
										"true");
							}
							new_tsi_size = tsi.getNumAllSentences();
							// returns map of edges/records which have new
							// sentences setup for display
							Integer added_entries = new Integer(new_tsi_size - original_tsi_size);
							if (added_entries > 0) {
								edgeToNumNewSentencesMap.put(thisEdge, added_entries);
								TextSourceInfoAttributeManager.setTextSourceInfo(thisEdge, tsi);
							}

							Set<String> allSentences = tsi.getAllSentences();
							_edge_attrs.setAttribute(thisEdge.getIdentifier(),
									"nbrSentences", new Integer(allSentences.size()));

							int sourceCount = 0;
							// The sources are only reachable through an iterator, so they are
							// counted by stepping through it.
							for (Iterator<String> it2 = tsi.getSources(); it2.hasNext(); ++sourceCount) {
								it2.next();
							}

							_edge_attrs.setAttribute(thisEdge.getIdentifier(),
									"NumberOfSources", new Integer(sourceCount));

							// this may be null
							String infoSrc = (String) reln.getPropValue(
									"InteractionSource", false);
							if (infoSrc != null) {
								_edge_attrs.setAttribute(thisEdge.getIdentifier(),
										"InteractionSource", infoSrc);
							}
						} // for k
					} // if roles
				} // for all nodes
			}
			// Connection counts for the selected nodes and the layout run only when at least one
			// node was added.
			if (!newNodes.isEmpty()) {
				for (Iterator<Node> it = cyNodes.iterator(); it.hasNext();) {
					final Node node = (Node) it.next();
					ALSUtils.setNumConnectionsAttribute(cyNet, node);
				}
				// The view is redrawn first so existing positions are current before the new nodes
				// are placed around them.
				view.redrawGraph(false, false); // sync up location updates
												// before newNodes are laid out
				CyLayoutAlgorithm algor = CyLayouts.getLayout("force-directed");
				// Falls back to the default layout when no layout is registered under
				// "force-directed".
				if (algor == null)
					algor = CyLayouts.getDefaultLayout();
				System.out.println("ALGORITHM = " + algor);
				// Every node view that is not new gets locked, so the layout moves only the added
				// nodes.
				NodeView[] lockedNodes = determineNodesViewsToLock(view, newNodes);
				algor.lockNodes(lockedNodes);
				algor.setSelectedOnly(true);
				algor.doLayout(view);
			}
			return new EvidenceInfo(newNodes, edgeToNumNewSentencesMap);
		}

		@SuppressWarnings("unused")
		private CyNode[] determineNodesToLock(CyNetwork net, Set<Node> newNodes) {
			CyNode node = null;
			Iterator<CyNode> it = net.nodesIterator();
			List<CyNode> lockNodes = new ArrayList<CyNode>();
			while (it.hasNext()) {
				node = it.next();
				if (newNodes.contains(node)) {
					net.setSelectedNodeState(node, true);
					System.out.println("NEW node=" + node.getIdentifier());
				} else {
					System.out.println("LOCK node=" + node.getIdentifier());
					lockNodes.add(node);
				}
			}
			return lockNodes.toArray(new CyNode[lockNodes.size()]);
		}

		/**
		 * Splits the view's nodes into new and old. Only the old ones are returned, as the views
		 * to lock.
		 */
		private NodeView[] determineNodesViewsToLock(CyNetworkView netView, Set<Node> newNodes) {
			NodeView nodeView = null;
			Iterator<NodeView> it = netView.getNodeViewsIterator();
			List<NodeView> lockNodes = new ArrayList<NodeView>();
			while (it.hasNext()) {
				nodeView = it.next();
				if (newNodes.contains(nodeView.getNode())) {
					System.out.println("NEW node=" + nodeView.getNode().getIdentifier());
				} else {
					System.out.println("LOCK node=" + nodeView.getNode().getIdentifier());
					lockNodes.add(nodeView);
				}
			}
			return lockNodes.toArray(new NodeView[lockNodes.size()]);
		}

		/**
		 * FIXME: we use full name not canonicalized name for aliases so if user
		 * has version foo1 in their network we don't know that foo maps to foo1
		 * (and we should use the node named foo1 to connect to, not create new
		 * node foo.
		 * 
		 * @param conceptName
		 * @param nameToNode
		 * @return the existing node, the node with a matching alias, or a newly
		 *         created node
		 */
		private CyNode getNodeMatchingCanonicalName(String conceptName, Map<String, CyNode> nameToNode) {
			// Lookup order is exact identifier first, then alias, then creation. This means an
			// existing node always wins over an alias match.
			final CyNode cyNode0 = Cytoscape.getCyNode(conceptName, false);
			// node already exists, use it!
			if (cyNode0 != null) {
				return cyNode0;
			}
			// maybe an alias name fits the bill
			final CyNode node = (CyNode) nameToNode.get(conceptName);
			if (node != null) {
				return node;
			}
			// no matches; create a brand new node
			return Cytoscape.getCyNode(conceptName, true);
		}

		@SuppressWarnings("unchecked")
		private Map<String, CyNode> createNameToNodeMap() {			
			boolean isCanonicalName = "canonicalName".equals(getOpAttributeName());
			Map<String, CyNode> nameToNode = new HashMap<String, CyNode>();
			List<CyNode> allNodes = Cytoscape.getCyNodesList();
			String alias = null;
			// OPTIMIZATION: if attribute is canonical name we know aliases are
			// also canonical names
			if (isCanonicalName) {
				for (CyNode node : allNodes) {
					alias = (String) _node_attrs.getStringAttribute(node.getIdentifier(),
							"canonicalName");
					// An alias equal to the node's own identifier is skipped, because the
					// identifier lookup already finds that node. When several nodes share an
					// alias, the last one iterated wins.
					if (alias != null && !node.getIdentifier().equals(alias)) {
						nameToNode.put(alias, node);
					}
				}
				// user uses some other name for matching, have to sort out
				// whether they use canonical names or aliases
			} else {
				for (CyNode node : allNodes) {
					alias = (String) _node_attrs.getStringAttribute(node.getIdentifier(),
							getOpAttributeName()); // we
													// don't
													// know
													// style
													// of
													// attribute!
					if (alias != null) {
						// nodes that have the op attribute use its value as alias
						if (!node.getIdentifier().equals(alias)) {
							nameToNode.put(alias, node);
						}
						continue;
					}
					alias = (String) _node_attrs.getStringAttribute(node.getIdentifier(),
							"canonicalName");
					if (alias != null && !node.getIdentifier().equals(alias)) {
						nameToNode.put(alias, node);
					}
				}
			}
			return nameToNode;
		}

		/**
		 * Marks the added node as not being a search term, so it can be told apart from the user's
		 * own query nodes.
		 */
		private void addNodeAliases(CyNode newNode, Concept concept, String conceptLexiconName) {
			ALSUtils.setNodeAttributes(newNode, concept, conceptLexiconName);
			ALSUtils.setSearchTermAttribute(newNode, "notSearchTerm");
		}

		/**
		 * @param node
		 * @param reln
		 * @return true if the relation has exactly two roles and the node's op
		 *         attribute value matches the formal name of one of their
		 *         concepts
		 */
		private boolean isNodePresent(Node node, Relation reln) {
			String nodeName = _node_attrs.getStringAttribute(node.getIdentifier(),
					getOpAttributeName());
			if (nodeName == null) {
				return false;
			}
			// Both the node's value and the concept names go through getFormalName, so the match
			// is made on normalized names.
			nodeName = AlfaUtils.getFormalName(nodeName);

			List<Role> roles = reln.getRoles(RoleType.ALL);
			// A relation with any other number of roles never counts as containing the node.
			if (roles.size() != 2) {
				return false;
			}

			Role thisRole = roles.get(0);
			Role otherRole = roles.get(1);
			Concept thisConcept = thisRole.getConcept();
			Concept otherConcept = otherRole.getConcept();
			String thisName = AlfaUtils.getFormalName(thisConcept.getName());
			String otherName = AlfaUtils.getFormalName(otherConcept.getName());

			if (!nodeName.equals(thisName) && !nodeName.equals(otherName)) {
				return false;
			}

			return true;
		}

		private List<String> buildTermsList(Set<Node> nodes) {
			List<String> terms = new ArrayList<String>();
			HashSet<String> hs = new HashSet<String>(); // terms already added
			Iterator<Node> it = nodes.iterator();
			String term;
	
			while (it.hasNext()) {
				Node node = it.next();
				term = getTermName(node);
				// Duplicate terms are dropped and the first occurrence kept, so several nodes with
				// the same term produce one entry and one set of queries.
				if (!hs.contains(term)) {
					terms.add(term);
					hs.add(term);
				}
			}
			return terms;
		}

		@Override
		public String getTitle() {
			return new String("Performing literature search to discover connections.");
		}

	}

	private void discover(CyNode source, CyNode target, int hops) {

	}

}

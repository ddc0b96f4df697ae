/*
 * Extends a Cytoscape network with literature evidence around the selected nodes. run keeps only
 * the selected nodes that have a value in the configured attribute and searches on those values.
 * It then turns each matching relation into nodes and edges. The attribute name is read from
 * settings before any node check, because dropNodesMissingAttribute, collectQueryTerms and
 * relationMentionsNode all read it. computeEvidence adds missing concept nodes, gets an edge from
 * each to the selected node, and merges sentence evidence onto that edge, recording how many
 * sentences each edge gained. The returned ExtensionResult drives the base task's layout,
 * selection and closing report.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.NetworkEdgeSelection;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.work.TaskMonitor;

public class ExtendNetworkTask
   extends LitSearchTask {
/**
 * Source the selected nodes are read from at the start of run; it is held unchanged for the life
 * of the task.
 */
private CyIdentifiable
        selectionSource;

/**
 * Properties go to the base task; the attribute name stays unknown until run reads it from them.
 */
public ExtendNetworkTask(AgilentLiteratureSearch search, Properties properties, CyIdentifiable attributes) {
	super(search, properties);
	this.selectionSource = attributes;
}

@Override
public final void
run(final TaskMonitor monitor) {
	String title = "Extend Network";
	monitor.setStatusMessage("Starting literature search...");
	// The selection is taken before setup so the title can name it, and this unfiltered selection
	// is still used for the network, the title and the abort check below.
	NetworkEdgeSelection selector = SelectionUtil.selectedNodes(this.selectionSource);
	SearchSession
	   session = this.setupSearch(title); // error-ok--setupSearch handles error reporting
	// A null session means setup already failed and told the user, so the task ends without
	// another message.
	if (session != null) {
		monitor.setTitle(LitSearchServices.INSTANCE.buildQuery(title + " for ", selector, null));
		// The attribute name must be set here, before dropNodesMissingAttribute, because every
		// node check reads that column.
		this.setAttributeName(LitSearchServices.INSTANCE.readSetting(this.getProperties()));
		NetworkEdgeSelection selectorUpdate = this.dropNodesMissingAttribute(selector);
		// Null means the user was told that all nodes lack the attribute, or chose not to
		// continue.
		if (selectorUpdate == null) {
			this.showMessage("Extend NetworkAborted.", title + "--aborted.");
		} else if (selectorUpdate.getEdges().isEmpty() && !selector.getEdges()
		                                                           .isEmpty()) {
			// Reached when filtering left nothing although the original selection was not empty;
			// an empty original selection still goes on to the search.
			this.showMessage("Extend Network Aborted", title +
			                                           "--aborted--all terms were removed because of missing attribute \'" +
			                                           this.getAttributeName() + "\'.");
		} else {
			// Query terms are the attribute values of the kept nodes, so two nodes with the same
			// value produce one query.
			List
			   absNodeNames = this.collectQueryTerms(selector.getNetwork(), selectorUpdate.getEdges());
			SearchResults
			   searchResults = this.runSearch(session, absNodeNames, title, monitor); // error-ok--runSearch handles error reporting
			if (searchResults != null) {
				// cancelled is the task framework's flag for a user cancel; a cancelled run drops
				// the results without touching the network.
				if (!this.cancelled) {
					// Evidence is computed from the filtered selection, while layout uses the
					// original network; the final true makes the report include a node count.
					ExtensionResult result = this.computeEvidence(selectorUpdate, searchResults.getOptions(),
					                                              monitor);
					monitor.setStatusMessage("Displaying network extensions...");
					this.layoutAndSelect(result.getNodes(), selector.getNetwork(), monitor);
					this.reportResults(title, this.getAttributeName(), result, true);
				}
			}
		}
	}
}

/**
 * Returns the same selection when every node has a non-blank value, null when none do or the user
 * declines, and otherwise a new selection of only the nodes that have one. Example: for {A, B, C}
 * with B blank and the user answering Yes, the result holds {A, C}.
 */
private NetworkEdgeSelection
dropNodesMissingAttribute(NetworkEdgeSelection selector) {
	boolean
	   someMissing = false;
	Set
	   newNodeSet = new HashSet();
	CyNetwork
	   network = selector.getNetwork();
	Iterator
	   nodeIterator = selector.getEdges()
	                  .iterator();

	while (nodeIterator.hasNext()) {
		CyNode node = (CyNode) nodeIterator.next();
		if (this.hasAttributeValue(network, node)) {
			newNodeSet.add(node);
		} else {
			someMissing = true;
		}
	}

	if (!someMissing) {
		return selector;
	} else if (newNodeSet.isEmpty()) {
		this.showMessage("All Nodes are Missing Attribute",
		                 "<HTML>All Nodes are missing the attribute \'" +
		                 this.getAttributeName() +
		                 "\'. <P>You must edit your node attributes or change the attribute to use for extending network.");
		return null;
	} else if (MiscGUI.presentYesNoDialog(null, "Some Nodes are Missing Attribute",
	                                      "Some node(s) associated with your selections don\'t have attribute \'" +
	                                      this.getAttributeName()
	                                      +
	                                      "\'. Do you wish to continue and ignore all nodes with missing attributes?",
	                                      LitSearchServices.INSTANCE.getAdapter()
	                                                                .getCySwingApplication()
	                                                                .getJFrame(), null) != 0) {
		// A dialog result of 0 is taken as Yes; any other result aborts the run.
		return null;
	} else {
		return new NetworkEdgeSelection(selector.getNetwork(), newNodeSet);
	}
}

/**
 * For each relation in the search result, finds the selected nodes whose attribute value matches
 * one of the relation's two concepts, then links every other concept of the relation to that node.
 * Returns the new nodes and, per edge, the number of sentences it gained; null options give an
 * empty result.
 */
public final ExtensionResult
computeEvidence(NetworkEdgeSelection selector, Network options, TaskMonitor monitor) {
	if (options == null) {
		// The casts choose the constructor, which turns both nulls into empty collections.
		return new ExtensionResult((Set) null, (Map) null);
	} else {
		Map
		   newEdges = new HashMap();
		CyNetwork
		   network = selector.getNetwork();
		Set
		   nodes = selector.getEdges();
		Set
		   extensionNodes = new HashSet();
		List
		   relations = options.getRelations(false);
		monitor.setStatusMessage("Computing evidence, found " + relations.size() + " relations...");
		// Built once per call from the nodes present now, so nodes added inside the loop are never
		// in this map.
		Map
		   nameMap = this.buildCanonicalNameMap(network);
		Iterator
		   relationIterator = relations.iterator();

		// The nested loops below walk the selected nodes for one relation; when the node iterator
		// runs out, control jumps to the next relation.
		nextRelation:
		while (relationIterator.hasNext()) {
			Relation relation = (Relation) relationIterator.next();
			SourceInfo
			   relationInfo = TextSourceUtils.getSourceInfo(relation);
			int previousCount = 0;
			Iterator
			   nodeIterator = nodes.iterator();

			while (true) {
				while (true) {
					CyNode term;
					// Skips nodes the relation does not mention and relations with one role or
					// fewer; relationMentionsNode already requires exactly two roles, so the role
					// count test passes whenever that check does.
					do {
						do {
							if (!nodeIterator.hasNext()) {
								continue nextRelation;
							}

							term = (CyNode) nodeIterator.next();
						} while (!this.relationMentionsNode(network, term, relation));
					} while (relation.getNumRoles(RoleSelector.ANY) <= 1);

					List
					   roles = relation.getRoles(RoleSelector.ANY);

					// Each role's concept is resolved to a node by name, and roles that resolve to
					// term itself are skipped. For a relation between term's concept and B, only
					// B's node is joined to term.
					for (int i = 0; i <= roles.size() - 1; ++i) {
						Role role = (Role) roles.get(i);
						Concept concept = role.getConcept();
						CyNode
						   n = findNode(concept.getName(), network, nameMap);
						if (!term.equals(n)) {
							if (n == null) {
								// A concept with no matching node becomes a new node, which is
								// highlighted, flagged and counted as an extension node.
								n = Cy3Utils.addNode(network, concept.getName());
								this.markExtensionNode(network, n, concept, ConceptLexiconManager.INSTANCE.getConceptLexiconName());
								extensionNodes.add(n);
								monitor.setStatusMessage("Added node: " + concept.getName());
							}

							// Evidence is merged onto whatever edge this returns, so a pair
							// reached through several relations gathers all of their sentences on
							// one edge.
							CyEdge
							   edge = Cy2Mimic.INSTANCE.getCyEdge(network, n, term, "interaction",
							                                       AgilentLiteratureSearch.EDGE_TYPE_TO_GENERATE, true);
							LitSearchServices.INSTANCE.clearNodeAttribute(network, n);
							SourceInfo
							   currentSource = TextSourceInfoService.INSTANCE.getTextSourceInfo(network, edge);
							// A fresh source combines this relation's sentences with those already
							// on the edge, so the edge keeps its earlier evidence.
							SourceInfo
							   newSource = new SentenceSourceInfo();
							if (relationInfo != null) {
								newSource.merge(relationInfo);
							}

							// The count is reset for each edge so the gain covers only this edge.
							// Example: 3 sentences already stored and 5 after merging gives 2
							// added.
							previousCount = 0;
							if (currentSource != null) {
								previousCount = currentSource.countSentences();
								newSource.merge(currentSource);
								Cy3Utils.defineAndSetStringAttribute(network, edge,
								                                     "HasTSI", "true");
							}

							int newCount = newSource.countSentences();
							Integer
							   addedSentences = new Integer(newCount - previousCount);
							// Only edges that gained sentences are recorded and rewritten. A later
							// gain for the same edge replaces its earlier count in newEdges
							// instead of adding to it.
							if (addedSentences > 0) {
								newEdges.put(edge, addedSentences);
								TextSourceInfoService.INSTANCE.setTextSourceInfo(network, edge, newSource);
							}

							// InteractionSource is copied whenever the relation has one, even if
							// no sentences were added.
							String evidenceName = (String) relation.getPropValue("InteractionSource", false);
							if (evidenceName != null) {
								Cy3Utils.defineAndSetStringAttribute(network, edge, "InteractionSource", evidenceName);
							}
						}
					}
				}
			}
		}

		// The selected nodes are cleared only when at least one new node was added.
		if (!extensionNodes.isEmpty()) {
			Iterator
			   selectedIterator = nodes.iterator();

			while (selectedIterator.hasNext()) {
				CyNode n = (CyNode) selectedIterator.next();
				LitSearchServices.INSTANCE.clearNodeAttribute(network, n);
			}
		}

		return new ExtensionResult(extensionNodes, newEdges);
	}
}

/**
 * Tries the network's name lookup first and falls back to the canonical-name map, so a node whose
 * canonicalName differs from its name can still be matched.
 */
private CyNode
findNode(String name, CyNetwork network, Map nameMap) {
	CyNode
	   match = Cy2Mimic.INSTANCE.getCyNode(network, name, false);
	if (match == null) {
		match = (CyNode) nameMap.get(name);
	}

	return match;
}

/**
 * Maps canonicalName to node for nodes whose canonicalName differs from their name. When the
 * configured attribute is canonicalName itself, every such node is included; otherwise only nodes
 * with a null value in the configured attribute are included. If two nodes share a canonical name,
 * the later one in the node list wins.
 */
private Map
buildCanonicalNameMap(CyNetwork network) {
	boolean
	   onCanonical = "canonicalName".equals(this.getAttributeName());
	Map
	   ret = new HashMap();
	List
	   nodes = network.getNodeList();

	Iterator nodeIterator;
	CyNode n;
	String canonical;
	if (onCanonical) {
		for (nodeIterator = nodes.iterator(); nodeIterator.hasNext(); ) {
			n = (CyNode) nodeIterator.next();
			canonical = (String) network.getRow(n)
			                            .get("canonicalName", String.class);
			if (canonical != null && !canonical.equals(Cy3Utils.getName(network, n))) {
				ret.put(canonical, n);
			}
		}
	} else {
		for (nodeIterator = nodes.iterator(); nodeIterator.hasNext(); ) {
			n = (CyNode) nodeIterator.next();
			String val = (String) network.getRow(n)
			                             .get(this.getAttributeName(), String.class);
			if (val != null) {
				continue;
			}
			canonical = (String) network.getRow(n)
			                            .get("canonicalName", String.class);
			if (canonical != null && !canonical.equals(Cy3Utils.getName(network, n))) {
				ret.put(canonical, n);
			}
		}
	}

	return ret;
}

private void
markExtensionNode(CyNetwork network, CyNode node, Concept concept, String conceptLexiconName) {
	LitSearchServices s = LitSearchServices.INSTANCE;
	s.applyNodeHighlight(network, node, concept, conceptLexiconName);
	s.setNodeAttribute(network, node, "notSearchTerm");
}

/**
 * True only when the node's value, in formal-name form, equals the formal name of either concept
 * of a relation with exactly two roles; a null value or any other role count gives false.
 */
private boolean
relationMentionsNode(CyNetwork network, CyNode node, Relation relation) {
	String value = (String) network.getRow(node)
	                               .get(this.getAttributeName(), String.class);
	if (value == null) {
		return false;
	} else {
		String canonicalValue = TextSourceUtils.getFormalName(value);
		List
		   roles = relation.getRoles(RoleSelector.ANY);
		if (roles.size() != 2) {
			return false;
		} else {
			Role primaryRole = (Role) roles.get(0);
			Role secondaryRole = (Role) roles.get(1);
			Concept primary = primaryRole.getConcept();
			Concept secondary = secondaryRole.getConcept();
			String primary_canonical = TextSourceUtils.getFormalName(primary.getName());
			String secondary_canonical = TextSourceUtils.getFormalName(secondary.getName());
			return canonicalValue.equals(primary_canonical) || canonicalValue.equals(secondary_canonical);
		}
	}
}

/**
 * Returns each value once, in the iteration order of the set; duplicates are found with equals, so
 * variants in case or spacing stay separate queries.
 */
private List
collectQueryTerms(CyNetwork network, Set nodes) {
	List
	   list = new ArrayList();
	Set
	   seen = new HashSet();
	Iterator
	   nodeIterator = nodes.iterator();

	while (nodeIterator.hasNext()) {
		CyNode node = (CyNode) nodeIterator.next();
		String queryTerm = this.getAttributeValue(network, node);
		if (!seen.contains(queryTerm)) {
			list.add(queryTerm);
			seen.add(queryTerm);
		}
	}

	return list;
}
}

package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.NetworkEdgeSelection;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.work.TaskMonitor;

/**
 * Searches the literature for the node pair of each edge related to the chosen element, then
 * merges the sentence evidence it finds into those edges.
 */
public class GatherEvidenceTask extends LitSearchTask {

	private CyIdentifiable evidenceSource;

	/**
	 * Constructor for GatherEvidenceTask
	 */
	public GatherEvidenceTask(AgilentLiteratureSearch plugin, Properties props, CyIdentifiable rootElm) {
		super(plugin, props);
		evidenceSource = rootElm;
	}

	/**
	 * Perform the search and record the resulting evidence on the related edges.
	 *
	 * @param taskMonitor  TaskMonitor
	 */
	@Override
	final public void run(TaskMonitor taskMonitor) {

		String taskTitle = "Gather Evidence";
		taskMonitor.setStatusMessage("Starting literature search...");

		// First, get list of edges which are connected to the Root Element.
		NetworkEdgeSelection evidenceEdges = SelectionUtil.relatedEdges(evidenceSource);

		// Now, create a SearchSession (prepare for using the Search Agent).
		SearchSession sSession = setupSearch(taskTitle);

		// A null session ends the task without a message.
		if (sSession == null) {
			return;
		}

		taskMonitor.setTitle(taskTitle);

		// The attribute name must be set before filterEdges, which checks every node for it.
		String attribute = LitSearchServices.INSTANCE.readSetting(getProperties());
		setAttributeName(attribute);

		NetworkEdgeSelection filteredEdges = filterEdges(evidenceEdges);

		// null means the user was shown a message or chose not to continue.
		if (filteredEdges == null) {
			showMessage("Gather EvidenceAborted.", taskTitle + "--aborted.");
			return;
		}

		if (filteredEdges.getEdges().isEmpty() && !evidenceEdges.getEdges().isEmpty()) {
			String msg = "Gather Evidence--aborted--all terms were removed because of missing attribute '"
			             + getAttributeName() + "'.";
			showMessage("Gather Evidence Aborted", msg);
			return;
		}

		// Build one query per edge from the attribute values of its two nodes.
		List alfaPairs = buildTermPairs(evidenceEdges.getNetwork(), filteredEdges.getEdges());

		// The queries come from the filtered edges but use the network of the original selection.
		// filterEdges always keeps that network.
		SearchResults searchResults = runSearch(sSession, alfaPairs, taskTitle, taskMonitor);
		if (searchResults == null) {
			return;
		}

		taskMonitor.setStatusMessage("Finished searching.");

		// Cancellation is checked only after the search; a cancelled task leaves the edges
		// unchanged.
		if (this.cancelled) {
			return;
		}

		Network searchNet = searchResults.getOptions();
		ExtensionResult eResults = this.computeEvidence(filteredEdges, searchNet, taskMonitor);

		// Selects every filtered edge, including edges that received no new sentences.
		Cy3Utils.setSelected(filteredEdges.getNetwork(), filteredEdges.getEdges(), true);
		LitSearchServices.INSTANCE.refreshNetwork(filteredEdges.getNetwork());

		reportResults(taskTitle, getAttributeName(), eResults, false);
	}

	/**
	 * Eliminate any incident edges which contain at least 1 node that doesn't contain the required
	 * attribute.
	 *
	 * @param inputEdges The original set of potential edges
	 * @return A new set of edges whose nodes all have the required attributes or 'null' if search
	 *         is to be aborted.
	 */
	private NetworkEdgeSelection filterEdges(NetworkEdgeSelection inputEdges) {
		// Keeps an edge only if both of its nodes have the attribute. With nothing missing, the
		// input selection itself is returned. With every edge missing, a message is shown and null
		// is returned. With some missing, the user is asked, and any answer other than 0 returns
		// null.
		boolean hasMissing = false;
		Set filteredEdges = new HashSet();
		CyNetwork network = inputEdges.getNetwork();
		Set<CyEdge> inputEdgeSet = inputEdges.getEdges();

		for (CyEdge edge : inputEdgeSet) {
			CyNode source = edge.getSource();
			if (!hasAttributeValue(network, source)) {
				hasMissing = true;
				continue;
			}

			CyNode target = edge.getTarget();

			if (!hasAttributeValue(network, target)) {
				hasMissing = true;
				continue;
			}
			filteredEdges.add(edge);
		}

		if (!hasMissing) {
			return inputEdges;
		} else if (filteredEdges.isEmpty()) {
			String htmlMsg = "<HTML>All edges associated with your selections have one or more Nodes missing the attribute '"
			                 + this.getAttributeName()
			                 + "'. <P>You must edit your node attributes or change the attribute to use for gathering evidence.";

			showMessage("All Nodes of Required Edges are Missing Attribute", htmlMsg);
			return null;
		}

		String msg = "Some node(s) associated with your selections don't have attribute '" + this.getAttributeName()
		             + "'. Do you wish to continue and ignore all nodes with missing attributes?";
		javax.swing.JFrame cytoFrame
		               = LitSearchServices.INSTANCE.getAdapter().getCySwingApplication().getJFrame();
		int result = MiscGUI.presentYesNoDialog(null, "Some Nodes are Missing Attribute", msg, cytoFrame, null);

		if (result != 0)
			return null;

		return new NetworkEdgeSelection(inputEdges.getNetwork(), filteredEdges);
	}

	/**
	 * Merge the text evidence of the matching search relations into each selected edge and count
	 * the sentences that were added.
	 *
	 * @param evidenceEdges The edges to update
	 * @param searchNet     The ALFA Network returned by the search operation.
	 * @param taskMonitor   TaskMonitor
	 * @return Results holding the number of new sentences per edge
	 */
	public final ExtensionResult computeEvidence(NetworkEdgeSelection evidenceEdges,
	                                             Network searchNet,
	                                             TaskMonitor taskMonitor) {

		// Without a search network no counts are made, and both parts of the result are null.
		if (searchNet == null) {
			return new ExtensionResult(null, null);
		}

		Map countMap = new HashMap();
		CyNetwork network = evidenceEdges.getNetwork();
		Set<CyEdge> edgeSet = evidenceEdges.getEdges();
		List relations = searchNet.getRelations(false);

		taskMonitor.setStatusMessage("Computing evidence, found " + relations.size() + " relations...");

		// Only the first relation that matches an edge's node pair is used; later matches for that
		// edge are ignored.
		for (CyEdge edge : edgeSet) {
			Integer newSentences = null;

			int newSentenceCount = 0;
			int oldSentenceCount = 0;

			for (Object relObj : relations) {
				Relation relation = (Relation) relObj;
				// find the relevant pair
				if (!this.matchesEdge(network, edge, relation))
					continue;

				// got it!  Compare the Relation evidence to any existing evidence on the edge.
				SourceInfo cySourceInfo
				           = TextSourceInfoService.INSTANCE.getTextSourceInfo(network, edge);
				// An edge with no stored evidence starts from an empty SentenceSourceInfo, so the
				// old count is 0.
				if (cySourceInfo == null) {
					cySourceInfo = new SentenceSourceInfo();
				}

				oldSentenceCount = cySourceInfo.countSentences();
				SourceInfo relSourceInfo = TextSourceUtils.getSourceInfo(relation);

				// no evidence on this relation.  break out.
				if (relSourceInfo == null) {
					// A matching relation without evidence ends the search for this edge, and no
					// other relation is tried.
					break;
				}

				// update the CY edge sourceInfo
				cySourceInfo.merge(relSourceInfo);
				// HasTSI is set whenever evidence was merged, even if no new sentences were added.
				Cy3Utils.defineAndSetStringAttribute(network, edge, "HasTSI", "true");

				newSentenceCount = cySourceInfo.countSentences();
				// number of sentences added
				newSentences = new Integer(newSentenceCount - oldSentenceCount);

				// Stored and counted only when sentences were added: 5 before and 8 after records
				// 3. A merge that adds nothing leaves no map entry.
				if (newSentences.intValue() > 0) {
					countMap.put(edge, newSentences);
					TextSourceInfoService.INSTANCE.setTextSourceInfo(network, edge, cySourceInfo);
				}
				break;
			}
		}

		return new ExtensionResult(null, countMap);
	}

	/**
	 * Returns 'true' if there is a match between the given edge and ALFA relation.
	 */
	private boolean matchesEdge(CyNetwork network, CyEdge edge, Relation relation) {
		CyNode cySource = (CyNode) edge.getSource();
		CyNode cyTarget = (CyNode) edge.getTarget();

		CyRow sourceRow = network.getRow(cySource);
		// Node values and role concept names all go through getFormalName before comparison, and
		// the pair matches in either order.
		String originalSourceValue = (String) sourceRow.get(getAttributeName(), String.class);
		// A node without the attribute never matches.
		if (originalSourceValue == null)
			return false;

		String rednormSource = TextSourceUtils.getFormalName(originalSourceValue);

		CyRow targetRow = network.getRow(cyTarget);
		String originalTargetValue = (String) targetRow.get(getAttributeName(), String.class);
		if (originalTargetValue == null)
			return false;
		String rednormTarget = TextSourceUtils.getFormalName(originalTargetValue);

		List roles = relation.getRoles(RoleSelector.INTERACTION);

		// get the rednorm pair
		if (roles.size() != 2)
			return false;
		Role source = (Role) roles.get(0);
		Role target = (Role) roles.get(1);

		Concept sc = source.getConcept();
		Concept tc = target.getConcept();

		String sCName = sc.getName();
		sCName = TextSourceUtils.getFormalName(sCName);

		String tCName = tc.getName();
		tCName = TextSourceUtils.getFormalName(tCName);

		if (!(rednormSource.equals(sCName) && rednormTarget.equals(tCName))
		    && !(rednormSource.equals(tCName) && rednormTarget.equals(sCName))) {
			return false;
		}

		return true;
	}

	/**
	 * Generates a collection of query strings based on the two attribute values for two nodes.
	 * These should map exactly to nodes in the evidenceEdges of the network.
	 *
	 * @param network       The CyNetwork which implements the evidenceEdges
	 * @param evidenceEdges The subset of interest (only produce pairs for these)
	 * @return A List of strings with the Alfa-node pairs delimited with ' AND '
	 */
	private List buildTermPairs(CyNetwork network, Set<CyEdge> evidenceEdges) {

		List queryStringList = new ArrayList();

		for (CyEdge edge : evidenceEdges) {

			String sValue = getAttributeValue(network, edge.getSource());
			String tValue = getAttributeValue(network, edge.getTarget());

			// One query per edge, "source AND target". Both nodes carry the attribute, because
			// only filtered edges are passed here.
			String query = sValue + " AND " + tValue;
			queryStringList.add(query);
		}

		return queryStringList;
	}
}

/*
 * Menu action that searches the literature for sentences linking the two end nodes of each
 * selected edge, and merges any new sentences into those edges' text-source attributes.
 * actionPerformed builds a GatherEvidenceTask and runs it as a non-modal Cytoscape task. The
 * task's run records the selected edges in the shared cyEdges field and drops edges whose end
 * nodes lack the evidence attribute, asking the user first. It then builds one "A AND B" term per
 * edge, caps the queries at the searcher's limit, runs the search and matches the returned
 * relations back to the edges. The clicked-on object and the GUI searcher are fixed at
 * construction, while the monitor is whatever setMonitor last stored when actionPerformed runs.
 */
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
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.AlfaUtils;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;

import cytoscape.CyEdge;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.task.util.TaskManager;
import cytoscape.util.CytoscapeAction;

import giny.model.Edge;
import giny.model.GraphObject;
import giny.model.Node;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Gather some more evidence for all existing and selected edges.
 */
public class GatherEvidenceAction extends CytoscapeAction
{
	private static final long serialVersionUID = 8778758126249703032L;
	
	private static final String ACTION_NAME = "Gather Evidence from the Literature";
	
	public static final String TOOLTIP_ENABLED = "perform an Agilent Literature Search for sentences that"
		+ " concern your selected items";
	public static final String TOOLTIP_DISABLED = "<HTML>enabled when selected nodes have edges or when edges are selected" +
		"<P>and a search is not in progress</HTML>";
		
	/**
	 * Seed object from which the selected edges are computed on every run; the constructor does
	 * not check it for null.
	 */
	private GraphObject clickedOn=null;
	
	boolean interrupted=false;
	private LitSearch _litsearcher;
	

	
	/**
	 * Written by run on each execution and read later by computeEvidence, so evidence is matched
	 * against every selected edge, including edges culled for a missing attribute.
	 */
	private Set<Edge> cyEdges;
	
	/**
	 * Both attribute stores are looked up once, when the action is built, and reused by every task
	 * it launches.
	 */
	private CyAttributes _edge_attrs = Cytoscape.getEdgeAttributes();
	private CyAttributes _node_attrs = Cytoscape.getNodeAttributes();
	
	private EvidenceMenuItemMonitor _gather_evidence_monitor;

	private LSLogHandler _logger;

	
	/**
	 * Constructor.
	 * 
	 * @param litsearcher with an associated GUI
	 * 
	 * @param clickedOn the NodeView or EdgeView whose right-click menu option was selected. 
	 */
	public GatherEvidenceAction(LitSearch litsearcher, GraphObject clickedOn
			                   , LSLogHandler logger)
	{
		super(ACTION_NAME);

		// The searcher is checked through MiscUtils before any field is assigned; the logger is
		// not checked.
		ensureNonNullLitSearch(litsearcher);
		
		_litsearcher = litsearcher;
		
		this.clickedOn = clickedOn;
		
		_logger = logger;
	}
	
	
	//---------------------------------------------
	// private methods
	//---------------------------------------------
	
	private void ensureNonNullLitSearch(LitSearch litsearcher)
	{
		if (litsearcher == null)
		{
			MiscUtils.throwIllegalArgumentException("GatherEvidenceAction constructor must be given a "
				                                    + "non-null litsearcher");
		}
	}

	
	
	
	/**
	 * The stored monitor is handed to each task created in actionPerformed, so a later call only
	 * affects tasks started afterwards.
	 */
	public void setMonitor(EvidenceMenuItemMonitor gather_evidence_monitor)
	{	
		_gather_evidence_monitor = gather_evidence_monitor;
	}	
	
	//---------------------------------------------
	// OVERRIDDEN inherited methods
	//---------------------------------------------
	

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		// A fresh task per invocation, so each run recomputes the selection instead of reusing an
		// earlier one.
		GatherEvidenceTask task = 
			new GatherEvidenceTask(_gather_evidence_monitor, _logger);
		
		JTaskConfig jTaskConfig = new JTaskConfig();

		jTaskConfig.setOwner(Cytoscape.getDesktop());
		jTaskConfig.displayCloseButton(true);
		jTaskConfig.displayCancelButton(true);
		jTaskConfig.displayStatus(true);
		jTaskConfig.displayTimeElapsed(true);
		jTaskConfig.setAutoDispose(true);
		jTaskConfig.setModal(false); //allow other actions in addition to this thread to run

		TaskManager.executeTask(task, jTaskConfig);	
	}


	private class GatherEvidenceTask extends AbstractEvidenceTask
	{
		public GatherEvidenceTask(EvidenceMenuItemMonitor menuMonitor, LSLogHandler logger)
		{
			super(menuMonitor, logger);
		}
	
		@Override
		public void run()
		{
			String opName = "Gather Evidence";
						
			// The selection is computed inside the task and stored in the outer field that
			// computeEvidence reads after the search.
			cyEdges = SelectionUtils.computeSelectedEdges(clickedOn);
			
			// When the inherited searcher check fails, the task stops before any attribute culling
			// or search.
			if (!ensureLitSearcher(opName))
			{
				return;
			}
		
			// Must be set before culling, because the dialogs in ensureNodesHaveAttribute and the
			// name lookups in areEdgesEquivalent read it through getOpAttributeName.
			setOpAttributeName(AgilentLiteratureSearch.computeEvidenceAttribute());
			
			// cull out each edge if it's missing a node with the attribute
			Set<Edge> okEdges = ensureNodesHaveAttribute(cyEdges);
			// Null means the user declined to continue, or every edge had a node missing the
			// attribute and a dialog already explained that.
			if (okEdges==null)
			{
				Cytoscape.getDesktop().setStatusBarMsg(opName + "--aborted.");
				return;
			}
			
			if (okEdges.isEmpty() && !cyEdges.isEmpty())
			{
				Cytoscape.getDesktop().setStatusBarMsg(opName 
					+ "--aborted--all terms were removed because of missing attribute '"
					+ getOpAttributeName()
					+ "'.");
				return;
			}
			
			QueryResult qr = setupAndRunNoGuiLitsearcher(okEdges, opName);
			if (qr==null)
			{
				return; // already wrote abort message to StatusBar
			}
			
			// The result network may be null, in which case computeEvidence returns an
			// EvidenceInfo with both parts null.
			EvidenceInfo eInfo = computeEvidence(qr.getNetwork());
			
			displayEvidenceInfo(opName, getOpAttributeName(), eInfo, false);
		}
		
		/**
		 * Copies the GUI searcher's concept lexicon, context (only when context use is on),
		 * engine-match limit and interaction lexicon onto the no-GUI searcher, builds the queries
		 * and runs them; returns null after writing an abort message.
		 */
		private QueryResult setupAndRunNoGuiLitsearcher(Set<Edge> okEdges, String opName)
		{
			// give this no-GUI litsearcher the current context concept lexicon from the
			// gui litsearcher so it can be used for this particular search
			getNoGUILitsearcher().getSearchManager().setUserContextConceptLexicon
												(_litsearcher.getConceptLexiconName());
			
			List<String> terms = buildTermsList(okEdges);
			
			// Context stays null when the GUI searcher has context turned off, and that null is
			// passed to both query building and the search.
			List<String> context = null;
			if (_litsearcher.getUseContext())
			{
				context = _litsearcher.getContext();
			}
			
			List<String> queries = buildQueriesList(terms, context);
			
			getFeedbackListener().prepareForSearch(queries.size());
			getFeedbackListener().setTaskMonitor(getTaskMonitor());
			
			
			int max_queries =
				getNoGUILitsearcher().getSearchLimits().getQueryLimit();
			// Example: with a limit of 50 and 120 queries, the status bar warns and only queries 0
			// to 49 are kept; the terms list is not shortened and is still passed in full.
			if (queries.size() > max_queries)
			{
				Cytoscape.getDesktop().setStatusBarMsg(opName + "--truncating--" +
					"your selections would require a search with " + queries.size() + 
					" queries, but we are limited to " + max_queries + " queries, " +
					"so we will only do the first " + max_queries + ".");
				// Copied into a new list because subList is only a view backed by the original
				// list.
				List<String> new_queries = new ArrayList<String>();
				new_queries.addAll(queries.subList(0, max_queries));
				queries = new_queries;
			}
			
			QueryResult qr = getNoGUILitsearcher().searchWithNoGUI(queries, terms, context
				                 , _litsearcher.getMaxEngineMatches()
				                 , _litsearcher.getInteractionLexicon(), null, null);
			
			// The abort is reported here, so run treats a null return as already reported.
			if (qr.isAborted())
			{
				Cytoscape.getDesktop().setStatusBarMsg(opName + "--aborted.");
				return null;
			}
			
			return qr;	
		}
		
		/**
		 * Keeps edges whose source and target both pass isTermValid. Returns the very same set
		 * when none fail, null when all fail (after a message dialog) or when the user declines,
		 * otherwise the subset. Example: of 3 edges, one has a node missing the attribute;
		 * answering yes returns the other 2.
		 */
		private Set<Edge> ensureNodesHaveAttribute(Set<Edge> edges)
		{
			Iterator<Edge> it = edges.iterator();
			boolean missing_attribute = false;
			
			Set<Edge> new_edges = new HashSet<Edge>();
			
			it = edges.iterator();
			while (it.hasNext())
			{
				// Every edge in the set must be a CyEdge, or this cast throws ClassCastException.
				CyEdge edge = (CyEdge) it.next();
				
				if (!isTermValid(edge.getSource()) || !isTermValid(edge.getTarget()))
				{
					missing_attribute = true;
					continue;
				}
				
				new_edges.add(edge);
			}
			
			// return early if all attributes are present
			if (!missing_attribute)
			{
				// Returns the caller's own set instance, so okEdges and cyEdges are then the same
				// object.
				return edges;
			}
			
			// return early if none of the attributes are present
			if (new_edges.isEmpty())
			{
				MiscGUI.presentMessageDialog(null, "All Nodes of Required Edges are Missing Attribute", 
						"<HTML>All edges associated with your selections have one or more Nodes "
						+ "missing the attribute '"
						+ getOpAttributeName() + "'. <P>You must edit your node attributes or "
						+ "change the attribute to use for gathering evidence."
						, Cytoscape.getDesktop());

				return null;
			}
			
			int answer = MiscGUI.presentYesNoDialog(null, "Some Nodes are Missing Attribute", 
				"Some node(s) associated with your selections don't have attribute '" + 
				getOpAttributeName() + "'. Do you wish to continue and ignore all nodes " + 
				"with missing attributes?" 
				, Cytoscape.getDesktop(), null);
			// Only answer 0 is taken as continue; any other value cancels the whole operation.
			if (answer != 0)
			{
				return null;
			}
			
			return new_edges;
		}

		
		/**
		 * For each selected edge, finds the first relation whose two role concepts match the
		 * edge's end names and merges that relation's text-source info into the edge's stored
		 * info. Example: an edge holding 4 sentences that becomes 7 after the merge gets 3 in the
		 * map and its info written back. If the count stays at 4, nothing is recorded and the
		 * attribute is not rewritten.
		 */
		public EvidenceInfo computeEvidence(Network alfaNet)
		{
			Map<Edge, Integer> edgeToNumNewSentencesMap = new HashMap<Edge, Integer>();
			
			if (alfaNet == null)
			{
				return new EvidenceInfo(null, null);
			}
			
			List<Relation> relations = alfaNet.getRelations(false);
			getTaskMonitor().setStatus("found " + relations.size() + " Relations");
			
			for (Iterator<Edge> it = cyEdges.iterator(); it.hasNext();)
			{
				Edge edge = it.next();
				TextSourceInfo tsi = null;
				int original_tsi_size = 0;
				int new_tsi_size = 0;
				
				for (Iterator<Relation> jt = relations.iterator(); jt.hasNext();)
				{
					Relation reln = jt.next();
					
					if (!areEdgesEquivalent(edge, reln))
					{
						continue;
					}
					
					tsi = TextSourceInfoAttributeManager.getTextSourceInfo(edge);
					
					if (tsi == null)
					{
						tsi = new TextSourceInfoImpl();
					}
					
						
					original_tsi_size = tsi.getNumAllSentences();

					TextSourceInfo tsi_1 = AlfaUtils.getTextSourceInfoForRelation(reln);
					
					if (tsi_1 != null)
					{
						tsi.merge(tsi_1);
						// HasTSI is set whenever a matching relation carries text-source info,
						// even when the merge adds no sentences.
						_edge_attrs.setAttribute(edge.getIdentifier(), "HasTSI"
							                              , "true");
			
						new_tsi_size = tsi.getNumAllSentences();
						Integer added_entries = new Integer(new_tsi_size - original_tsi_size);
						
						if (added_entries.intValue() > 0)
						{
							edgeToNumNewSentencesMap.put(edge, added_entries);
							TextSourceInfoAttributeManager.setTextSourceInfo(edge, tsi);
						}
					}
					
					// Stops at the first matching relation, so later relations for the same node
					// pair are never merged.
					break;
				}

				// Runs for every edge, including edges no relation matched, where tsi is still
				// null.
				ALSUtils.setNumSentencesAndSources(tsi, edge.getIdentifier());
			}
			
			return new EvidenceInfo(null, edgeToNumNewSentencesMap);
		}
		

		/**
		 * Reads the operation attribute of both end nodes and compares the formal forms with the
		 * formal names of the relation's two role concepts, in either order. For example, edge A
		 * to B matches roles (B, A). It is false when either attribute is missing or the relation
		 * does not have exactly two roles.
		 */
		private boolean areEdgesEquivalent(Edge edge, Relation reln)
		{
			Node source = edge.getSource();
			Node target = edge.getTarget();
			String sourceName = _node_attrs.getStringAttribute(source.getIdentifier(), getOpAttributeName());
			
			if (sourceName==null)
			{
				return false;
			}
			
			sourceName = AlfaUtils.getFormalName(sourceName);
			
			String targetName = _node_attrs.getStringAttribute(target.getIdentifier(), getOpAttributeName());
			
			if (targetName==null)
			{
				return false;
			}
			
			targetName = AlfaUtils.getFormalName(targetName);
			
			List<Role> roles = reln.getRoles(RoleType.ALL);
			
			if (roles.size() != 2)
			{
				return false;
			}
			
			Role thisRole = roles.get(0);
			Role otherRole = roles.get(1);
			
			Concept thisConcept = thisRole.getConcept();
			Concept otherConcept = otherRole.getConcept();
			
			String thisName = AlfaUtils.getFormalName(thisConcept.getName());
			String otherName = AlfaUtils.getFormalName(otherConcept.getName());
			
			if ((    sourceName.equals(thisName)
				  && targetName.equals(otherName))
				||
				(   sourceName.equals(otherName)
				  && targetName.equals(thisName))
			)
			{
				return true;
			}	
			
			return false;
		}


		/**
		 * One term per edge, built from the source and target term names and joined by " AND ", in
		 * the set's iteration order; two edges between the same nodes give identical terms.
		 */
		private List<String> buildTermsList(Set<Edge> edges)
		{
			List<String> terms = new ArrayList<String>();
			
			for (Iterator<Edge> it = edges.iterator(); it.hasNext();)
			{
				Edge edge = it.next();
				Node source = edge.getSource();
				Node target = edge.getTarget();
				
				String term = getTermName(source) + " AND " + getTermName(target);
			
				terms.add(term);
			}
			
			return terms;
		}
		
		@Override
		public String getTitle()
		{
			return new String ("Performing literature search to gather evidence");
		}
		

		
	}
	

}

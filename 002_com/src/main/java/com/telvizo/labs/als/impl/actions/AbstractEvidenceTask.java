/*
 * Base for Cytoscape tasks that gather literature evidence for graph objects. Subclasses implement
 * run and call ensureLitSearcher first, which lazily builds one literature searcher with no GUI.
 * It also attaches a progress listener to the searcher's search manager and registers that manager
 * with the menu monitor. After that, buildQueriesList turns terms into one query per term.
 * getTermName and isTermValid read each object's term from the node attribute set through
 * setOpAttributeName, and displayEvidenceInfo reports the outcome in the desktop status bar.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.impl.ALSUtils;
import com.telvizo.labs.als.impl.menus.EvidenceMenuItemMonitor;
import com.telvizo.labs.litsearch.LSFactory;
import com.telvizo.labs.litsearch.LSLogHandler;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.SearchManager;

import cytoscape.Cytoscape;
import cytoscape.logger.CyLogger;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;

import giny.model.GraphObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractEvidenceTask implements Task {

	private LSLogHandler logger;
	private TaskMonitor taskMonitor;
	private ALSSearchFeedbackListener feedbackListener;
	/**
	 * Created on the first ensureLitSearcher call and reused after that; it is null until then,
	 * and buildQueriesList needs it set.
	 */
	private LitSearch noGuiLitsearcher = null; 
	private EvidenceMenuItemMonitor menuItemMonitor;
	private String opAttributeName;
	
	public AbstractEvidenceTask(
			EvidenceMenuItemMonitor menuItemMonitor, LSLogHandler logger) {

		this.menuItemMonitor = menuItemMonitor;
		this.logger = logger;
	}

	public abstract void run();
	
	/**
	 * @param myTaskMonitor The taskMonitor to set.
	 */
	public void setTaskMonitor(TaskMonitor myTaskMonitor) {
		// The monitor can be set only once; a second call throws.
		if (taskMonitor != null) {
			throw new IllegalStateException("Task Monitor is already set");
		}
		this.taskMonitor = myTaskMonitor;
	}

	/**
	 * Gets the Task Title.
	 * 
	 * @return human readable task title.
	 */
	public String getTitle() {
		return new String("Performing literature search.");
	}

	/**
	 * Halts the Task by aborting the running search.
	 */
	public void halt() {
		CyLogger.getLogger().debug("HALTING");
		// Nothing to abort until ensureLitSearcher has created the searcher.
		LitSearch searcher = noGuiLitsearcher;
		if (searcher != null) {
			searcher.abortSearch();
		}
	
	}

	/**
	 * Returns false when setup fails, after logging the failure and showing a status message that
	 * names actionName. The listener and menu registration happen only on the call that creates
	 * the searcher.
	 */
	protected boolean ensureLitSearcher(String actionName) {
		if (noGuiLitsearcher == null) {

			// Create a new LiteratureSearch instance configured without a GUI.
			String lsHome = ALSUtils.determineLitSearchHome();
			String[] args = { "LS_HOME", lsHome, "DEBUG", "false" };
			noGuiLitsearcher = LSFactory.INSTANCE.createLitSearch(args, logger);

			// Verify that litsearch is setup correctly, and that the user has
			// accepted the legal statement.
			if (noGuiLitsearcher.hasSetupFailed()) {
				String msg = actionName
						+ ": LitSearch setup failed: couldn't read setting file or user declined legal statement.";
				CyLogger.getLogger().error(msg);
				Cytoscape.getDesktop().setStatusBarMsg(msg);
				return false;
			}

			SearchManager searchMan = noGuiLitsearcher.getSearchManager();
			feedbackListener = new ALSSearchFeedbackListener(searchMan);
			searchMan.addOrRemoveSearchFeedbackListener(feedbackListener, true);
			if (menuItemMonitor != null) {
				menuItemMonitor.addSearcher(searchMan);
			}
		}
		
		return true;

	}

	/**
	 * Sums the per-edge sentence counts. Example: edges mapped to 2 and 1 give "opName--found 3
	 * new sentences for 2 Edges using attribute 'a'.", with a part such as "1 Node, " before the
	 * count when displayNodeInfo is set. The opAttributeName parameter shadows the field, so the
	 * message uses the value passed in.
	 */
	protected void displayEvidenceInfo(String opName, String opAttributeName, EvidenceInfo eInfo, boolean displayNodeInfo) {
		int numEdges = eInfo.getEdgesToNumSentences().keySet().size();
		
		Iterator<Integer> it = eInfo.getEdgesToNumSentences().values().iterator();
		
		int totalNewSentences = 0;
		while (it.hasNext()) {
			totalNewSentences += it.next();
		}
		
		
		// With no new sentences a separate message is shown, however many edges the map holds.
		if (totalNewSentences == 0) {
			
			Cytoscape.getDesktop().setStatusBarMsg(opName + "--found no new evidence using attribute '" + opAttributeName +"'.");
			
		}
		else {
			String nodeDesc = "";
			
			if (displayNodeInfo) {
				int numNodes = eInfo.getNodes().size();
				if (numNodes == 0) {
					nodeDesc = "No Nodes, ";
				}
				else if (numNodes == 1) {
					nodeDesc = "1 Node, ";
				}
				else {
					nodeDesc = numNodes + " Nodes, ";
				}
			}
			
			
			String edgeDesc;
			if (numEdges == 1) {
				edgeDesc = " Edge";
			}
			else {
				edgeDesc = " Edges";
			}

			String sentence_desc;
			if( totalNewSentences == 1 ) sentence_desc = " new sentence for ";
			else sentence_desc = " new sentences for ";
			Cytoscape.getDesktop().setStatusBarMsg(opName + "--found " + nodeDesc + totalNewSentences + sentence_desc + numEdges + edgeDesc +" using attribute '" + opAttributeName +"'.");
		}
		
		
	}

	
	/**
	 * Requires ensureLitSearcher to have run. Each term becomes its own single-term query; a null
	 * context turns context use off, otherwise the same context is passed with every term.
	 */
	protected List<String> buildQueriesList(List<String> terms, List<String> context) {

		boolean useContext = context != null;
	
		List<String> queries = new ArrayList<String>();
		Iterator<String> it = terms.iterator();
		while (it.hasNext()) {
			String term = it.next().toString();
			List<String> termList = new ArrayList<String>();
			termList.add(term);
			String query = noGuiLitsearcher.getSearchManager().computeRealQueryTerms(termList, context, useContext, true);
			queries.add(query);
		}
			
		return queries;
	}
	
	/**
	 * False for a missing attribute or one that is blank after trimming.
	 */
	protected boolean isTermValid(GraphObject go) {
		
		String attr_value = getTermName( go );
	
		if (attr_value == null) {
			return false;
		}
	
		attr_value = attr_value.trim();
		if ( attr_value.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Looks up the node attribute named by opAttributeName using the object's identifier, so
	 * setOpAttributeName must be called first.
	 */
	protected String getTermName(GraphObject go) {
		return Cytoscape.getNodeAttributes()
				.getStringAttribute(go.getIdentifier(), opAttributeName);
	}
	
	protected void setOpAttributeName(String opAttributeName) {
		this.opAttributeName = opAttributeName;
	}
	
	protected String getOpAttributeName() {
		return opAttributeName;
	}

	protected LitSearch getNoGUILitsearcher() {
		return this.noGuiLitsearcher;
	}

	protected ALSSearchFeedbackListener getFeedbackListener() {
		return this.feedbackListener;
	}

	protected TaskMonitor getTaskMonitor() {
		return this.taskMonitor;
	}


}

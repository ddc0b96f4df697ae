/*
 * Base class for literature-search tasks on a Cytoscape network. It sets up a search window once
 * per task, builds one query per term, runs the search without a GUI, and then lays out, selects
 * and reports what a subclass added. Subclasses must call setAttributeName before the attribute
 * helpers, which read node values from that column. setupSearch caches its session, so later calls
 * reuse the same window and listener. Before each search, runSearch loads the settings of the
 * search object's current window into the session window.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchWindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LitSearchTask
   extends AbstractTask {
private Properties
       properties;
private AgilentLiteratureSearch
       search;
private SearchSession
       session; // created once and reused
/**
 * Column used for node values; null until setAttributeName is called.
 */
private String
       attributeName;
protected static final Logger
   logger = LoggerFactory.getLogger(LitSearchTask.class);

public
LitSearchTask(AgilentLiteratureSearch search, Properties properties) {
	this.search = search;
	this.properties = properties;
}

/**
 * Returns the cached session if there is one. Otherwise it builds a window from the properties and
 * returns null after reporting to the log, a dialog and the status line when the new window
 * reports that it is searching.
 */
protected final com.telvizo.labs.als.impl.tasks.SearchSession
setupSearch(String logPrefix) {
	if (this.session != null) {
		return this.session;
	}

	LitSearchServices s = LitSearchServices.INSTANCE;
	String retmax = s.getSearchTerm(this.properties);
	boolean isIgnoreLicense = s.hasSetting(this.properties,
	                                       "license.ignore");
	String alsTitle = s.getTitle(this.properties);
	String[] litSearchParams;
	// The save/load location is passed only when the properties give a title.
	if (alsTitle == null) {
		litSearchParams = new String[]{"LS_HOME", retmax, "DEBUG", "false",
		                               "license.ignore", Boolean.toString(isIgnoreLicense)};
	} else {
		litSearchParams = new String[]{"LS_HOME", retmax, "DEBUG", "false",
		                               "license.ignore", Boolean.toString(isIgnoreLicense),
		                               "saveload.search.loc", alsTitle};
	}

	SearchWindow sw = SearchFactory.DEFAULT.createWindowFromArgs(litSearchParams, this.search
	                                                                                  .getLSLogHandler());
	if (sw.isSearching()) {
		String fname = logPrefix
		        + ": LitSearch setup failed: couldn't read setting file or user declined legal statement.";
		s.getLogger().error(fname);
		showMessage("LitSearch Setup Failed", fname);
		this.search.setStatusMessage(fname);
		return null;
	} else {
		SearchOptions so = sw.getSearchOptions();
		// The listener is tied to these options and stored with the window, so runSearch can reset
		// it and give it the monitor.
		SearchProgressListener progress = new SearchProgressListener(so);
		so.fireEvent(progress, true);
		this.session = new SearchSession(sw, progress);
		return this.session;
	}
}

/**
 * Copies the current window's settings into the session window and passes that window's history
 * only when it is ready. It caps the queries at the progress model's total and returns null when
 * the search finds nothing.
 */
protected final SearchResults
runSearch(SearchSession session, List absNodeNames, String logPrefix, TaskMonitor monitor) {
	monitor.setStatusMessage("Preparing to search...");

	// search and gather up results
	SearchWindow old = this.search.getLitsearcher();
	SearchWindow
	   current = session.getLitSearcher();
	SearchProgressListener
	   progress = session.getListener();

	current.getSearchOptions().loadOptions(old.getSettingsDoc());
	List
	   lastQueries = null;
	if (old.isReady()) {
		lastQueries = old.getHistory();
	}

	List
	   queries = this.buildQueries(session, absNodeNames, lastQueries);
	progress.reset(queries.size());
	progress.setMonitor(monitor);
	int
	   maxAllowedQueries = current.getProgressModel().getTotal();
	// Example: 30 queries against a total of 20 keeps the first 20 after telling the user; the
	// copy detaches the result from the original list.
	if (queries.size() > maxAllowedQueries) {
		String truncateMSG = logPrefix + "--truncating--your selections would require a search with "
		                     + queries.size() + " queries, but we are limited to " + maxAllowedQueries + " queries, so we will only do the first " +
		                     +maxAllowedQueries + ".";
		this.search.setStatusMessage(truncateMSG);
		this.showMessage("Truncating Selections", truncateMSG);
		List
		   newQueries = new ArrayList();
		newQueries.addAll(queries.subList(0, maxAllowedQueries));
		queries = newQueries;
	}
	SearchResults
	   results = current.searchWithNoGUI(queries, absNodeNames, lastQueries,
	                                     old.getResultCount(), old.getQueryText(), null, null);
	if (results.isEmpty()) {
		this.search.setStatusMessage(logPrefix + "--aborted.");
		return null;
	} else {
		return results;
	}
}

/**
 * Shows a modal dialog of type 1, JOptionPane.INFORMATION_MESSAGE, over the Cytoscape main frame.
 */
protected final void
showMessage(String title, String message) {
	CySwingAppAdapter adapter = LitSearchServices.INSTANCE.getAdapter();
	JFrame frame = adapter.getCySwingApplication().getJFrame();
	JOptionPane.showMessageDialog(frame, message, title, 1);
}

/**
 * For each view of the network, lays out only the added nodes, then selects them, reapplies the
 * view's style and refreshes; an empty set does nothing.
 */
protected final void
layoutAndSelect(Set nodesToAdd, CyNetwork network, TaskMonitor monitor) {
	if (!nodesToAdd.isEmpty()) {
		CyAppAdapter adapter = LitSearchServices.INSTANCE.getAdapter();
		Iterator
		   viewIterator = adapter.getCyNetworkViewManager().getNetworkViews(network).iterator();

		while (viewIterator.hasNext()) {
			CyNetworkView view = (CyNetworkView) viewIterator.next();
			CyLayoutAlgorithmManager cyLayoutAlgorithmManager = adapter.getCyLayoutAlgorithmManager();
			// Prefers force-directed and falls back to the manager's default layout when it is not
			// registered.
			CyLayoutAlgorithm layoutAlgorithm = cyLayoutAlgorithmManager.getLayout("force-directed");
			if (layoutAlgorithm == null) {
				layoutAlgorithm = cyLayoutAlgorithmManager.getDefaultLayout();
			}

			logger.debug("ALGORITHM = " + layoutAlgorithm);
			Cy3Utils.applyLayout(layoutAlgorithm, monitor, this.collectNodeViews(view, nodesToAdd), view);
			Cy3Utils.setSelected(network, nodesToAdd, true);
			adapter.getVisualMappingManager().getVisualStyle(view).apply(view);
			LitSearchServices.INSTANCE.refreshNetwork(network);
		}
	}
}

/**
 * Returns the views whose nodes are in nodesToAdd; every node in the view is logged at debug
 * level, and added ones are also logged as NEW.
 */
private Set collectNodeViews(CyNetworkView view, Set nodesToAdd) {
	Collection
	   nodeViews = view.getNodeViews();
	CyNetwork
	   network = (CyNetwork) view.getModel();
	Set
	   newNodeViews = new HashSet();
	Iterator
	   nodeViewIterator = nodeViews.iterator();

	while (nodeViewIterator.hasNext()) {
		View<CyNode> nodeView = (View) nodeViewIterator.next();
		CyNode node = (CyNode) nodeView.getModel();
		if (nodesToAdd.contains(node)) {
			logger.debug("NEW node=" + Cy3Utils.getName(network, node));
			newNodeViews.add(nodeView);
		}

		logger.debug("LOCK node=" + Cy3Utils.getName(network, node));
	}

	return newNodeViews;
}

/**
 * Sums the per-edge sentence gains. A zero sum reports no evidence; otherwise the message reads
 * like found 2 Nodes, 5 new sentences for 3 Edges, with the node part present only when genNetwork
 * is true. The dialog is always shown.
 */
protected final void
reportResults(String logPrefix, String attributeName, ExtensionResult result, boolean genNetwork) {
	Set
	   edges = result.getEdgeCounts().keySet();
	int
	   edgeCount = 0;

	Integer edgeCounter;
	// Each value is added to the sum in the update clause, after the body has read it.
	for (Iterator
	     counterIterator = result.getEdgeCounts().values().iterator(); counterIterator.hasNext(); edgeCount += edgeCounter
	                                                                                          .intValue()) {
		edgeCounter = (Integer) counterIterator.next();
	}

	String resultMessage;
	if (edgeCount == 0) {
		resultMessage = logPrefix + "--found no new evidence using attribute \'" + attributeName
		                + "\'.";
		this.search.setStatusMessage(resultMessage);
	} else {
		String nodeMessage = "";
		if (genNetwork) {
			int nodeCount = result.getNodes().size();
			if (nodeCount == 0) {
				nodeMessage = "No Nodes, ";
			} else if (nodeCount == 1) {
				nodeMessage = "1 Node, ";
			} else {
				nodeMessage = nodeCount + " Nodes, ";
			}
		}

		String edgeText = " Edges";
		if (edges.size() == 1) {
			edgeText = " Edge";
		}

		String sentenceText = " new sentences for ";
		if (edgeCount == 1) {
			sentenceText = " new sentence for ";
		}

		resultMessage = logPrefix + "--found " + nodeMessage + edgeCount + sentenceText + edges
		                                                                                      .size() + edgeText + " using attribute \'" + attributeName + "\'.";
		this.search.setStatusMessage(resultMessage);
	}

	this.showMessage(logPrefix + " Results", resultMessage);
}

/**
 * Builds one query per term from a single-term list; the history flag is true whenever lastQueries
 * is not null.
 */
private List
buildQueries(SearchSession session, List absNodeNames, List lastQueries) {
	boolean
	   old = lastQueries != null;
	List
	   queries = new ArrayList();
	Iterator
	   nameIterator = absNodeNames.iterator();

	while (nameIterator.hasNext()) {
		String node = (String) nameIterator.next();
		String searchTerm = node.toString();
		List
		   searchTerms = new ArrayList();
		searchTerms.add(searchTerm);
		queries.add(session.getLitSearcher().getSearchOptions().buildQuery(searchTerms, lastQueries, old, true));
	}

	return queries;
}

/**
 * False for a null value or one that is only whitespace.
 */
protected final boolean
hasAttributeValue(CyNetwork net, CyIdentifiable node) {
	String value = this.getAttributeValue(net, node);
	if (value == null) {
		return false;
	} else {
		return value.trim().length() > 0;
	}
}

/**
 * Reads the configured column as a String; null when the node has no value there.
 */
protected final String
getAttributeValue(CyNetwork net, CyIdentifiable node) {
	return (String) net.getRow(node)
	                   .get(this.attributeName, String.class);
}

protected final void
setAttributeName(String attributeName) {
	this.attributeName = attributeName;
}

protected final String
getAttributeName() {
	return this.attributeName;
}

protected final Properties
getProperties() {
	return this.properties;
}
}

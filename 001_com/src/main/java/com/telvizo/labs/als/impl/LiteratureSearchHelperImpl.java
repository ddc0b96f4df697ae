/*
 * Shared literature search services over Cytoscape networks: reading settings from Properties with
 * defaults, writing node columns such as searchTerm and canonicalName from concepts, selecting
 * edges by the terms their text sources cite, building display strings for edge selections, and
 * removing edges together with the nodes they leave unconnected. init must run before isSelected,
 * which reaches the root network manager through the stored adapter. isKnownColumn and logMessage
 * act on the network in focus from Cy2Mimic rather than on one passed in. The searchTerm column
 * written here is what the menu factories' readiness checks look for.
 */
package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.obbera.basic.Args;
import com.obbera.basic.URLUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.model.subnetwork.CySubNetwork;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy3Utils;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LiteratureSearchHelperImpl implements LitSearchServices {

	/**
	 * Null until init runs; isSelected reads the root network manager through it.
	 */
	private CySwingAppAdapter adapter = null;
	private Logger logger = LoggerFactory.getLogger(LitSearchServices.class);

	@Override
	public final void init(final CySwingAppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final CySwingAppAdapter getAdapter() {
		return adapter;
	}

	@Override
	public final Logger getLogger() {
		return logger;
	}

	/**
	 * Reports the app as active when no search is running, the last search is complete
	 * and the search options are not locked.
	 */
	@Override
	public final boolean isPluginActive(final AgilentLiteratureSearch litSearch) {
		final SearchWindow searcher = litSearch.getLitsearcher(); 
		// Active means not searching and complete, with the options reporting neither a search nor
		// a pause in progress; a completed search that is paused still counts as inactive.
		final boolean litSearchActive = !(searcher.isSearching() || !searcher.isComplete());  
		final boolean searchOptionsIdle = !(searcher.getSearchOptions().isSearchInProgress()
				|| searcher.getSearchOptions().isPauseInProgress());

		return litSearchActive && searchOptionsIdle;
	}

	@Override
	public final String readSetting(final Properties pl) {
		// A missing property falls back to canonicalName, and that default is written back into
		// the passed Properties so later reads find it.
		final String evidenceAttributeTitle = "litSearchEvidenceAttributeName";
		final String oldNameTitle = "canonicalName";

		String objToUse = pl.getProperty(evidenceAttributeTitle);

		// Setup default for old evidence attribute title canonicalName

		if (objToUse == null) {
			objToUse = oldNameTitle;
			pl.setProperty(evidenceAttributeTitle, oldNameTitle);
		}
		return objToUse;
	}

	@Override
	public final boolean isKnownColumn(final String term) {
		// True as soon as any edge of the network in focus has text source info listing the term;
		// no current network or no such edge gives false.
		final CyNetwork network = Cy2Mimic.INSTANCE.getCurrentNetwork();

		if (network == null) {
			return false;
		}

		for (CyEdge edge : network.getEdgeList()) {
			final SourceInfo source = TextSourceInfoService.INSTANCE.getTextSourceInfo(network, edge);
			if ((source != null) && source.hasSource(term)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final void logMessage(final String term) {
		final CyNetwork currentNet = Cy2Mimic.INSTANCE.getCurrentNetwork();
		final CyNetworkView currentNetView = Cy2Mimic.INSTANCE.getCurrentNetworkView();

		if (currentNet == null | currentNetView == null) {
			return;
		}

		boolean selected = false;

		// The old selection is cleared first, so afterwards only matching edges and their end
		// nodes are selected.
		Cy3Utils.unselectAll(currentNet);

		for (CyEdge edge : currentNet.getEdgeList()) {

			final SourceInfo src = TextSourceInfoService.INSTANCE.getTextSourceInfo(currentNet, edge);

			if ((src != null) && src.hasSource(term)) {
				Cy3Utils.setSelected(currentNet, edge.getSource(), true);	
				Cy3Utils.setSelected(currentNet, edge.getTarget(), true);	
				Cy3Utils.setSelected(currentNet, edge, true);	

				selected = true;
			}
		}

		// The view is redrawn only when at least one edge matched.
		if (selected) {
			currentNetView.updateView();
		}
	}

	@Override
	public final void setNodeAttribute(final CyNetwork cyNetwork, final CyNode node, final String name) {
		// Written as a string column, which getNodeAttribute reads back and the menu factories'
		// readiness checks look for.
		Cy3Utils.defineAndSetStringAttribute(cyNetwork, node, "searchTerm", name);
	}

	@Override
	public final String getNodeAttribute(final CyNetwork cyNetwork, final CyNode node) {
		final CyRow row = cyNetwork.getRow(node);

		return row.get("searchTerm", String.class);
	}

	@Override
	public final void clearNodeAttribute(final CyNetwork cyNetwork, final CyNode node) {
	    List<CyEdge> edges = cyNetwork.getAdjacentEdgeList(node, CyEdge.Type.ANY); 
		// Stores the node's count of adjacent edges, in any direction, in the integer column
		// nbrConnections.
		final Integer nbrConnections = new Integer(edges.size());
		Cy3Utils.defineAndSetIntegerAttribute(cyNetwork, node, "nbrConnections", nbrConnections);
	}

	@Override
	public final void applyNodeHighlight(final CyNetwork cyNetwork, final CyNode node, final Concept concept,
						final String species) {
		Cy3Utils.defineAndSetStringAttribute(cyNetwork, node, "species", species);

		// searchTerm is written only when the concept carries one, so otherwise any earlier value
		// stays.
		final String searchTerm = (String) concept.getPropValue("searchTerm", true);
		if (searchTerm != null) {
			Cy3Utils.defineAndSetStringAttribute(cyNetwork, node, "searchTerm", searchTerm);
		}

		// canonicalName falls back to the concept's name and is skipped when both are null.
		String name = (String) concept.getPropValue("canonicalName", true);
		if (name == null) {
			name = concept.getName();
		}

		if (name != null) {
			Cy3Utils.defineAndSetStringAttribute(cyNetwork, node, "canonicalName", name);
		}

		final String nameToSearch = concept.getName();
		setAliases(cyNetwork, node, nameToSearch);
	}

	@Override
	public final String buildQuery(final String prefix, final NetworkEdgeSelection nes, final String suffix) {
		return buildQueryWithTerms(prefix, new ArrayList<CyIdentifiable>(nes.getEdges()), nes.getNetwork(), suffix);
	}

	@Override
	public final String buildQueryWithTerms(final String prefix, final List<CyIdentifiable> terms, final CyNetwork network, final String suffix) {
		// A null prefix or suffix is left out. One term gives its name, two give "A and B", and
		// more give the first two plus a count: terms A, B, C, D with prefix "Find " give "Find A,
		// B [and 2 others]", and three terms end in "[and 1 other]". An empty list reaches the
		// last branch, where get(0) throws.
		final StringBuffer bufForName = new StringBuffer();
		if (prefix != null) {
			bufForName.append(prefix);
		}

		if (terms.size() == 1) {
			bufForName.append(Cy3Utils.getName(network, terms.get(0)));
		} else if (terms.size() == 2) {
			bufForName.append(Cy3Utils.getName(network, terms.get(0)));
			bufForName.append(" and ");
			bufForName.append(Cy3Utils.getName(network, terms.get(1)));
		} else {
			final int nbrRemaining = terms.size() - 2;
			bufForName.append(Cy3Utils.getName(network, terms.get(0)));
			bufForName.append(", ");
			bufForName.append(Cy3Utils.getName(network, terms.get(1)));
			bufForName.append(" [and ");
			bufForName.append((terms.size() - 2) + ((nbrRemaining == 1) ? " other]" : " others]"));
		}

		if (suffix != null) {
			bufForName.append(suffix);
		}

		return bufForName.toString();
	}

	@Override
	public final boolean isSelected(final CyIdentifiable identifiable, final CyNetwork nodeNet) {
		// True when the node or edge also lies in another subnetwork of the same root; nodeNet
		// itself is skipped by identity, and a root with a single subnetwork gives false at once.
		// Anything that is not a CyEdge is cast to CyNode.
		boolean isSelected = false;

		// Return if there are no other subnetworks to check.

		final CyRootNetworkManager rootNetManager = adapter.getCyRootNetworkManager();
		final CyRootNetwork rootNetwork = rootNetManager.getRootNetwork(nodeNet);
		final List<CySubNetwork> subNetworkList = rootNetwork.getSubNetworkList();
		if (subNetworkList.size() == 1) {
			return isSelected;
		}

		final boolean isEdge = (identifiable instanceof CyEdge);

		for (final CySubNetwork neighborNet : subNetworkList) {
			if (neighborNet == nodeNet) {	// Skip the receiving net.
				continue;
			}

			final boolean contained;
			if (isEdge) {
				contained = neighborNet.containsEdge((CyEdge) identifiable);
			} else {
				contained = neighborNet.containsNode((CyNode) identifiable);
			}
			if (contained) {
				return true;
			}
		}

		return isSelected;
	}

	@Override
	public final void refreshEdge(final CyEdge edge, final CyNetwork net) {
		final CyNode source = edge.getSource();
		final CyNode target = edge.getTarget();

		// Clears the edge's listed attributes, removes it, then removes each endpoint left with no
		// edges, clearing that node's attributes first; nothing more happens if removeEdges
		// reports false.
		setAttributeValues(net, edge, AgilentLiteratureSearch.ATTRIBUTES_TO_DELETE);

		final List<CyEdge> edges = new ArrayList<CyEdge>(1);
		edges.add(edge);
		if (net.removeEdges(edges)) {
			final List<CyNode> nodesToDelete = new ArrayList<CyNode>(2);
			if ((net.getAdjacentEdgeList(source, CyEdge.Type.ANY)).isEmpty()) {
				nodesToDelete.add(source);
				setAttributeValues(net, source, AgilentLiteratureSearch.ATTRIBUTES_TO_DELETE);
			}
			if (source != target) { // check in case of self loop
				if ((net.getAdjacentEdgeList(target, CyEdge.Type.ANY)).isEmpty()) {
					nodesToDelete.add(target);
					setAttributeValues(net, target, AgilentLiteratureSearch.ATTRIBUTES_TO_DELETE);
				}
			}
			net.removeNodes(nodesToDelete);
		}
	}

	@Override
	public final void setAttributeValues(final CyNetwork cyNetwork, final CyIdentifiable cyIdentifiable,
			final Collection<String> attributesToDelete) {
		// Each listed column present in the row's table is set to null for this element; names
		// with no column are skipped, so the list may name columns never created.
		for (final String attributeToDelete : attributesToDelete) {
			final CyRow row = cyNetwork.getRow(cyIdentifiable);

			final CyTable netTable = row.getTable();
			final CyColumn column = netTable.getColumn(attributeToDelete);
			if (column != null) {
				row.set(attributeToDelete, null);
			}
		}
	}

	@Override
	public final String getSearchTerm(final Properties props) {
		// Order of precedence: the alternative.litsearch.data.dir property as a file URL with a
		// slash appended, then a fixed folder and release subfolder under alternative.config.dir,
		// then the default folder; the last two end in a separator.
		final String dataDir = props.getProperty("alternative.litsearch.data.dir");

		if (dataDir != null) {
			return URLUtils.fileURLToPath(dataDir + '/');
		} else {
			final String configDir = props.getProperty("alternative.config.dir");
			if (configDir != null) {
				return configDir + File.separatorChar + "AgilentLiteratureSearch" + File.separatorChar
						+ "3.0.3.beta" + File.separatorChar;
			} else {
				return defaultDirectory();
			}
		}

	}
	
	@Override
	public final boolean hasSetting(final Properties props, final String key) {
		// False when props is null or the key is missing; otherwise the lowercased value goes to
		// Args.parseBooleanArg.
		boolean hasSetting = false; // Default

		if (props != null) {
			final String value = props.getProperty(key, null);
			if (value != null) {
				hasSetting = Args.parseBooleanArg(value.toLowerCase(), key, false, false);
			}
		}

		return hasSetting;
	}
	
	@Override
	public final String getSettingOrDefault(final Properties props, final String key, final String defaultValue) {
		String setting;

		if (props == null) {
			setting = defaultValue;
		} else {
			setting = props.getProperty(key, defaultValue);
		}
		return setting;
	}
	
	@Override
	public final String getTitle(final Properties props) {
		// Null when the setting or the Properties object is absent.
		return getSettingOrDefault(props, "saveload.search.loc", null); 
	}

	@Override
	public final void refreshNetwork(final CyNetwork network) {
		 final CyAppAdapter adapter =  LitSearchServices.INSTANCE.getAdapter();
		 final CyNetworkViewManager cyNetworkViewManager = adapter.getCyNetworkViewManager();
		 final Collection<CyNetworkView> allViews = cyNetworkViewManager.getNetworkViews(network);
		// The flush is skipped when the network has no views, since there is nothing to redraw.
		if (!allViews.isEmpty()) {
			// Flush pending events before the views are updated
			adapter.getCyEventHelper().flushPayloadEvents();
		}
		for (final CyNetworkView view : allViews) {
			view.updateView();
		}
	}

	private String defaultDirectory() {
		// The default folder sits in the app manage directory, with the release joined to the
		// folder name by a hyphen.
		return Cy2Mimic.INSTANCE.getAppManageDirectory() + File.separator + "AgilentLiteratureSearch"
				+ '-' + "3.0.3.beta" + File.separator;
	}
	
	
	private void setAliases(CyNetwork cyNetwork, CyNode node, final String searchTerm) {
		// Aliases come from TextSourceUtils for the concept's name and are stored in the list
		// column ALS-Aliases.
		Cy3Utils.defineAndSetStringListAttribute(cyNetwork, node, "ALS-Aliases",
				TextSourceUtils.getAliases(searchTerm));
	}	

}

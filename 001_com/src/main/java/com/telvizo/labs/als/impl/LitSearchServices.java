/*
 * Declares the app-wide operations on the host and its networks: reading settings from Properties,
 * reading and writing node and edge attributes, building query text from chosen items, and
 * refreshing edges and networks. Callers reach the one implementation through INSTANCE.
 */
package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.als.AgilentLiteratureSearch;

import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.slf4j.Logger;

/**
 * The app's shared services: host adapter, settings, node and edge attributes, and network
 * refresh.
 */
public interface LitSearchServices {

	/**
	 * One shared instance, created once when this interface is first initialized.
	 */
	LitSearchServices INSTANCE = new LiteratureSearchHelperImpl();

	void init(CySwingAppAdapter adapter);

	CySwingAppAdapter getAdapter();

	Logger getLogger();

	boolean isPluginActive(AgilentLiteratureSearch litSearch);

	String readSetting(Properties pl);

	boolean isKnownColumn(String term);

	void logMessage(String term);

	void setNodeAttribute(CyNetwork cyNetwork, CyNode node, String name);

	String getNodeAttribute(CyNetwork cyNetwork, CyNode node);

	void clearNodeAttribute(CyNetwork cyNetwork, CyNode node);

	void applyNodeHighlight(CyNetwork cyNetwork, CyNode node, Concept concept, String species);

	/**
	 * The selection comes from SelectionUtil.selectedNodes or relatedEdges, so its set may hold
	 * nodes or edges; with no current network its network is null and its set is empty.
	 */
	String buildQuery(String prefix, NetworkEdgeSelection nes, String suffix);

	/**
	 * Unlike buildQuery, the items and their network arrive as separate arguments.
	 */
	String buildQueryWithTerms(String prefix, List<CyIdentifiable> terms, CyNetwork network, String suffix);

	boolean isSelected(CyIdentifiable identifiable, CyNetwork nodeNet);

	void refreshEdge(CyEdge edge, CyNetwork net);

	void setAttributeValues(CyNetwork cyNetwork, CyIdentifiable cyIdentifiable, Collection<String> attributesToDelete);

	String getSearchTerm(Properties props);

	boolean hasSetting(Properties props, String key);

	String getSettingOrDefault(Properties props, String key, String defaultValue);

	String getTitle(Properties props);

	void refreshNetwork(CyNetwork network);
}

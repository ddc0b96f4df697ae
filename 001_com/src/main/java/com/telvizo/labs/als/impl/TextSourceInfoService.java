package com.telvizo.labs.als.impl;

import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.util.HashMap;
import java.util.Map;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.utils.Cy3Utils;

/**
 * Keeps the text source info (sentences per source) of each edge. A CyRow cannot hold the object,
 * so it stays in a map; the edge's "HasTSI" column tells that the edge has some.
 */
public class TextSourceInfoService {

	public static final TextSourceInfoService INSTANCE = new TextSourceInfoService();

	private CySwingAppAdapter adapter = null;
	private Map<CyEdge, SourceInfo> edgeToInfo = new HashMap<CyEdge, SourceInfo>();

	public final void registerServices(final CySwingAppAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Null when the edge has no text source info.
	 */
	public final SourceInfo getTextSourceInfo(final CyNetwork network, final CyEdge edge) {
		return edgeToInfo.get(edge);
	}

	/**
	 * Null or empty info removes the edge's info. Otherwise the info is kept and "HasTSI" is set to
	 * "true", the column being defined when missing.
	 */
	public final void setTextSourceInfo(final CyNetwork network, final CyEdge edge, final SourceInfo info) {
		if ((info == null) || info.isEmpty()) {
			edgeToInfo.remove(edge);
			if (network.getRow(edge).getTable().getColumn("HasTSI") != null) {
				Cy3Utils.defineAndSetStringAttribute(network, edge, "HasTSI", "false");
			}
			return;
		}
		edgeToInfo.put(edge, info);
		Cy3Utils.defineAndSetStringAttribute(network, edge, "HasTSI", "true");
	}
}

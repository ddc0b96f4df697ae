package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.QueryMatchDecorator;
import com.telvizo.labs.litsearch.QueryResult;
import com.telvizo.labs.litsearch.TextResult;
import com.telvizo.labs.litsearch.impl.LSUtils;
import com.telvizo.labs.quattrolite.util.AlfaUtils;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.Cytoscape;

import java.net.URL;
import java.util.Iterator;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 *
 * This class is used to generate a small decoration in the HTML that is displayed to tell the user there are
 * specific things they can do in the evidence pane.
 * Nothing is created when we are asked for an after line.
 * And if we get a refresh, we need to test the current network to determine if there are highlights
 */
public class QueryMatchHighlightDecorator implements QueryMatchDecorator {
	
	private static final String CUSTOM_DECORATOR_TAG = "qmhighlightdecorator";
	private static final String CUSTOM_DECORATOR_TAG_VALUE = "highlight";
	private static final String IMAGE_REL_LOC = "images/";
	private static final String CYTOSCAPE_DECORATOR = "icon16x16.gif";
	
	private TextSourceInfo _net_tsi;
	private Network _net;
	
	private String _decoration_loc;
	
	public QueryMatchHighlightDecorator() {
		 // The path is resolved relative to the AgilentLiteratureSearch class's package.
		 URL decoratorURL = AgilentLiteratureSearch.class.getResource(IMAGE_REL_LOC + CYTOSCAPE_DECORATOR);
		 if (decoratorURL == null) {
			 LSUtils.errorLog("We couldn't load the Cytoscape Image Decorator: " + IMAGE_REL_LOC + CYTOSCAPE_DECORATOR);
		 }
		 else {
			 _decoration_loc = decoratorURL.toExternalForm();
		 }
	}

	/**
	 * Returns null when there is no decoration. On refresh, the check uses the current Cytoscape
	 * network; otherwise it uses the query's Alfa network.
	 */
	public String createDecorator(QueryResult qr, TextResult tr, boolean behind, boolean is_refresh) {
		if (behind) {
			// no decoration for the after line
			return null;
		}
		if (is_refresh && !cytoscapeNetworkHasEvidence(Cytoscape.getCurrentNetwork(), tr.getURL())) {
			return null;
		}
		if (!is_refresh && !alfaNetworkHasEvidence(qr.getNetwork(), tr.getURL())) {
				return null;
		}
		// isMyDecorator finds this image by the custom attribute, so both constants must stay the
		// same in the two places.
		String decoration = 
			"<IMG SRC=\"" + _decoration_loc + "\" "
			 	+ CUSTOM_DECORATOR_TAG + "=\"" + CUSTOM_DECORATOR_TAG_VALUE + "\">";
	    return decoration;
	}
	
	
	public void activateDecorator(String url) {
		ALSUtils.highlightEvidence(url);
	}

	public boolean isMyDecorator(Element ele) {
	      AttributeSet as = ele.getAttributes();

	      return as.containsAttribute(CUSTOM_DECORATOR_TAG, // custom attribute                               
	      CUSTOM_DECORATOR_TAG_VALUE); // should have this value                               
	}
	
	/**
	 * Scans every edge on each call, stopping at the first one with sentences for source_url.
	 */
	private boolean cytoscapeNetworkHasEvidence(CyNetwork net, String source_url) {
		if (net == null) {
			return false;
		}
		Iterator cyEdges = net.edgesIterator();
		while (cyEdges.hasNext()) {
			CyEdge edge = (CyEdge) cyEdges.next();
			TextSourceInfo tsi = TextSourceInfoAttributeManager.getTextSourceInfo(edge);
			if (tsi != null) {
				if (tsi.hasSentences(source_url)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean alfaNetworkHasEvidence(Network net, String source_url) {
		if (net == null) {
			return false;
		}
		// The cache is keyed on object identity, so TSI info is recomputed only when a different
		// Network object is passed.
		if (_net != net) {
			_net = net;
			_net_tsi = AlfaUtils.getTextSourceInfoForNetwork(net);
		}
		return _net_tsi.hasSentences(source_url);
	}


}

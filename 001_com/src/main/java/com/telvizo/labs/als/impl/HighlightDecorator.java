package com.telvizo.labs.als.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.ResultFormatter;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;

import java.net.URL;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;

/**
 * Puts a small icon before each result entry that has evidence in the network, telling the user
 * that clicking it highlights that evidence. Nothing is made for the after line. On a refresh the
 * current network is checked; otherwise the results' ALFA network.
 */
public class HighlightDecorator implements ResultFormatter {

	private static final String CUSTOM_DECORATOR_TAG = "qmhighlightdecorator";
	private static final String CUSTOM_DECORATOR_TAG_VALUE = "highlight";
	private static final String DECORATOR_IMAGE = "images/icon16x16.gif";

	private Network network;
	private SourceInfo networkInfo;

	private String decorationLoc;

	public HighlightDecorator() {
		// The path is resolved relative to the AgilentLiteratureSearch class's package.
		final URL decoratorURL = AgilentLiteratureSearch.class.getResource(DECORATOR_IMAGE);
		if (decoratorURL == null) {
			MiscUtils.errorLog("We couldn't load the Cytoscape Image Decorator: " + DECORATOR_IMAGE);
		} else {
			decorationLoc = decoratorURL.toExternalForm();
		}
	}

	@Override
	public final String formatEntry(final SearchResults results, final SearchEntry entry, boolean after, boolean refresh) {
		if (after) {
			return null;
		}
		if (refresh && !LitSearchServices.INSTANCE.isKnownColumn(entry.getId())) {
			return null;
		}
		if (!refresh && !alfaNetworkHasEvidence(results.getOptions(), entry.getId())) {
			return null;
		}
		// accepts finds this image by the custom attribute.
		return "<IMG SRC=\"" + decorationLoc + "\" " + CUSTOM_DECORATOR_TAG + "=\"" + CUSTOM_DECORATOR_TAG_VALUE + "\">";
	}

	@Override
	public final boolean accepts(final Element current) {
		final AttributeSet as = current.getAttributes();

		return as.containsAttribute(CUSTOM_DECORATOR_TAG, CUSTOM_DECORATOR_TAG_VALUE);
	}

	@Override
	public final void appendText(final String url) {
		LitSearchServices.INSTANCE.logMessage(url);
	}

	/**
	 * The network's info is recomputed only when a different Network object is passed.
	 */
	private boolean alfaNetworkHasEvidence(final Network net, final String url) {
		if (net == null) {
			return false;
		}
		if (network != net) {
			network = net;
			networkInfo = TextSourceUtils.getSourceInfoOf(net);
		}
		return networkInfo.hasSource(url);
	}
}

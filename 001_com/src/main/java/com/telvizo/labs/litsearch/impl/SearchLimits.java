package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.obbera.basic.AppProperties;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

public class SearchLimits implements ProgressModel {
	/**
	 * The engine-match value and its limit are static, so saveState on any instance changes them
	 * for all.
	 */
	private static final Integer DEFAULT_ENGINE_MATCHES = new Integer(10);

	private static final Integer STANDARD_MAX_MATCHES = new Integer(1000);
	private static final Integer POWER_USE_MAX_MATCHES = new Integer(30000);
	private static final Integer TSUNAMI_MAX_MATCHES = new Integer(1000000);

	private static Integer maxEngineMatches = DEFAULT_ENGINE_MATCHES;
	private static Integer maxEngineMatchesLimit = STANDARD_MAX_MATCHES;

	private boolean powerUse;
	private boolean tsunamiMode;

	/**
	 * Keyed by service name. A value is either an Integer delay or the marker string "DelayLimit".
	 */
	private Map delayLimits = new HashMap();
	private Map maxMatchesByService = new HashMap();
	private Map serviceByType = new HashMap();

	protected SearchLimits() {
		delayLimits.put("OMIM", new Integer(3000));
		delayLimits.put("COB", new Integer(3000));
		// PubMed's delay is computed per row by the node rather than fixed.
		delayLimits.put("PubMed", "DelayLimit");

		maxMatchesByService.put("PubMed", new Integer(1000));
		maxMatchesByService.put("OMIM", new Integer(100));
		maxMatchesByService.put("USPTO", new Integer(100));
		maxMatchesByService.put("COB", new Integer(100));
	}

	/**
	 * Reads the NO LIMIT (TSUNAMI) mode option from the given properties.
	 * 
	 * @param props
	 *            the application properties
	 */
	public final void attachLogger(AppProperties props) {
		// Call this before saveState, which reads the flag through isRunning.
		tsunamiMode = props.getBooleanOption("TSUNAMI", false, false);
		if (tsunamiMode)
			SearchLog
					.warn("CAUTION: You are searching in NO LIMIT (TSUNAMI) mode!");
	}

	/**
	 * Returns whether we are in NO LIMIT (TSUNAMI) mode.
	 * 
	 * @return true if searching in NO LIMIT mode.
	 */
	public final boolean isRunning() {
		return tsunamiMode;
	}

	/**
	 * Sets the service type used for this node.
	 */
	public final void setNodeStatus(SearchNode node, String serviceType) {
		serviceByType.put(node, serviceType);
	}

	/**
	 * Returns the maximum number of matches for the service of this node.
	 * 
	 * @return the max matches, or -1 if none is known.
	 */
	public final int getNodeProgress(SearchNode node) {
		// Gives -1 when the node has no service type or the service has no cap. E.g. a node set to
		// "USPTO" gives 100.
		String serviceType = (String) serviceByType.get(node);
		if (serviceType == null)
			return -1;
		Integer maxMatches = (Integer) maxMatchesByService.get(serviceType);
		if (maxMatches == null)
			return -1;
		return maxMatches.intValue();
	}

	/**
	 * Returns the delay between requests for the service of this node, else
	 * returns -1. For a "DelayLimit" service the node computes the delay for
	 * the given row.
	 * 
	 * @param row
	 *            the row passed on to the node
	 * @return returns the delay required between requests.
	 */
	public final int getProgressFor(SearchNode node, Object row) {
		String serviceType = (String) serviceByType.get(node);
		if (serviceType == null)
			return -1;
		Object progress = delayLimits.get(serviceType);
		// Reference comparison. It matches only because the same interned literal is stored above;
		// an equal but distinct String would reach the Integer cast.
		if (progress == "DelayLimit") {
			// The node's index of the row is the delay. A negative index such as -1 is logged and
			// becomes 0.
			int delay = node.indexOf(row);
			if (delay < 0) {
				SearchLog
						.warn("SearchLimits: getDelay(): Got delay '"
								+ delay + "' which is less than zero!");
				delay = 0;
			}
			return delay;
		}
		if (progress == null)
			return -1;
		return ((Integer) progress).intValue();
	}

	/**
	 * Reads the power use setting.
	 * 
	 * @param xDoc
	 *            the XML doc that contains the settings.
	 */
	public final void loadState(Document xDoc) {
		powerUse = LSIXMLUtils.readBooleanElement(xDoc, "poweruse", "enabled",
				false);
		// Raises PubMed's cap from 1000 to 30000. Nothing here lowers it again if a later document
		// has power use off.
		if (powerUse)
			maxMatchesByService.put("PubMed", POWER_USE_MAX_MATCHES);
	}

	/**
	 * @return true if power use is enabled
	 */
	public final boolean isDone() {
		return powerUse;
	}

	/**
	 * @return 30000 in NO LIMIT mode, else 100
	 */
	public final int getTotal() {
		// Depends only on NO LIMIT mode, not on power use.
		return tsunamiMode ? 30000 : 100;
	}

	/**
	 * Gets the max engine matches.
	 * 
	 * @return maxEngineMatches
	 */
	public final Integer getMaxValue() {
		return maxEngineMatches;
	}

	/**
	 * Gets the limit for the max engine matches.
	 * 
	 * @return maxEngineMatchesLimit
	 */
	public final Integer getMinValue() {
		return maxEngineMatchesLimit;
	}

	/**
	 * Reads the max engine matches and resets it to the default when it is
	 * above the current limit.
	 * 
	 * @param xDoc
	 *            the XML doc that contains the settings.
	 */
	public final void saveState(Document xDoc) {
		// Despite the name, this reads from the document. The default is 10.
		maxEngineMatches = new Integer(LSIXMLUtils.readIntegerElement(xDoc,
				"max-engine-matches", "initial-value",
				DEFAULT_ENGINE_MATCHES.intValue()));

		// Needs attachLogger and loadState to have run first. The static limit only rises here:
		// 1000000 in NO LIMIT mode, 30000 with power use, otherwise whatever it already was.
		if (isRunning())
			maxEngineMatchesLimit = TSUNAMI_MAX_MATCHES;
		else if (isDone())
			maxEngineMatchesLimit = POWER_USE_MAX_MATCHES;

		// E.g. 5000 read with the standard limit of 1000 is reset to 10; with power use it is
		// kept.
		if (maxEngineMatchesLimit.intValue() < maxEngineMatches.intValue()) {
			String errorMessage = "ERROR: Found 'max engine matches' = "
					+ maxEngineMatches + " > max engine matches max of "
					+ maxEngineMatchesLimit
					+ ".  Resetting 'max engine matches' to "
					+ DEFAULT_ENGINE_MATCHES;
			SearchLog.info(errorMessage);
			SearchLog.warn(errorMessage);
			maxEngineMatches = DEFAULT_ENGINE_MATCHES;
		}
	}

	/**
	 * Reads the max number of matches, defaulting to the max engine matches.
	 * 
	 * @param xDoc
	 * @return the number of entries.
	 */
	public final int countEntries(Document xDoc) {
		// Falls back to the value set by saveState, or 10 if saveState has not run.
		return LSIXMLUtils.readIntegerElement(xDoc, "max-num-matches", "value",
				maxEngineMatches.intValue());
	}
}

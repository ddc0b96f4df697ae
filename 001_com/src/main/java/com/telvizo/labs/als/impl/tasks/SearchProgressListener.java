/*
 * Turns search agent events into status text and a progress fraction on a TaskMonitor. reset must
 * run before events arrive, because it clears the per-label hit counts and flags and reads the
 * per-query limit. setMonitor must also be called first, because updateProgress writes to the
 * monitor on every label, entry and removal event. The read and analyzed article counts are summed
 * again over the search option fields on each update.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.event.CombinedListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.work.TaskMonitor;

/**
 * This class provides progress updates (#queries completed, #articles read, #articles analyzed).
 */
class SearchProgressListener implements CombinedListener {

	private Map hitCounts = new HashMap();
	private int completedQueries;

	private boolean readDone;
	private int totalQueries;
	private boolean readProgressDone;
	private boolean queriesComplete;
	private SearchOptions searchOptions;
	private int limit;
	private TaskMonitor monitor;

	/**
	 * Constructor
	 *
	 * @param searchOptions The Options bundle
	 */
	public SearchProgressListener(SearchOptions searchOptions) {
		this.searchOptions = searchOptions;
	}

	/**
	 * Set the TaskMonitor into this report
	 * @param taskMonitor A TaskMonitor to use
	 */
	public final void setMonitor(TaskMonitor taskMonitor) {
		monitor = taskMonitor;
	}

	/**
	 * Clear and renew the state of this progress listener in preparation for generating a new set
	 * of progress updates.
	 *
	 * @param totalQueries The total number of queries submitted (used for progress bar adjustment)
	 */
	public final void reset(int totalQueries) {
		this.hitCounts.clear();
		queriesComplete = false;
		readProgressDone = false;
		readDone = false;
		completedQueries = 0;
		this.totalQueries = totalQueries;
		limit = searchOptions.getLimit(true);
	}

	@Override
	final public void onNodeLabel(SearchNode node, String label) {
		Integer current = (Integer) hitCounts.get(label);
		int currentHits = current == null ? 0 : current.intValue();
		hitCounts.put(label, new Integer(++currentHits));

		// Each hit at or past the limit adds one completed query; with a limit of 3, the third hit
		// on a label is the first one counted.
		if (currentHits >= limit) {
			completedQueries++;
		}
		updateProgress();
	}

	@Override
	final public void onNodeAdded(SearchNode node) {
	}

	@Override
	final public void onNodeEntry(SearchNode node, SearchEntry entry) {
		updateProgress();
	}

	@Override
	final public void onNodeRemoved(SearchNode node) {
		updateProgress();
	}

	@Override
	final public void onEntry(SearchEntry entry, Network alfaNet) {
		updateProgress();
	}

	@Override
	final public void onDone() {
	}

	/**
	 * readStage is the analyzed count plus the settings count, and readLimit adds the summed read
	 * count to it. Example: 2 analyzed, a settings count of 3 and 5 read give readStage 5 and
	 * readLimit 10.
	 */
	protected final void updateProgress() {
		int analyzed = countAnalyzed();
		int id = searchOptions.getSettings().getCount();
		int readStage = analyzed + id;
		int readLimit = countRead() + readStage;
		StringBuffer text = new StringBuffer();

		// The query part is shown only when more than one query was submitted. It stops after the
		// update that sees completedQueries equal to totalQueries, because queriesComplete then
		// stays set until reset.
		if (completedQueries <= totalQueries && !queriesComplete && totalQueries > 1) {
			if (completedQueries == totalQueries) {
				queriesComplete = true;
			}
			text.append("Completed Queries:");
			text.append(completedQueries);
			text.append('/');
			text.append(totalQueries);
		}

		if (readStage <= readLimit && !readDone) {
			if (readStage == readLimit) {
				readDone = true;
			}

			text.append(" Articles Read:");
			text.append(readStage);
			text.append('/');
			text.append(readLimit);
		}

		if (analyzed <= readLimit) {
			text.append(" Articles Analyzed:");
			text.append(analyzed);
			text.append('/');
			text.append(readLimit);
		}

		monitor.setStatusMessage(text.toString());

		double fraction;

		// The bar follows reading until readStage reaches a positive readLimit and then follows
		// analysis. In the example above the fraction is 5/10 = 0.5.
		if (readStage <= readLimit && !readProgressDone) {
			fraction = ((float) readStage) / readLimit;

			if (readStage == readLimit && readLimit > 0) {
				readProgressDone = true;
			}
		} else
			fraction = ((float) analyzed) / readLimit;

		monitor.setProgress(fraction);
	}

	/**
	 * The analyzed count is the sum of each field's index, while countRead sums each field's count
	 * in the same way.
	 */
	private int countAnalyzed() {
		int total = 0;
		List fields = searchOptions.getFields(true);

		for (int idx = 0; idx < fields.size(); idx++) {
			SearchNode field = (SearchNode) fields.get(idx);
			total += field.getIndex();
		}
		return total;
	}

	private int countRead() {
		int total = 0;
		List fields = searchOptions.getFields(true);

		for (int idx = 0; idx < fields.size(); idx++) {
			SearchNode field = (SearchNode) fields.get(idx);
			total += field.getCount();
		}
		return total;
	}
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.EntryLookup;
import com.telvizo.labs.litsearch.PanelModel;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.ResultFormatter;
import com.telvizo.labs.litsearch.ResultWriter;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.litsearch.event.MessageListener;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.ListenerList;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

/**
 * A QueryMatchesDisplayer composed of a tabbed pane containing three panes:
 * one containing the completed responses, one the read but not yet analyzed,
 * and one with the not-yet-read responses (if any).
 */

public class TabbedResultsPanel extends JPanel implements PanelModel,
		FocusListener {
	private static final long serialVersionUID = -98664625383144093L;

	/**
	 * Indices are read back by title right after each addTab, so they follow the add order:
	 * Completed 0, Unanalyzed 1, Unread 2.
	 */
	private int completedTabIndex;
	private int unanalyzedTabIndex;
	private int unreadTabIndex;
	private SearchWindow searchWindow;
	private SearchOptions searchOptions;
	private boolean busy;
	/**
	 * All reads and writes of busy go through this monitor, in setBusyFlag and isBusy.
	 */
	private final Boolean lock = new Boolean(true);
	private ResultWriter unreadPane, unanalyzedPane, completedPane;
	private JTabbedPane tabbedPane;
	private SearchResults currentResults;
	private JButton refreshButton, reanalyzeButton;
	/**
	 * Transient, so it is null after deserialization until addFormatter runs again; addFormatter
	 * creates it on demand.
	 */
	private transient List formatters;
	private List lookups = new ArrayList();
	private transient ListenerList messageListeners;

	public TabbedResultsPanel(SearchWindow searchWindow) {
		tabbedPane = new JTabbedPane(JTabbedPane.RIGHT);
		unreadPane = new QueryResultsPanel(this, "Unread");
		unanalyzedPane = new QueryResultsPanel(this, "Not Yet Analyzed");
		completedPane = new QueryResultsPanel(this, "Completed");
		// DeleteMatchAction is always the first registered lookup.
		addLookup(new DeleteMatchAction(this));
		tabbedPane.addTab("Completed", null, (QueryResultsPanel) completedPane,
				"completed results");
		completedTabIndex = tabbedPane.indexOfTab("Completed");
		tabbedPane.addTab("Unanalyzed", null,
				(QueryResultsPanel) unanalyzedPane, "unanalyzed results");
		unanalyzedTabIndex = tabbedPane.indexOfTab("Unanalyzed");
		tabbedPane.addTab("Unread", null, (QueryResultsPanel) unreadPane,
				"unread results");
		unreadTabIndex = tabbedPane.indexOfTab("Unread");
		// All three tabs start disabled; showResults or showEmptyMessage enables them.
		tabbedPane.setEnabledAt(completedTabIndex, false);
		tabbedPane.setEnabledAt(unreadTabIndex, false);
		tabbedPane.setEnabledAt(unanalyzedTabIndex, false);
		tabbedPane.addFocusListener(this);

		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		add(createControlPanel(), BorderLayout.NORTH);
		// searchWindow must not be null, since its options are read on the next line.
		this.searchWindow = searchWindow;
		this.searchOptions = searchWindow.getSearchOptions();
	}

	/**
	 * Maps one of the three panes to its tab index. Any other pane is logged as both warning and
	 * error and gives -1.
	 */
	private int tabIndexForPane(ResultWriter pane) {
		if (pane == completedPane)
			return completedTabIndex;
		else if (pane == unanalyzedPane)
			return unanalyzedTabIndex;
		else if (pane == unreadPane)
			return unreadTabIndex;
		String errorString = "QueryMatchesDisplayerImpl.getTabForEditorPane(): pane given '"
				+ pane + "' is invalid!";
		SearchLog.warn(errorString);
		SearchLog.warn(errorString);
		return -1;
	}

	/**
	 * Returns null when the selected index matches no tab, e.g. -1 when nothing is selected.
	 * setMessage needs a tab to be selected.
	 */
	private ResultWriter selectedPane() {
		int tabPicked = tabbedPane.getSelectedIndex();
		if (tabPicked == completedTabIndex)
			return completedPane;
		else if (tabPicked == unanalyzedTabIndex)
			return unanalyzedPane;
		else if (tabPicked == unreadTabIndex)
			return unreadPane;
		SearchLog
				.warn("QueryMatchesDisplayerImpl.getSelectedEditorPane(): Tab index returned was invalid!");
		SearchLog
				.warn("QueryMatchesDisplayerImpl.getSelectedEditorPane(): Tab index returned was invalid!");
		return null;
	}

	/**
	 * Invoked when a component gains the keyboard focus.
	 * 
	 * @param e
	 *            used for event related information (e.g., state).
	 */
	public final void focusGained(FocusEvent e) {
		// Gaining focus clears the panes only while the busy flag is set.
		if (isBusy())
			clearResults();
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 * 
	 * @param e
	 *            used for event related information (e.g., state).
	 */
	public final void focusLost(FocusEvent e) {
	}

	/**
	 * Add a 'formatter' command.
	 * 
	 * @param formatter
	 *            a new ResultFormatter to add.
	 * @return true if the 'formatter' was added to this panel.
	 */
	public final boolean addFormatter(ResultFormatter formatter) {
		if (formatters == null)
			formatters = new ArrayList();
		// Duplicates, by equals, are rejected and give false.
		if (!formatters.contains(formatter)) {
			formatters.add(formatter);
			return true;
		}
		return false;
	}

	/**
	 * The registered formatters.
	 * 
	 * @return a java.util.List of the formatters added to this panel.
	 */
	public final List getRows() {
		// Returns the live list, not a copy.
		return formatters;
	}

	/**
	 * Clears all of the result messages by clearing the state to 'idle'.
	 */
	public final void clearResults() {
		// The busy flag is cleared before the panes are flushed.
		setBusyFlag(false);
		completedPane.flush();
		unanalyzedPane.flush();
		unreadPane.flush();
	}

	private void setBusyFlag(boolean busy) {
		synchronized (lock) {
			this.busy = busy;
		}
	}

	private boolean isBusy() {
		synchronized (lock) {
			return busy;
		}
	}

	/**
	 * Forgets the current results and writes a message into the selected
	 * results pane.
	 * 
	 * @param msg
	 *            msg to write out.
	 */
	public final void setMessage(String msg) {
		// Afterwards getCurrentResults returns null until results are shown again.
		currentResults = null;
		this.selectedPane().writeHeader(msg);
	}

	/**
	 * Shows in the display area the display on the results.
	 * 
	 * @param qr
	 *            the QueryResults to display.
	 * @param allResults
	 *            passed on to each results pane when writing its matches.
	 */
	public final void showResults(SearchResults qr, boolean clearFlag,
			boolean allResults) {
		if (qr == null)
			SearchLog
					.warn("QueryMatchesDisplayerImpl.displayResults: called with a null 'qr'.");
		setBusyFlag(false);
		// The header stays null when the results are neither finished nor empty. isFinished is
		// tested first, so a result that is both gets the paused header.
		String header = null;
		if (qr.isFinished()) {
			header = "<STRONG>Fetch paused, partial results:</STRONG>";
		} else if (qr.isEmpty()) {
			header = "<STRONG>Fetch aborted, partial results:</STRONG>";
		}
		// COMPLETED goes to the Completed tab, READ to Unanalyzed and UNREAD to Unread.
		List completedMatches = qr.listByState(ReadState.COMPLETED);
		List unanalyzedMatches = qr.listByState(ReadState.READ);
		List unreadMatches = qr.listByState(ReadState.UNREAD);
		// Kept even when all three lists are empty.
		currentResults = qr;
		// With no matches in any state, one message goes into the Completed tab. Otherwise each
		// tab is enabled only if its pane's writeResults returns true.
		if (completedMatches.isEmpty() && unanalyzedMatches.isEmpty()
				&& unreadMatches.isEmpty())
			showEmptyMessage(header, qr.isEmpty());
		else {
			boolean enableFlag = completedPane.writeResults(header, qr,
					completedMatches, allResults, 1);
			tabbedPane.setEnabledAt(tabIndexForPane(completedPane), enableFlag);

			enableFlag = unanalyzedPane.writeResults(header, qr,
					unanalyzedMatches, allResults, 1);
			tabbedPane.setEnabledAt(tabIndexForPane(unanalyzedPane), enableFlag);

			enableFlag = unreadPane.writeResults(header, qr, unreadMatches,
					allResults, 1);
			tabbedPane.setEnabledAt(tabIndexForPane(unreadPane), enableFlag);
		}
		// Tab choice depends only on which lists are empty, not on which tabs were enabled.
		selectTab(unreadMatches.isEmpty(), unanalyzedMatches.isEmpty(),
				completedMatches.isEmpty());
	}

	/**
	 * Clears every header first, then leaves only the Completed tab enabled. isEmpty true gives
	 * "No matches processed yet", false gives "No matches found".
	 */
	private void showEmptyMessage(String header, boolean isEmpty) {
		clearPaneMessages();
		StringBuilder buf = new StringBuilder();
		if (header != null) {
			buf.append(header);
			buf.append("<BR>");
		}
		if (isEmpty)
			buf.append("<STRONG>No matches processed yet.</STRONG>");
		else
			buf.append("<STRONG>No matches found.</STRONG>");
		completedPane.writeHeader(buf.toString());
		tabbedPane.setEnabledAt(completedTabIndex, true);
		tabbedPane.setEnabledAt(unanalyzedTabIndex, false);
		tabbedPane.setEnabledAt(unreadTabIndex, false);
	}

	/**
	 * Priority: Completed if it has matches or all are empty, else Unanalyzed if it has matches,
	 * else Unread. E.g. 0 completed, 0 unanalyzed, 4 unread selects Unread.
	 */
	private void selectTab(boolean unreadMatchesEmpty,
			boolean unanalyzedMatchesEmpty, boolean completedMatchesEmpty) {
		if ((unreadMatchesEmpty && unanalyzedMatchesEmpty && completedMatchesEmpty)
				|| !completedMatchesEmpty) {
			tabbedPane.setSelectedIndex(completedTabIndex);
		} else if (!unanalyzedMatchesEmpty) {
			tabbedPane.setSelectedIndex(unanalyzedTabIndex);
		} else {
			tabbedPane.setSelectedIndex(unreadTabIndex);
		}
	}

	private void clearPaneMessages() {
		completedPane.writeHeader("");
		unanalyzedPane.writeHeader("");
		unreadPane.writeHeader("");
	}

	// Control Panel stuff.

	private JComponent createControlPanel() {
		refreshButton = SearchLog
				.createButton(
						"Refresh",
						new RefreshMatchesListener(this),
						"enabled after you perform a search containing matches",
						false, null, null);
		TitledBorder tb = new TitledBorder(null, "Query Matches",
				TitledBorder.CENTER, TitledBorder.BELOW_TOP);
		JLabel l = new JLabel("Query Matches");
		// The border is only used to borrow its title font and color; it is never installed.
		l.setFont(tb.getTitleFont());
		l.setForeground(tb.getTitleColor());

		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 5, 0);
		p.add(refreshButton, c);
		c.insets = new Insets(0, 0, 0, 0);
		// The label takes all spare width, pushing the reanalyze button to the right edge.
		c.weightx = 1;
		p.add(l, c);

		reanalyzeButton = SearchLog
				.createButton(
						"Reanalyze",
						new ApplyFilterListener(this),
						"enabled after you load a completed search result",
						false, null, null);
		// Reset so the reanalyze button keeps its natural width.
		c.weightx = 0;
		p.add(reanalyzeButton, c);
		return p;
	}

	/**
	 * Only updates the reanalyze button's state and tooltips; the busy field is untouched.
	 */
	public final void setBusyState(boolean busy) {
		SearchLog
				.setButtonEnabled(reanalyzeButton, busy,
						"enabled after you load a completed search result",
						"reanalyze the documents read in from a saved search using the Extraction Controls settings");
	}

	public final void showResult(SearchResults searchResult) {
		// Refresh is enabled when the result holds matches in any of the three states.
		boolean containResults = searchResult.hasState(ReadState.READ)
				|| searchResult.hasState(ReadState.UNREAD)
				|| searchResult.hasState(ReadState.COMPLETED);
		SearchLog
				.setButtonEnabled(
						refreshButton,
						containResults,
						"enabled after you perform a search containing matches",
						"redisplay the query matches contents");
	}

	/**
	 * Makes an EntryLookup known by this panel.
	 * 
	 * @return true if the given EntryLookup is new and was added
	 */
	public final boolean addLookup(EntryLookup lookup) {
		// Duplicates, by equals, are rejected and give false.
		if (!lookups.contains(lookup)) {
			lookups.add(lookup);
			return true;
		}
		return false;
	}

	/**
	 * Returns all the lookups added to this panel.
	 * 
	 * @return java.util.List
	 */
	public final List getSelectedRows() {
		// Returns the live list, not a copy.
		return lookups;
	}

	private void runAsync(Runnable runnable) {
		// Each call starts a new thread.
		new InvokeAndWaitThread(this, runnable).start();
	}

	private void notifyMessage(String message) {
		// No listener has been added yet, so there is nothing to notify. The list is also null
		// after deserialization.
		if (messageListeners == null)
			return;
		// Listeners run on the caller's thread, in iteration order.
		Iterator iter = messageListeners.listenerIterator();
		while (iter.hasNext()) {
			MessageListener listener = (MessageListener) iter.next();
			listener.onMessage(message);
		}
	}

	public final void applyCursor(Cursor cursor) {
		// The casts hold because the constructor makes all three panes QueryResultsPanel
		// instances.
		MiscGUI.resetCursor(cursor, (QueryResultsPanel) completedPane);
		MiscGUI.resetCursor(cursor, (QueryResultsPanel) unanalyzedPane);
		MiscGUI.resetCursor(cursor, (QueryResultsPanel) unreadPane);
	}

	public final void refreshView() {
		// Puts the wait cursor on all three panes; applyCursor sets the given cursor again.
		MiscGUI.useWaitCursor((QueryResultsPanel) completedPane);
		MiscGUI.useWaitCursor((QueryResultsPanel) unanalyzedPane);
		MiscGUI.useWaitCursor((QueryResultsPanel) unreadPane);
	}

	public final boolean addMessageListener(MessageListener listener) {
		// Creates the list on first use.
		messageListeners = ListenerList.orDefault(messageListeners);
		return messageListeners.addListener(listener);
	}

	public final SearchWindow getWindow() {
		return searchWindow;
	}

	public final SearchResults getCurrentResults() {
		return currentResults;
	}

	// Accessors used by the helper classes of this panel.

	static final SearchWindow searchWindowOf(TabbedResultsPanel panel) {
		return panel.searchWindow;
	}

	static final SearchOptions searchOptionsOf(TabbedResultsPanel panel) {
		return panel.searchOptions;
	}

	static final SearchResults currentResultsOf(TabbedResultsPanel panel) {
		return panel.currentResults;
	}

	/**
	 * Returns the value it stored, so callers can assign and use it in one expression.
	 */
	static final SearchResults setCurrentResults(TabbedResultsPanel panel,
			SearchResults results) {
		panel.currentResults = results;
		return results;
	}

	static final void runAsync(TabbedResultsPanel panel, Runnable runnable) {
		panel.runAsync(runnable);
	}

	static final void notifyMessage(TabbedResultsPanel panel, String message) {
		panel.notifyMessage(message);
	}

	static final void setBusyFlag(TabbedResultsPanel panel, boolean busy) {
		panel.setBusyFlag(busy);
	}

	static final void showEmptyMessage(TabbedResultsPanel panel,
			String header, boolean isEmpty) {
		panel.showEmptyMessage(header, isEmpty);
	}

	static final ResultWriter completedPaneOf(TabbedResultsPanel panel) {
		return panel.completedPane;
	}

	static final int tabIndexForPane(TabbedResultsPanel panel,
			ResultWriter pane) {
		return panel.tabIndexForPane(pane);
	}

	static final JTabbedPane tabbedPaneOf(TabbedResultsPanel panel) {
		return panel.tabbedPane;
	}

	static final void selectTab(TabbedResultsPanel panel,
			boolean unreadMatchesEmpty, boolean unanalyzedMatchesEmpty,
			boolean completedMatchesEmpty) {
		panel.selectTab(unreadMatchesEmpty, unanalyzedMatchesEmpty,
				completedMatchesEmpty);
	}

}

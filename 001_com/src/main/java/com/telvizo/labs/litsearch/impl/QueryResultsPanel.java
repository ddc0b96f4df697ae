/*
 * A Swing panel that shows search entries as paged HTML in a read-only editor pane, twenty per
 * page, with previous and next buttons and a page spinner below. writeResults keeps only
 * SearchEntry items, recomputes page count and navigation, then renders the current page; flush
 * and writeResultsSimple re-render from the stored list, heading, results and monthly flag.
 * Rendering builds each item from formatter rows placed before and after a link, the title and
 * journal text, publication details, year and source. Package-level static methods at the end
 * expose the panel's private state and operations to other classes in this package.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.PanelModel;
import com.telvizo.labs.litsearch.ResultFormatter;
import com.telvizo.labs.litsearch.ResultWriter;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;
import com.obbera.basic.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class QueryResultsPanel extends JPanel implements ResultWriter
{
	private static final long serialVersionUID = 6846479480892354012L;

	/**
	 * Entries per page: page p covers list indexes (p-1)*20 through p*20-1, so page 2 holds
	 * indexes 20 to 39.
	 */
	static final int PAGE_SIZE = 20;

	private String query;

	private String searchTitle;

	/**
	 * One-based page being shown; it is 0 only when there are no results.
	 */
	private int currentPage;
	
	private int resultCount;
	
	private int pageCount;
	
	/**
	 * Replaced at the start of every render and filled through appendHtml, so it holds meaningful
	 * content only during renderResults.
	 */
	private StringBuilder htmlBuilder;

	private JEditorPane editorPane;

	private JButton previousButton;

	private JButton nextButton;

	private JSpinner pageSpinner;
	
	private JLabel pageCountLabel;
	
	private JLabel pageLabel;
	
	/**
	 * Results, heading and monthly flag are kept from the last writeResults so that flush and
	 * writeResultsSimple can re-render without them being passed again.
	 */
	private SearchResults results;

	private String heading;

	private boolean monthly;
	
	/**
	 * Starts empty rather than null so that flush does nothing before any results arrive.
	 */
	private List resultList = new ArrayList();

	private PanelModel panelModel;
	
	/**
	 * Kept as a field so it can be detached and reattached around programmatic spinner updates.
	 */
	private SpinnerChangeListener spinnerChangeListener;

	public QueryResultsPanel(PanelModel context, String query)
	{

		this.query = query;
		this.panelModel = context;

		editorPane = new TallEditorPane(this, "text/html", "");
		editorPane.addHyperlinkListener(new HyperlinkHoverListener(this));
		editorPane.addMouseListener(new HyperlinkMouseListener(this,editorPane));
		editorPane.setEditable(false);

		setLayout(new BorderLayout());
		add(new JScrollPane(editorPane,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER),
				BorderLayout.CENTER);

		previousButton = 
			SearchLog.createButton(null, new RefreshResultsListener(this), "show the previous page of results", false, 
					"xback.gif", new Dimension(15, 15));
		previousButton.setContentAreaFilled(false);
		previousButton.setBorderPainted(false);
		previousButton.setFocusPainted(false);
		previousButton.setMargin(new Insets(0, 0, 0, 0));

		nextButton = 
			SearchLog.createButton(null, new SearchActionListener(this), "show the next page of results", false, 
					"xforward.gif", new Dimension(15, 15));
		nextButton.setContentAreaFilled(false);
		nextButton.setBorderPainted(false);
		nextButton.setFocusPainted(false);
		nextButton.setMargin(new Insets(0, 0, 0, 0));

		// Value, minimum and maximum all start at 0; updateNavigation widens the range once
		// results exist.
		SpinnerNumberModel pageSpinnerModel = new SpinnerNumberModel(0, 0, 0, 1);
		spinnerChangeListener = new SpinnerChangeListener(this);

		pageSpinner = new JSpinner(pageSpinnerModel);
		// Registered for the focused window, so Enter pressed anywhere in that window invokes the
		// commit listener.
		pageSpinner.registerKeyboardAction(new SpinnerCommitListener(this), 
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		pageSpinner.setEnabled(false);

		pageCountLabel = new JLabel("of 0");
		pageCountLabel.setEnabled(false);

		JPanel holdPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		// Each control gets a five-pixel gap on its right except the next button, which comes last
		// and has no inset.
		gbc.insets = new Insets(0, 0, 0, 5);
		holdPanel.add(previousButton, gbc);
		pageLabel = new JLabel("Page:");
		pageLabel.setEnabled(false);
		holdPanel.add(pageLabel, gbc);
		holdPanel.add(pageSpinner, gbc);
		holdPanel.add(pageCountLabel, gbc);
		gbc.insets = new Insets(0, 0, 0, 0);
		holdPanel.add(nextButton, gbc);
		add(holdPanel, BorderLayout.SOUTH); 
	}

	/**
	 * Recomputes counts, current page and navigation for a new list without rendering; a null list
	 * counts as empty.
	 */
	private void updateResults(List newList, int page, String inHeading)
	{
		
		heading = inHeading;

		if (newList == null)
		{
			resultCount = 0;
		} else
		{
			resultCount = newList.size();
		}

		// Ceiling division: 41 results give 40/20+1 = 3 pages and 40 give 39/20+1 = 2. With 0
		// results integer division truncates -1/20 to 0, giving 1, which is why the count is
		// overridden next.
		pageCount = ((resultCount-1) / PAGE_SIZE) + 1;
		if (resultCount == 0)
		{
			pageCount = 0;
		}

		JTextField pageField = ((JSpinner.DefaultEditor)pageSpinner.getEditor()).getTextField();
		// Sizes the spinner's text field to the number of digits in pageCount, for example 2
		// columns for 12 pages.
		pageField.setColumns(new Integer(pageCount).toString().length());

		// Clamped to 1..pageCount; with no results the current page becomes 0.
		currentPage = Math.max(Math.min(page, pageCount), Math.min(1, pageCount));

		// disconnect spinner listener from model to not interfere when we set values below
		pageSpinner.getModel().removeChangeListener(spinnerChangeListener);
		// Worked clamp: asking for page 5 of 3 gives max(3, 1) = 3, page 0 of 3 gives max(0, 1) =
		// 1, and any page with 0 pages gives max(0, 0) = 0.
		updateNavigation(currentPage, pageCount);
		
		// connect listener to model again so we get notified whenever the user changes the value
		pageSpinner.getModel().addChangeListener(spinnerChangeListener);
	}

	private void updateNavigation(int currentPageInt, int newPageCount)
	{
		// With 0 pages and current page 0 both buttons are disabled; on a single page both are
		// too.
		previousButton.setEnabled(currentPageInt > 1);
		nextButton.setEnabled(currentPageInt < newPageCount);

		SpinnerNumberModel pageSpinnerModel = (SpinnerNumberModel)pageSpinner.getModel();
		// set inner workings of the spinner carefully
		if (((Number) pageSpinnerModel.getMaximum()).intValue() != newPageCount)
		{
			// Label and maximum change only when the page count differs from the model's current
			// maximum.
			pageCountLabel.setText("of " + newPageCount);
			pageSpinnerModel.setMaximum(new Integer(newPageCount));
		}
		// The minimum is 0 only when the current page is 0, otherwise 1, so the empty state shows
		// value 0 within bounds 0..0.
		pageSpinnerModel.setMinimum(new Integer(Math.min(currentPageInt, 1)));
		pageSpinnerModel.setValue(new Integer(currentPageInt)); // assume it is valid
		// The spinner can be edited only with two or more pages, while the labels are enabled as
		// soon as there is one.
		pageSpinner.setEnabled(newPageCount > 1);
		pageCountLabel.setEnabled(newPageCount > 0);
		pageLabel.setEnabled(newPageCount > 0);
	}

	/**
	 * Reuses the stored monthly flag and current page, so a new result set stays on the user's
	 * page, clamped by updateResults.
	 */
	public final boolean writeResultsSimple(String heading, SearchResults results, Collection entries)
	{
		return writeResults(heading, results, entries, monthly, currentPage);
	}


	/**
	 * A negative newPage keeps the current page. Returns false when the collection holds no
	 * SearchEntry; in that case navigation is updated but nothing is rendered.
	 */
	public final boolean writeResults(String heading, SearchResults results, Collection entries, boolean monthly,
			int newPage)
	{
		// Other object types in the collection are dropped, so counts and pages reflect only
		// SearchEntry items; entries must not be null.
		resultList = filterEntries(entries);
		this.results = results;
		this.monthly = monthly;

		if (newPage < 0)
		{
			newPage = currentPage;
		}

		updateResults(resultList, newPage, heading);

		// Navigation is already updated for an empty result list; rendering is skipped, so the pane
		// keeps its previous HTML.
		if (resultList.isEmpty())
		{
			return false;
		}

		renderResults(currentPage, resultList, heading, this.results, this.monthly);
		return true;
	}

	/**
	 * Copies the SearchEntry instances into a new list in iteration order.
	 */
	private List filterEntries(Collection entries)
	{
		List textResults = new ArrayList();
		Iterator resultIt = entries.iterator();
		while (resultIt.hasNext())
		{
			Object obj = resultIt.next();
			if (obj instanceof SearchEntry)
			{
				textResults.add((SearchEntry)obj);
			}
		}
		return textResults;
	}

	/**
	 * Forces monthly to true before re-rendering the current page, and the flag stays true for
	 * later writeResultsSimple calls; nothing happens while the list is empty.
	 */
	public final void flush()
	{
		if (!resultList.isEmpty())
		{
			monthly = true;
			renderResults(currentPage, resultList, heading, results, monthly);
		}
	}

	private void renderResults(int page, List entries, String heading,
			SearchResults results, boolean monthly)
	{
		htmlBuilder = new StringBuilder();

		if (heading != null)
		{
			appendHtml(heading);
			appendHtml("<BR>");
		}

		// Example with 45 entries: page 2 gives start 20 and end min(45, 40)-1 = 39, and page 3
		// gives start 40 and end min(45, 60)-1 = 44.
		int start = (page - 1) * PAGE_SIZE; // inclusive
		int end = Math.min(entries.size(), page * PAGE_SIZE) - 1;  // inclusive

		appendHtml("<STRONG>");
		appendHtml(escapeHtml(query) + ":");
		appendHtml("</STRONG>");
		// START keeps the numbering continuous across pages, so page 2 begins at 21; each LI
		// opened in formatEntry is closed at the end of the loop body.
		appendHtml("<OL START=\"" + (start+1) + "\">");

		for (int i = start; i <= end; i++)
		{
			SearchEntry qirl = (SearchEntry)entries.get(i);
			String formatted = formatEntry(results, qirl, monthly);
			if (formatted == null)
			{
				SearchLog.info("LSQueryResults: Found a TextResult with no Title and no Authors!");
				continue;
			}

			appendHtml(formatted);
			appendHtml("<BR>");
			// The year text is reduced to basic Latin and stripped of tags and entities, and its
			// line is left out when nothing remains.
			String noExceptions = InteractionTextUtil.stripTagsAndEntities(MiscUtils.onlyBasicLatin(qirl.getYear()));
			if (!StringUtils.isNullOrEmpty(noExceptions))
			{
				appendHtml("<FONT SIZE=\"-1\">");
				appendHtml(noExceptions);
				appendHtml("</FONT>");
				appendHtml("<BR>");
			}

			appendHtml("<FONT SIZE=\"-1\">Source: ");
			appendHtml(" [");
			// The bracketed source label is the search options' resolveName applied to the entry's
			// getAbstract value, followed by the escaped id.
			appendHtml(panelModel.getWindow().getSearchOptions().resolveName(qirl.getAbstract()));
			appendHtml("]" + escapeHtml(qirl.getId()));
			appendHtml("</FONT>");
			appendHtml("</LI>");
		}

		appendHtml("</OL>");
		showHtml(htmlBuilder.toString());
	}

	/**
	 * Builds one unclosed LI item: formatter output with after=false, then a link whose href is
	 * the escaped id and whose text is the title and journal text plus publication details, then
	 * formatter output with after=true.
	 */
	private String formatEntry(SearchResults results, SearchEntry entry, boolean monthly)
	{
		StringBuilder builder = new StringBuilder();
		builder.append("<LI>");

		appendFormatted(results, entry, builder, false, monthly);

		builder.append("<A HREF=\"" + escapeHtml(entry.getId()) + "\">");

		String title = escapeHtml(MiscUtils.onlyBasicLatin(entry.getTitle()));
		// The text shown after "by" is read from getJournal; both values are reduced to basic
		// Latin and escaped.
		String authors = escapeHtml(MiscUtils.onlyBasicLatin(entry.getJournal()));

		if (!StringUtils.isNullOrEmpty(title))
		{
			String trimmed = title.trim();
			// A trailing period moves outside the parenthesis: title "Gene maps." with journal
			// text "J" becomes "Gene maps<EM> (by J).</EM>". Only the title is trimmed.
			boolean endsInPeriod = trimmed.endsWith(".");
			if (!StringUtils.isNullOrEmpty(authors))
			{
				if (endsInPeriod)
				{
					builder.append(trimmed.substring(0, trimmed.length()-1));
				} else
				{
					builder.append(trimmed);
				}
				builder.append("<EM> (by ");
				builder.append(authors);
				builder.append(')');
				if (endsInPeriod)
				{
					builder.append('.');
				}
				builder.append("</EM>");
			} else
			{
				builder.append(trimmed);
			}
		} else if (!StringUtils.isNullOrEmpty(authors))
		{
			builder.append(authors);

		} else
		{
			// When both title and journal text are empty, this fixed message becomes the link
			// text.
			builder.append("Author and Title information are not available.");
		}

		appendPubInfo(builder, entry, true);

		builder.append("</A>");
		appendFormatted(results, entry, builder, true, monthly);
		return builder.toString();
	}

	/**
	 * Lets every formatter in the panel model's rows add text for this entry; a null row list adds
	 * nothing and null outputs are skipped. Each row is cast to ResultFormatter.
	 */
	private void appendFormatted(SearchResults results,
			SearchEntry entry,
			StringBuilder overallBuilder,
			boolean after, boolean monthly)
	{
		List rows = panelModel.getRows();
		if (rows == null)
		{
			return;
		}

		for (Iterator it = rows.iterator(); it.hasNext();)
		{
			ResultFormatter formatter = (ResultFormatter)it.next();
			String subText = formatter.formatEntry(results, entry, after, monthly);
			if (subText != null)
			{
				overallBuilder.append(subText);
			}
		}
	}

	/**
	 * Adds publication details only when the entry has a PubEntry and the search node found for
	 * its getAbstract value exists and reports isDirty. Nothing is written when the name is empty;
	 * the one call here passes before=true, so the text is bold.
	 */
	private void appendPubInfo(StringBuilder builder, SearchEntry entry, boolean before)
	{
		PubEntry pubEntry = entry.getPubEntry();
		if (pubEntry == null)
		{
			return;
		}

		SearchNode node = panelModel.getWindow().getSearchOptions().findNode(entry.getAbstract());
		if (node == null || !node.isDirty())
		{
			return;
		}
		
		String name = escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getName()));
		String volume= escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getVolume()));
		String issue = escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getIssue()));
		String month = escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getMonth()));
		String year = escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getYear()));
		String type = escapeHtml(MiscUtils.onlyBasicLatin(pubEntry.getType()));
		
		if (!StringUtils.isNullOrEmpty(name))
		{
			if (before)
			{
				builder.append("<STRONG>");
			}
			// Empty parts are skipped: name N, volume 12, issue 3 and type T with no month or year
			// give "[N, 12:(3)][T]".
			builder.append('[' + name);
			if (!StringUtils.isNullOrEmpty(volume))
			{
				builder.append(", " + volume);
			}
			if (!StringUtils.isNullOrEmpty(issue))
			{
				builder.append(":(" + issue + ")");
			}
			if (!StringUtils.isNullOrEmpty(month))
			{
				builder.append(", " + month);
			}			
			if (!StringUtils.isNullOrEmpty(year))
			{
				builder.append(", " + year);
			}	
			builder.append(']');

			if (!StringUtils.isNullOrEmpty(type))
			{
				builder.append('[' + type + ']');
			}

			if (before)
			{
				builder.append("</STRONG>");
			}
		}
	}

	private void appendHtml(String html)
	{
		htmlBuilder.append(html);
	}

	/**
	 * Replaces &, <, > and double quote with entities and leaves all other characters unchanged;
	 * null stays null. For example a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static String escapeHtml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Queues a ResultsRefresher built with this header to run later on the Swing event dispatch
	 * thread.
	 */
	public final void writeHeader(String header)
	{
		SwingUtilities.invokeLater(new ResultsRefresher(this, header));
	}

	/**
	 * A fresh default document replaces the old one before setText, so none of the previous
	 * document carries over; resetting the caret to 0 brings the top into view.
	 */
	private void showHtml(String html)
	{
		editorPane.setDocument(editorPane.getEditorKit().createDefaultDocument());
		editorPane.setText(html);
		editorPane.setCaretPosition(0);
	}
	
	/**
	 * The following static methods give classes in this package access to the panel's private
	 * fields and methods; the setters return the value they assign.
	 */
	static final void updateResults(QueryResultsPanel container, List newList, int page, String inHeading){
		container.updateResults(newList, page, inHeading);
	}
	static final void showHtml(QueryResultsPanel container, String html){
		container.showHtml(html);
	}
	static final JSpinner getPageSpinner(QueryResultsPanel container){
		return container.pageSpinner;
	}
	static final int getCurrentPage(QueryResultsPanel container){
		return container.currentPage;
	}
	static final int getPageCount(QueryResultsPanel container){
		return container.pageCount;
	}
	static final int setCurrentPage(QueryResultsPanel container, int page){
		container.currentPage = page;
		return page;
	}
	static final void updateNavigation(QueryResultsPanel container, int currentPageInt, int newPageCount){
		container.updateNavigation(currentPageInt, newPageCount);
	}
	static final List getResultList(QueryResultsPanel container){
		return container.resultList;
	}
	static final String getHeading(QueryResultsPanel container){
		return container.heading;
	}
	/**
	 * Returns the SearchResults stored by the last writeResults call.
	 */
	static final SearchResults getBot(QueryResultsPanel container){
		return container.results;
	}
	static final boolean isMonthly(QueryResultsPanel container){
		return container.monthly;
	}
	static final void renderResults(QueryResultsPanel container, int page, List entries, String heading,
			SearchResults results, boolean monthly){
		container.renderResults(page, entries, heading, results, monthly);
	}
	/**
	 * Both step methods return the page before the change and neither checks the range nor updates
	 * navigation, so callers must do both.
	 */
	static final int decrementCurrentPage(QueryResultsPanel container){
		int old = container.currentPage;
		container.currentPage = old - 1;
		return old;
	}
	static final int incrementCurrentPage(QueryResultsPanel container){
		int old = container.currentPage;
		container.currentPage = old + 1;
		return old;
	}
	static final String getSearchTitle(QueryResultsPanel container){
		return container.searchTitle;
	}
	static final PanelModel getContext(QueryResultsPanel container){
		return container.panelModel;
	}
	static final String setSearchTitle(QueryResultsPanel container, String value){
		container.searchTitle = value;
		return value;
	}
	
}

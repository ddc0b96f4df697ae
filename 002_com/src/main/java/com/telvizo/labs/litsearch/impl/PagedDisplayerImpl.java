package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.LSBot;
import com.telvizo.labs.litsearch.PagedDisplayer;
import com.telvizo.labs.litsearch.QueryMatchDecorator;
import com.telvizo.labs.litsearch.QueryMatchesAction;
import com.telvizo.labs.litsearch.QueryMatchesDisplayer;
import com.telvizo.labs.litsearch.QueryResult;
import com.telvizo.labs.litsearch.TextResult;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.quattrolite.util.ExtractInteractionsUtil;
import com.obbera.basic.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/**
 * This class handles the display of query matches in a {@link QueryMatchesDisplayer QueryMatchesDisplayer},
 * in a paged manner (where each page is up to PAGE_SIZE "results" in size).
 * This class is also responsible for providing a decoratable overlay of the
 * display, always with the currently selected QueryMatchDecorators.
 */
public class PagedDisplayerImpl extends JPanel implements PagedDisplayer {

    private static final long serialVersionUID = 6846479480892354012L;

    /**
     * max number of matches a single "page" can show
     */
    private static final int PAGE_SIZE = 20;

    private static final String PREVIOUS_PAGE_BUTT_TOOLTIP_ENABLED =
            "show the previous page of results";

    private static final String NEXT_PAGE_BUTT_TOOLTIP_ENABLED =
            "show the next page of results";

    /**
     * The editor pane displaying this object's matches.
     */
    private JEditorPane my_pane;

    /**
     * Total number of results (TextResults) obtained from all of the Engines for the query.
     */
    private int _num_results;

    /**
     * current page (of 1-based results) currently displayed.
     * The range is [1, _num_pages];
     */
    private int _current_page;

    /**
     * total number of pages available for this query (based on PAGE_SIZE).
     */
    private int _num_pages;

    /**
     * A Title shown at the top of the HTML page, above the list of displayed query matches.
     */
    private final String _title;

    /**
     * The Parent QueryMatchesDisplayer which uses this instance. Needed to
     * specify the current QueryMatchDecorators.
     */
    private final QueryMatchesDisplayer _qm_displayer;

    /**
     * Button used to display the previous page of results.
     */
    private JButton _prev_page_butt;

    /**
     * Button used to display the next page of results.
     */
    private JButton _next_page_butt;

    /**
     * SpinnerNumberModel-content used to get the selected page via keyboard entry.
     */
    private JSpinner _page_spinner;

    private PageSpinnerChangeListener _page_spinner_change_listener;

    /**
     * "of N" shown after the Spinner.
     */
    private JLabel _num_pages_label;

    /**
     * "Page:" shown before the Spinner.
     */
    private JLabel _page_label;

    /**
     * The HTML version of this display object's matches, if any.
    */
    private StringBuilder _html_log;

    /**
     * The status message shown above the displayed matches, if any.
     */
    private String _search_status_msg;

    /**
     * All of this class' matches (only the TextResults), as a list.
     */
    private List<TextResult> _results = new ArrayList<TextResult>();

    private QueryResult _query_result;
    private boolean _refreshing;

    private String _hyperlink;

    public PagedDisplayerImpl(QueryMatchesDisplayer qm_displayer, String title) {

        // Both page buttons, the spinner and its labels start disabled and stay that way until
        // results are paged.
        this._title = title;

        _qm_displayer = qm_displayer;

        my_pane = new QueryResultPane("text/html", "");

        my_pane.addHyperlinkListener(new LSHyperlinkListener());
        my_pane.addMouseListener(new LSMouseListener(my_pane));

        my_pane.setEditable(false);

        setLayout(new BorderLayout());

        add(new JScrollPane(my_pane,
                                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                    BorderLayout.CENTER);

        _prev_page_butt = LSUtils.setupButton(null,
                                                                        new PreviousPageAction(),
                                                                        PREVIOUS_PAGE_BUTT_TOOLTIP_ENABLED,
                                                                        false,
                                                                        "xback.gif",
                                                                        new Dimension(15, 15));

        _prev_page_butt.setContentAreaFilled(false);
        _prev_page_butt.setBorderPainted(false);
        _prev_page_butt.setFocusPainted(false);
        _prev_page_butt.setMargin(new Insets(0, 0, 0, 0));


        _next_page_butt = LSUtils.setupButton(null,
                                                                        new NextPageAction(),
                                                                        NEXT_PAGE_BUTT_TOOLTIP_ENABLED,
                                                                        false,
                                                                        "xforward.gif",
                                                                        new Dimension(15, 15));
        _next_page_butt.setContentAreaFilled(false);
        _next_page_butt.setBorderPainted(false);
        _next_page_butt.setFocusPainted(false);
        _next_page_butt.setMargin(new Insets(0, 0, 0, 0));

        // The range starts at [0, 0] with value 0, meaning no pages, until results arrive.
        SpinnerModel model = new SpinnerNumberModel(0, 0, 0, 1);
        _page_spinner_change_listener = new PageSpinnerChangeListener();
        _page_spinner = new JSpinner(model);
       // WHEN_IN_FOCUSED_WINDOW makes Enter commit the spinner whenever its window has focus, not
       // only when the spinner itself does.
       _page_spinner.registerKeyboardAction(new SpinnerEnterKeyAction(),
                                                    KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                                    JComponent.WHEN_IN_FOCUSED_WINDOW);

        _page_spinner.setEnabled(false);
        _num_pages_label = new JLabel("of 0");
        _num_pages_label.setEnabled(false);

        JPanel jp = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.insets = new Insets(0, 0, 0, 5);
        jp.add(_prev_page_butt, gbc);

        _page_label = new JLabel("Page:");
        _page_label.setEnabled(false);
        jp.add(_page_label, gbc);

        jp.add(_page_spinner, gbc);
        jp.add(_num_pages_label, gbc);

        gbc.insets = new Insets(0, 0, 0, 0);
        jp.add(_next_page_butt, gbc);

        add(jp, BorderLayout.SOUTH);
    }


    private void prepareForPaging(List results,
                                                     int page_of_interest,
                                                     String search_status_msg) {

        this._search_status_msg = search_status_msg;

        if (results == null) {
            _num_results = 0;
        } else {
            _num_results = results.size();
        }

        // Ceiling division: 40 results give (39 / 20) + 1 = 2 pages and 41 give (40 / 20) + 1 = 3.
        // With 0 results Java truncates -1 / 20 to 0, so the formula yields 1, and the next check
        // resets it to 0.
        _num_pages = ((_num_results - 1) / PAGE_SIZE) + 1;
        if (_num_results == 0) {
            _num_pages = 0;
        }

        // Make the num digits of the String of the _num_pages the number
        // of columns to use when displaying the paging data.
        ((JSpinner.DefaultEditor) _page_spinner.getEditor()).getTextField().setColumns(
                                        new Integer(_num_pages).toString().length());

        // Clamped to [1, _num_pages], so a stale page past the end falls back to the last page. With
        // no results the page becomes 0, matching the [0, 0] spinner range.
        _current_page = Math.max(Math.min(page_of_interest, _num_pages), Math.min(_num_pages, 1));

       // NOTE: You can get 'events' each time you make a model change
       // that may change a now-stale page_of_interest value. So, we
       // remove the listener so this page-number change has no effect.
       _page_spinner.getModel().removeChangeListener(_page_spinner_change_listener);

        setPageControls(_current_page, _num_pages);

        // The listener is re-attached only after the controls show the new page, so from here on
        // only user edits of the spinner trigger displayPage.
        _page_spinner.getModel().addChangeListener(_page_spinner_change_listener);
    }


    private void setPageControls(int current_page, int num_pages) {

        // With 0 or 1 page both buttons are disabled.
        _prev_page_butt.setEnabled(current_page > 1);
        _next_page_butt.setEnabled(current_page < num_pages);

        SpinnerNumberModel model = (SpinnerNumberModel) _page_spinner.getModel();
        int spinner_num_pages = ((Number) model.getMaximum()).intValue();

        // The label and maximum are rewritten only when the page count changes. The maximum is set
        // before the value so the new value fits the new range.
        if (spinner_num_pages != num_pages) {

            _num_pages_label.setText("of " + num_pages);
            model.setMaximum(new Integer(num_pages));
        }

        // The minimum is 0 when there are no pages (current page 0) and 1 otherwise, so the
        // spinner range is [0, 0] for no results and [1, N] for N pages.
        model.setMinimum(new Integer(Math.min(current_page, 1)));
        model.setValue(new Integer(current_page));

        // Typing a page only makes sense with at least two pages to choose from.
        _page_spinner.setEnabled(num_pages > 1);

        _num_pages_label.setEnabled(num_pages > 0);
        _page_label.setEnabled(num_pages > 0);
    }

    /*
     * Redisplay this QueryMatchesDisplayer, by default, at its current position in whatever page.
     */
    @Override  // implements PagedDisplayer
    public boolean redisplayResults(String search_status_msg,
                                                          QueryResult qr,
                                                          Collection results) {

        // Reuses the last refresh flag and page, so a redisplay keeps the user on the same page
        // when it still exists.
        return displayResults(search_status_msg,
                                 qr,
                                 results,
                                 this._refreshing,
                                 this._current_page);
    }

   @Override  // implements PagedDisplayer
    public boolean displayResults(String search_status_msg,
                                                        QueryResult qr,
                                                        Collection results,
                                                        boolean is_refresh,
                                                        int page) {

        // Only TextResults are kept for paging, so page counts are based on them and not on the
        // raw collection.
        this._results = obtainJustTextResults(results);
        this._query_result = qr;
        this._refreshing = is_refresh;

        // A negative page means "stay on the current page". redisplayResults relies on this by
        // passing _current_page.
        if (page < 0) {
            page = _current_page;
        }

        // Paging state and controls are reset before the empty check, so an empty result set still
        // leaves the controls showing no pages.
        prepareForPaging(this._results, page, search_status_msg);

        if (this._results.isEmpty()) {

            return false;
        }

        displayPage(_current_page,
                      this._results,
                      search_status_msg,
                      this._query_result,
                      this._refreshing);

        return true;
    }

    /**
     * Keeps only TextResult elements, in iteration order. Null elements fail instanceof and are
     * dropped.
     */
    private List<TextResult> obtainJustTextResults(Collection results){
        List<TextResult> just_trs = new ArrayList<TextResult>();
        Iterator it = results.iterator();
        while(it.hasNext()){
            Object obj = it.next();
            if(obj instanceof TextResult){
                just_trs.add((TextResult)obj);
            }
        }
        return just_trs;
    }

    public void refreshDisplay() {

        // Sets the refreshing flag, which stays set for later page navigation until displayResults
        // resets it.
        if (!_results.isEmpty()) {

            this._refreshing = true;

            displayPage( _current_page,
                        _results,
                        _search_status_msg,
                        _query_result,
                        _refreshing);
        }
    }

    private void displayPage(int current_page,
                                       List<TextResult> results,
                                       String search_status_msg,
                                       QueryResult qr,
                                       boolean refreshing) {

        // Each page is built in a fresh buffer, so htmlLog never appends to an earlier page's
        // HTML.
        _html_log = new StringBuilder();

        if (search_status_msg != null) {
            htmlLog(search_status_msg);
            htmlLog("<BR>");
        }

        // Get the zero-based indexes of the first and last results on this page
        int start_index =  (current_page - 1) * PAGE_SIZE;
        int end_index = (Math.min(results.size(), current_page * PAGE_SIZE ) - 1);

        htmlLog("<STRONG>");
        htmlLog(_title + ':');
        htmlLog("</STRONG>");
        // START keeps list numbering global across pages, so page 2 begins at item 21 rather than
        // 1.
        htmlLog("<OL START=\"" +  (start_index + 1) + "\">");

        TextResult tr;
        String url_title;
        for (int i = start_index;  i <= end_index; ++i) {

            tr = (TextResult) results.get(i);

            url_title = getHTMLMatchDisplayString(qr, tr, refreshing);

            if (url_title == null) {
                LSUtils.errorLog("LSQueryResults: Found a TextResult with no Title and no Authors!");
                continue;
            }

            htmlLog(url_title);
            htmlLog("<BR>"); // break
                    // put summary, if available
            String summary = MiscUtils.onlyBasicLatin(tr.getSummary());
            // Tags are stripped after reduction to basic Latin. A summary that ends up empty adds
            // no summary line.
            summary=ExtractInteractionsUtil.stripTags(summary);
            if (!StringUtils.isNullOrEmpty(summary)) {

                htmlLog("<FONT SIZE=\"-1\">");
                htmlLog(summary);
                htmlLog("</FONT>");
                htmlLog("<BR>"); // break
            }

            htmlLog("<FONT SIZE=\"-1\">"); // before we print the URL
            htmlLog("Source: ");
            htmlLog(" [");

            // The engine's internal name is mapped to the name shown to the user in the "Source:"
            // tag.
            String display_name =
                    _qm_displayer.getLitSearcher().getSearchManager().mapNameToDisplayName(tr.getEngineName());

            htmlLog(display_name);
            htmlLog("]");
            htmlLog(escapeHtml(tr.getURL()));
            htmlLog("</FONT>");

            htmlLog("</LI>");
        }

        htmlLog("</OL>");
        primDisplayMessage(_html_log.toString());
    }


    /**
     * Create an HTML-ized list item for the TextResult -- intended to be displayed in a
     * JEditorPane: any decorators, a link whose text is the title and/or authors
     * plus the publication info, and any trailing decorators.
     *
     * @param qr -- the query result the TextResult belongs to.
     * @param tr -- must be non-null.
     * @param is_refresh -- whether the display is being refreshed.
     * @return  full display string for the match, for use in JEditorPane.
     */
    private String getHTMLMatchDisplayString(QueryResult qr, TextResult tr, boolean is_refresh) {

        StringBuilder sb = new StringBuilder();

        sb.append("<LI>");

        // Decorators with behind=false go before the link. The same decorators are asked again
        // with behind=true after the closing anchor.
        addDecorators(qr, tr, sb, false, is_refresh);

        // Escaped because the URL sits inside a double-quoted attribute. A quote in the URL would
        // otherwise end the attribute early.
        sb.append("<A HREF=\"" + escapeHtml(tr.getURL()) + "\">");

        String title = escapeHtml(MiscUtils.onlyBasicLatin(tr.getTitle()));
        String authors = escapeHtml(MiscUtils.onlyBasicLatin(tr.getAuthors()));
        if (!StringUtils.isEmpty(title)) {

            title = title.trim();
            // The title is trimmed first so trailing whitespace cannot hide a final period. The
            // period is moved after the author part: "Title." with authors "A" renders as
            // "Title<EM> (by A).</EM>".
            boolean is_sentence = title.endsWith(".");

            if (!StringUtils.isEmpty(authors)) {

                if (is_sentence) {
                    sb.append(title.substring(0, title.length() - 1));
                } else {
                    sb.append(title);
                }

                sb.append("<EM> (by ");
                sb.append(authors);
                sb.append(')');

                if (is_sentence) {
                    sb.append('.');
                }
                sb.append("</EM>");

            } else {

                sb.append(title);
            }

        } else if (!StringUtils.isEmpty(authors)) {

            sb.append(authors);

        } else {

            // Fallback text so the link always has something to click, even with no title and no
            // authors.
            sb.append("Author and Title information are not available.");
        }

        // Publication info is appended inside the anchor, so it becomes part of the link text.
        displayPubInfo(sb, tr, true);

        sb.append("</A>");

        addDecorators(qr, tr, sb, true, is_refresh);
        return sb.toString();
    }


    private void addDecorators(QueryResult qr,
                                        TextResult tr,
                                        StringBuilder sb,
                                        boolean behind,
                                        boolean is_refresh) {

        // A null decorator list means no decorators. A decorator returning null adds nothing.
        List qm_decorators = _qm_displayer.getQueryMatchDecorators();
        if (qm_decorators == null) return;

        QueryMatchDecorator cqm;
        String addition;
        Iterator it = qm_decorators.iterator();
        while (it.hasNext()) {

            cqm = (QueryMatchDecorator) it.next();
            addition = cqm.createDecorator(qr, tr, behind, is_refresh);

            if (addition != null) {
                sb.append(addition);
            }
        }
    }


    private void displayPubInfo(StringBuilder sb, TextResult tr, boolean html) {

        PubEntry pe = tr.getPubEntry();
        if (pe == null) return;

        LSBot bot =
            _qm_displayer.getLitSearcher().getSearchManager().findBot( tr.getEngineName());
        // Publication info is shown only when the engine's bot is found and has publication
        // display enabled.
        if (bot != null && bot.isDisplayPubEntriesEnabled()) {

            String pub_name = MiscUtils.onlyBasicLatin(pe.getName());
            String volume = MiscUtils.onlyBasicLatin(pe.getVolume());
            String issue = MiscUtils.onlyBasicLatin(pe.getIssue());
            String month = MiscUtils.onlyBasicLatin(pe.getMonth());
            String year = MiscUtils.onlyBasicLatin(pe.getYear());
            String type = MiscUtils.onlyBasicLatin(pe.getType());

            if (html) {
                pub_name = escapeHtml(pub_name);
                volume = escapeHtml(volume);
                issue = escapeHtml(issue);
                month = escapeHtml(month);
                year = escapeHtml(year);
                type = escapeHtml(type);
            }

            // Nothing is written unless the publication name is non-empty. The other fields appear
            // only inside it, for example name "J", volume "12", issue "3" and type "T" give "[J,
            // 12:(3)][T]".
            if (!StringUtils.isEmpty(pub_name)) {

                if (html) sb.append("<STRONG>");

                sb.append('[' + pub_name); // in brackets

                if (!StringUtils.isEmpty(volume)) {
                    sb.append(", " + volume);
                }
                if (!StringUtils.isEmpty(issue)) {
                    sb.append(":(" + issue + ")");
                }
                if (!StringUtils.isEmpty(month)) {
                    sb.append(", " + month);
                }
                if (!StringUtils.isEmpty(year)) {
                    sb.append(", " + year);
                }

                sb.append(']');

                if (!StringUtils.isEmpty(type)) {
                    sb.append('[' + type + ']');
                }

                if (html) sb.append("</STRONG>");
            }
        }
    }


    /**
     * Append the passed in HTML-fragment out onto the "page" that is
     * being assembled in this impl's StringBuilder _html_log.
     *
     * @param msg -- the HTML fragment to add to the "page" buffer.
     */
    private void htmlLog(String msg) {
        _html_log.append(msg);
    }


    /**
     * Encode the HTML special characters of a plain-text value for use in
     * element content or a quoted attribute value.
     *
     * @param s -- the text to encode; may be null.
     * @return the encoded text, or null if s is null.
     */
    private static String escapeHtml(String s) {
        // Null passes through unchanged. Callers feed the result to StringUtils.isEmpty or string
        // concatenation.
        if (s == null) return null;
        StringBuilder out = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                // One pass over the original characters, so an ampersand produced for "<" is never
                // escaped again: "a<b" becomes "a&lt;b".
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                // The single quote is encoded as well, so the result can also go into a
                // single-quoted attribute.
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }


    @Override  // implements PagedDisplayer
    public void displayMessage( final String msg) {

        // Posted to the event dispatch thread, so callers on other threads can use it. Passing
        // null results resets paging to 0 pages and disables the controls before the message is
        // shown.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {

                prepareForPaging(null, 0, null);
                primDisplayMessage(msg);
            }
       });
    }


   private void primDisplayMessage(String msg) {

        // A fresh document is installed so none of the previous page's element structure remains
        // before the new HTML is parsed.
        my_pane.setDocument(my_pane.getEditorKit().createDefaultDocument());
        my_pane.setText(msg);

        // Leave with the user's view at the top of the
        // document, for a better overall view of a page
        // with multiple query matches...
        my_pane.setCaretPosition(0);
    }

    private class SpinnerEnterKeyAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            try {

                // Committing pushes the typed number into the model, which fires
                // PageSpinnerChangeListener and switches the page.
                _page_spinner.commitEdit();

             } catch(ParseException ex) {

                 ((JSpinner.DefaultEditor) _page_spinner.getEditor()).getTextField().setValue(
                                                            new Integer(_current_page));

                 // The editor text has already been put back to the current page, so only the
                 // status line reports the bad input.
                 LSUtils.setStatus("ERROR: You must enter an integer from 1-" + _num_pages + "!");
             }
       }
    }


    private class PageSpinnerChangeListener implements ChangeListener {

        public void stateChanged(ChangeEvent e) {

            SpinnerNumberModel model = (SpinnerNumberModel) _page_spinner.getModel();
            int spinner_page_num = model.getNumber().intValue();

            // The model also fires when setPageControls or the page buttons set the value that is
            // already current. Returning here keeps one page change from rendering the page twice.
            if (spinner_page_num == _current_page) return;

            _current_page = spinner_page_num;

            setPageControls(_current_page, _num_pages);

            displayPage( _current_page,
                          _results,
                          _search_status_msg,
                          _query_result,
                          _refreshing);
        }
    }


    private class PreviousPageAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            // The button is enabled only when the current page is above 1, so this never goes
            // below 1. The setValue inside setPageControls fires the spinner listener, which sees
            // an unchanged page and returns.
            _current_page--;

            setPageControls(_current_page, _num_pages);

            displayPage( _current_page,
                          _results,
                          _search_status_msg,
                          _query_result,
                          _refreshing);
        }
    }


     private class NextPageAction implements ActionListener {

         public void actionPerformed(ActionEvent e) {

            // The button is enabled only below the last page, so this never passes _num_pages. The
            // spinner listener ignores the resulting model change for the same reason as for the
            // previous-page button.
            _current_page++;

            setPageControls(_current_page, _num_pages);

            displayPage( _current_page,
                          _results,
                          _search_status_msg,
                          _query_result,
                          _refreshing);
        }
    }


    // This is a custom version of JEditorPane to bump up the local height by 100, so that
    // there is enough room for a scrolling panel. Otherwise, the inner JEditorPane's height
    // is based on the default JEditorPane rules and produces an undesirable inner scrollbar.
    private class QueryResultPane extends JEditorPane {

        private static final long serialVersionUID = -5794941268136228358L;

        public QueryResultPane(String type, String text) {
            super(type, text);
        }

        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            // Adds 100 pixels to whatever height JEditorPane computes, keeping the width
            // unchanged.
            dim.setSize(dim.getWidth(), dim.getHeight() + 100d);
            return dim;
        }
    }

    private class LSMouseListener extends MouseAdapter {

        private JEditorPane _my_editor;

        public LSMouseListener(JEditorPane my_editor) {

            _my_editor = my_editor;
        }

        /**
         * Popup triggers are checked in both mousePressed and mouseReleased because platforms
         * differ in which event reports the trigger.
         */
        public void mousePressed(MouseEvent e) {

            if (e.isPopupTrigger()) {

                // _hyperlink is non-null only while the pointer is over a link, as tracked by
                // LSHyperlinkListener. A popup is shown only for links.
                if (_hyperlink == null) return;

                createAndDisplayPopupMenu(e.getPoint(), _hyperlink);

            } else if (SwingUtilities.isLeftMouseButton(e)) {

                // A left click off any link goes to the decorators. A click on a link opens it in
                // the browser, since the pane is not editable.
                if (_hyperlink == null) { // & pass this event along check if it is in a highlighted passage.

                    activateDecoratorsWhenNecessary(_my_editor, e.getPoint());
                    return;
                }

                try {
                    BrowserLauncher.openURL(_hyperlink);

                } catch (IOException ex) {
                    System.err.println("Couldn't open URL '" + _hyperlink + "'. Message: " + ex.getMessage());
                }
            }
        }

        /**
         * Let the current decorator(s) whose element was clicked at the specified
         * location on results_pane activate themselves.
         *
         * @param results_pane
         * @param loc
         */
        private void activateDecoratorsWhenNecessary(JEditorPane results_pane, Point loc) {

            List qm_decorators = _qm_displayer.getQueryMatchDecorators();

            // If no point loc'n, e.g., boundary event or no decorators, return.
            if ((loc == null) || (qm_decorators == null)) return;

            if (results_pane == null) return;
            if (!results_pane.isVisible()) return;

            // Get the element from the model
            int doc_loc = results_pane.viewToModel(loc);

            // Event is likely 'out of bounds' in the editor pane, and
            // we're done!
            if (doc_loc < 0) return;

            StyledDocument sd = (StyledDocument) results_pane.getDocument();
            Element para_elem = sd.getParagraphElement(doc_loc);
            if (para_elem == null) return;

            // Determine which 'element' was 'clicked'; each word
            // or span is its own element in the Document model.
            Element child;
            for (int i = 0; i < para_elem.getElementCount(); ++i) {

                child = para_elem.getElement(i);

                int child_start = para_elem.getStartOffset();

                if ( (child_start <= doc_loc) && (doc_loc <= child.getEndOffset()) ) {

                    int start = child.getStartOffset();
                    int end = child.getEndOffset();

                    // Clamp the end to the document length, so modelToView
                    // does not fail for it.
                    end = Math.min(end, sd.getLength());

                    Rectangle start_rec;
                    Rectangle end_rec;

                    try {

                        start_rec = results_pane.modelToView(start);
                        end_rec = results_pane.modelToView(end);

                    } catch (BadLocationException ex) {

                       LSUtils.errorLog(
                        "LitSearchImpl.activateQMDecoratorWhenNecessary(): got a bad location." +
                                                                                ex.getMessage());
                       return;
                    }

                    // Extend the end rectangle down by one line height, so a click on the
                    // last line of the element still counts as a match.
                    end_rec = new Rectangle(end_rec.x, end_rec.y + end_rec.height, end_rec.width, end_rec.height);

                    // Check if the region of this "Child" element contain where the user clicked
                    if ( (loc.x >= start_rec.x) &&
                         (loc.y >= start_rec.y) &&
                         ( loc.y <= end_rec.y) ) {

                        Iterator it = qm_decorators.iterator();
                        while (it.hasNext()) {

                            QueryMatchDecorator cqm = (QueryMatchDecorator) it.next();

                            if (cqm.isMyDecorator(child)) {

                                // The URL passed is the first anchor found in the clicked
                                // paragraph, so every decorator in that paragraph is tied to that
                                // result's link.
                                cqm.activateDecorator(getURL(para_elem));
                            }
                        }
                        // Only the first child element containing the click is handled.
                        break;
                    }
                }
            }
        }

        /**
         * @param ele -- should not be null.
         * @return -- the (first) URL found within the range of the specified Element, ele; else null.
         */
        private String getURL(Element ele) {

            String url = null;
            Element sub_ele;
            AttributeSet as;
            for (int i = 0; i < ele.getElementCount(); ++i) {

                sub_ele = ele.getElement(i);
                as = sub_ele.getAttributes();

                // In Swing's HTML document, text inside an anchor carries an attribute keyed by
                // HTML.Tag.A. Its value is an AttributeSet that holds the HREF.
                if (as.isDefined(HTML.Tag.A)) {

                    Object attr_value = as.getAttribute(HTML.Tag.A);
                    if (attr_value instanceof AttributeSet) {

                       AttributeSet href_attr_set = (AttributeSet) attr_value;
                       url = (String) href_attr_set.getAttribute(HTML.Attribute.HREF);

                       if (url != null) {
                           return url;
                       }
                    }
                }
            }

            return url;
        }


        public void mouseReleased(MouseEvent e) {

            if (e.isPopupTrigger()) {

                if (_hyperlink == null) return;

                createAndDisplayPopupMenu(e.getPoint(), _hyperlink);
            }
        }



        public void createAndDisplayPopupMenu(Point pt, String url) {

            List popup_actions = _qm_displayer.getQueryMatchesPopupMenuItems();
            // With no popup actions registered, no menu is created.
            if (popup_actions.isEmpty()) return;

            JPopupMenu menu = new JPopupMenu();
            QueryMatchesAction action;

            Iterator it = popup_actions.iterator();
            while (it.hasNext()) {

                action = (QueryMatchesAction) it.next();

                // Requires the parent displayer to be a QueryMatchesDisplayerImpl, otherwise the
                // cast throws. Only actions that accept the current result and URL are added.
                if (action.showNow(((QueryMatchesDisplayerImpl) _qm_displayer).getCurrentQueryResult(), url)) {
                    menu.add(action.create(url));
                }
            }

            menu.show(_my_editor, pt.x, pt.y);
        }
    }



    private class LSHyperlinkListener implements HyperlinkListener {

        public void hyperlinkUpdate(HyperlinkEvent e) {

            if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {

                URL linkURL = e.getURL();
                // If the link could not be resolved to a URL, the previous _hyperlink value stays
                // until EXITED clears it.
                if (linkURL != null) {

                    _hyperlink = linkURL.toString();
                }

            } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {

                _hyperlink = null;
            }
        }
    }
}

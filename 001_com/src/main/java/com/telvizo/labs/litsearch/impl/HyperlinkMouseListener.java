package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.EntryLookup;
import com.telvizo.labs.litsearch.ResultFormatter;
import com.telvizo.labs.lsibeans.BrowserLauncher;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/**
 * This listens for mouse events on the results area of the Query Matches Panel. Its primary aim is to process any clicks (left button) on
 * any hyperlinks.
 *
 *
 */
class HyperlinkMouseListener extends MouseAdapter {
    private JEditorPane editorPane;
    final QueryResultsPanel owner;

    /**
     * Creates the listener.
     * @param owner the pane owning this listener
     * @param editorPane the given JEditorPane
     */
    public HyperlinkMouseListener(QueryResultsPanel owner, JEditorPane editorPane) {
        super();
        this.owner = owner;
        this.editorPane = editorPane;
    }

    /**
     * This performs a process when the pressed version of the specified mouse event occurs.
     * @param e the specified mouse event
     */
    @Override
    public final void mousePressed(MouseEvent e) {
        // The popup trigger is checked on both press and release because platforms differ on which
        // of the two events carries it.
        if (e.isPopupTrigger()) {
            // Without a search title there is no key for the menu, so no popup is shown.
            if (QueryResultsPanel.getSearchTitle(owner) == null)
                return;
            showPopupMenu(e.getPoint(), QueryResultsPanel.getSearchTitle(owner));
        } else {
            if (SwingUtilities.isLeftMouseButton(e)) {
                // With no search title, a left click is handled as a click on a paragraph of the
                // results rather than as a link to open.
                if (QueryResultsPanel.getSearchTitle(owner) == null) {
                    dispatchParagraphClick(editorPane, e.getPoint());
                    return;
                }
                try {
                    // With a title set, a left click opens the title as a URL. A failure is only
                    // printed to standard error.
                    BrowserLauncher.openURL(QueryResultsPanel.getSearchTitle(owner));
                } catch (IOException exc) {
                    System.err.println("Couldn't open URL '" + QueryResultsPanel.getSearchTitle(owner) + "'. Message: " + exc.getMessage());
                }
            }
        }
    }

    /**
     * Passes the link of the clicked paragraph to every formatter that accepts the clicked element.
     * @param qmipe
     *            the pane that was clicked
     * @param loc
     *            the click location
     */
    private void dispatchParagraphClick(JEditorPane qmipe, Point loc) {
        // A null formatter list or a null point ends the dispatch without effect.
        List<ResultFormatter> formatters = QueryResultsPanel.getContext(owner).getRows();

        if(loc == null || formatters == null) {
			return;
		}

        if (qmipe == null || !qmipe.isVisible())
            return;

        // A negative offset means the point maps to no text.
        int pos = qmipe.viewToModel(loc);
        if (pos < 0)
            return;

        // The document must be a StyledDocument, or this cast throws.
        StyledDocument doc = (StyledDocument) qmipe.getDocument();

        Element para = doc.getParagraphElement(pos);
        if (para == null)
            return;

        Rectangle r1;
        Rectangle r2;

        for (int ii = 0; ii < para.getElementCount(); ++ii) {
            Element elem = para.getElement(ii);

            // Only children that end at or after the click offset are tested.
            if (para.getStartOffset() > pos || pos > elem.getEndOffset())
                continue;

            int start = elem.getStartOffset();
            int end = elem.getEndOffset();

            // The last element can end one past the document length. The end is clamped so that
            // modelToView does not throw for it.
            end = Math.min(end, doc.getLength());

            try {
                r1 = qmipe.modelToView(start);
                r2 = qmipe.modelToView(end);
            } catch (BadLocationException e) {
                SearchLog.warn("LitSearchImpl.activateQMDecoratorWhenNecessary(): got a bad location." + e.getMessage());
                return;
            }

            // The end box is moved down one line height so the whole last line counts as a hit.
            // For example, y 40 with height 15 becomes y 55.
            r2 = new Rectangle(r2.x, r2.y + r2.height, r2.width, r2.height);

            if (loc.x < r1.x || loc.y < r1.y)
                continue;
            if (loc.y > r2.y)
                continue;

            // Every accepting formatter gets the first link of the whole paragraph, not of the
            // clicked element.
            for (ResultFormatter ff : formatters) {
                if (ff.accepts(elem))
                    ff.appendText(readHref(para));
            }

            // Only the first element that passes the hit test is dispatched.
            return;
        }
    }

    /**
     * @param para
     *            the paragraph to search
     * @return the first link target found in the paragraph, or null
     */
    private String readHref(Element para) {
        String hh = null;
        for (int ii = 0; ii < para.getElementCount(); ++ii) {
            Element ee = para.getElement(ii);
            AttributeSet as = ee.getAttributes();

            // HTML anchors store their attributes as a nested AttributeSet under the A tag.
            if (as.isDefined(HTML.Tag.A)) {
                Object val = as.getAttribute(HTML.Tag.A);

                if (val instanceof AttributeSet) {
                    AttributeSet as2 = (AttributeSet) val;
                    hh = (String) as2.getAttribute(HTML.Attribute.HREF);
                    if (hh != null) {
                        // The first anchor with a non-null href wins. Null is returned if the
                        // paragraph has none.
                        break;
                    }
                }
            }
        }

        return hh;
    }

    /**
     * This performs a process when the released version of the specified mouse event occurs.
     * @param e the specified mouse event
     */
    @Override
    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (QueryResultsPanel.getSearchTitle(owner) == null)
                return;
            showPopupMenu(e.getPoint(), QueryResultsPanel.getSearchTitle(owner));
        }
    }

    /**
     * This displays the popup menu, should the popup menu be appropriate to the circumstances.
     * @param p the given point at which to display the popup menu
     * @param key the given key for the search
     */
    public final void showPopupMenu(Point p, String key) {
        // With no selected rows no menu is built.
        List<EntryLookup> all = QueryResultsPanel.getContext(owner).getSelectedRows();
        if (all.isEmpty())
            return;

        JPopupMenu menu = new JPopupMenu();

        for (EntryLookup elu : all) {
            // The context must be a QueryMatchesPanel for this cast to hold. Only lookups that
            // match the current results and key add an item.
            if (elu.matches(((TabbedResultsPanel) QueryResultsPanel.getContext(owner)).getCurrentResults(), key))
                menu.add(elu.lookupEntry(key));
        }

        // The menu is placed at the click point, in the coordinates of the editor pane.
        menu.show(editorPane, p.x, p.y);
    }
}

package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsiutils.MiscUtils;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/**
 * Maps clicks in the sentence pane to the sentence and link of the paragraph under the pointer. A
 * popup trigger offers Delete Sentence, and a plain left click opens the link in a browser.
 */
class SentenceMouseListener extends MouseAdapter
{
    final SentenceWindow panel;

    //------------------------------------------------------------
    SentenceMouseListener(SentenceWindow owner)
    //------------------------------------------------------------
    {
        panel = owner;
    }

    //------------------------------------------------------------
    @Override
    public final void mousePressed(MouseEvent e)
    //------------------------------------------------------------
    {
        // Popup triggers are checked on both press and release because platforms raise them on
        // different events.
        if (e.isPopupTrigger())
        {
            // Find sentence and surface URL, if any, for hit.
            List hitInfo = getHitInfo(e.getPoint());
            String sentence = (String) hitInfo.get(0);
            String url = (String) hitInfo.get(1);
            // Paragraphs without a link get no menu, even when a sentence was found.
            if (url == null) return;
            GeneralUtils.debugPrint("sentence = " + sentence);
            JPopupMenu popup = createPopupMenu(e.getPoint(), sentence, url);
            popup.show(SentenceWindow.getEditorPane(panel), e.getX(), e.getY());
        }
        else if (SwingUtilities.isLeftMouseButton(e))
        {
            // A left click outside any link does nothing.
            String url = (String) getHitInfo(e.getPoint()).get(1);
            if (url == null) return;
            try
            {
                BrowserLauncher.openURL(url);
            }
            catch (IOException ex)
            {
                System.err.println("Couldn't open URL '"+ url.toString() +"'. Message: "+ ex.getMessage());
            }
        } // end if


    } // end method mousePressed

    //------------------------------------------------------------
    @Override
    public final void mouseReleased(MouseEvent e)
    //------------------------------------------------------------
    {
        if (e.isPopupTrigger())
        {
            // Find sentence and surface URL, if any, for hit.
            List hitInfo = getHitInfo(e.getPoint());
            String sentence = (String) hitInfo.get(0);
            String url = (String) hitInfo.get(1);
            if (url == null) return;
            GeneralUtils.debugPrint("sentence = " + sentence);
            JPopupMenu popup = createPopupMenu(e.getPoint(), sentence, url);
            popup.show(SentenceWindow.getEditorPane(panel), e.getX(), e.getY());
        } // end if
    } // end method mouseReleased

    //------------------------------------------------------------
    public final JPopupMenu createPopupMenu(Point p, String s, String url)
    //------------------------------------------------------------
    {
        // The point p is unused; the menu depends only on the sentence and the url.
        JPopupMenu popup = new JPopupMenu();
        popup.add(new DeleteSentenceAction(this, s, url));
        return popup;
    } // end method createPopupMenu

    //------------------------------------------------------------
    private List getHitInfo(Point p)
    //------------------------------------------------------------
    {
        // Always returns two entries, sentence then url, either of which may be null. Callers
        // index the list directly.
        List result = new ArrayList();
        String sentence = null;
        String url = null;
        // If the view pane exists and is displayed ...
        if (SentenceWindow.getEditorPane(panel) != null && SentenceWindow.getEditorPane(panel).isVisible())
        {
            // Select the nearest page element (paragraph).
            int pos = SentenceWindow.getEditorPane(panel).viewToModel(p);
            // viewToModel gives -1 when the point maps to no text position.
            if (pos < 0)
            {
                result.add(null);
                result.add(null);
                return result;
            }

            // Get the paragraph (page element) that the click is
            // nearest to, and then check for intersection manually.
            StyledDocument doc = (StyledDocument)SentenceWindow.getEditorPane(panel).getDocument();
            Element par = doc.getParagraphElement(pos);
            if (par == null)
            {
                result.add(null);
                result.add(null);
                return result;
            }

            // Grab the begin and end char positions on either side of the selected
            // paragraph element.
            int start = par.getStartOffset();
            // The end offset is exclusive and can run one past the document length, so the last
            // position is clamped to getLength. For example, a paragraph spanning 10..25 tests
            // position 24.
            int end = Math.min(par.getEndOffset() - 1, doc.getLength());

            try
            {
                // Grab the on-screen bounding boxes for those character positions.
                Rectangle upperLeftBox = SentenceWindow.getEditorPane(panel).modelToView(start);
                Rectangle lowerRightBox = SentenceWindow.getEditorPane(panel).modelToView(end);

                // The box just below the last character marks the paragraph's lower bound.
                Rectangle paragraphBar = new Rectangle(
                    lowerRightBox.x,
                    lowerRightBox.y + lowerRightBox.height,
                    lowerRightBox.width,
                    lowerRightBox.height);

                // Is the point within the paragraph's bounds?
                if (p.x >= upperLeftBox.x && p.y >= upperLeftBox.y && p.y <= paragraphBar.y)
                {
                    sentence = getSentence(par);
                    url = getLinkUrl(par);
                }
            }
            catch (BadLocationException ble)
            {
                // A bad offset leaves both results null.
                GeneralUtils.debugPrint("bad location = " + ble.getMessage());
            }

            result.add(sentence);
            result.add(url);
            return result;
        } // end if

        // The view pane is missing or not displayed.
        result.add(null);
        result.add(null);
        return result;
    } // end method getHitInfo

    //------------------------------------------------------------
    private String getSentence(Element par)
    //------------------------------------------------------------
    {
        // Each sentence paragraph must sit in an LI directly inside an OL; any other structure
        // yields null.
        Element liElement = par.getParentElement();
        if (!"li".equalsIgnoreCase(liElement.getName()))
        {
            MiscUtils.errorLog("SentenceSourcePanel.getSentence(): The parent of a given sentence element was not an 'LI' element, but a '" + liElement.getName() + "' instead! Skipping.");
            return null;
        }
        Element listElement = liElement.getParentElement();
        if (!"ol".equalsIgnoreCase(listElement.getName()))
        {
            MiscUtils.errorLog("SentenceSourcePanel.getSentence(): The parent of a given LI element was not an 'OL' element, but a '" + listElement.getName() + "' instead! Skipping.");
            return null;
        }
        // The LI's position in the list selects the sentence from getClear, so that list must be
        // in the same order as the rendered items.
        for (int i = 0; i < listElement.getElementCount(); i++)
        {
            if (listElement.getElement(i) == liElement)
            {
                return (String) SentenceWindow.getSentenceList(panel).get(i);
            }
        }
        return null;
    }


    //------------------------------------------------------------
    private String getLinkUrl(Element par)
    //------------------------------------------------------------
    {
        String url = null;
        Element element = null;
        AttributeSet attr = null;

        // Walk the elements in this paragraph, looking for any link.
        for (int i = 0; i < par.getElementCount(); i++)
        {
            // Get the element and its attributes.
            element = par.getElement(i);
            // Only the first child with a non-null HREF counts.
            attr = element.getAttributes();

            // See if there is a link element that has a valid url link attribute.
            // if so, then grab it and exit the loop.
            if (attr.isDefined(HTML.Tag.A))
            {
                // In Swing HTML documents a link is stored under HTML.Tag.A, and its value is
                // itself an AttributeSet that holds HREF.
                Object linkAttr = attr.getAttribute(HTML.Tag.A);
                if (linkAttr instanceof AttributeSet)
                {
                    url = (String) ((AttributeSet) linkAttr).getAttribute(HTML.Attribute.HREF);
                    if (url != null) break;
                }
            }
        }

        // In any case, return what we got.
        return url;
    }
} // end inner class SentenceMouseListener

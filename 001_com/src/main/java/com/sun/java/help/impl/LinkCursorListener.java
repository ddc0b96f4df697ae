/*
 * Shows a hand cursor while the mouse is over an HTML link in a read-only JEditorPane, and
 * restores the pane's cursor when the mouse leaves the link. On each move, the pointer is mapped
 * to a document position, and that character's anchor attributes are checked for an href. The last
 * hovered link element is remembered, so the cursor changes only when the pointer reaches a new
 * link or leaves links.
 */
package com.sun.java.help.impl;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JEditorPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

/**
 * This is a MouseMotionListener which sets the cursor as the
 * pointer passes over a link.
 */
public class LinkCursorListener implements MouseMotionListener
{
    private Element hoveredElement = null;
    private Cursor originalCursor, handCursor = null;

    public LinkCursorListener() {
    }

    public final void mouseDragged(MouseEvent ev)
    {
    }

    public final void mouseMoved(MouseEvent ev)
    {
	/* Show pointer hand or not */
	JEditorPane pane = (JEditorPane) ev.getSource();
	// Editable panes keep their normal cursor.
	if (pane.isEditable() == true)
	    return;
	int pos = pane.viewToModel(new Point(ev.getX(), ev.getY()));
	if (pos >= 0) {
	    Document doc = pane.getDocument();
	    if (doc instanceof HTMLDocument) {
		HTMLDocument hdoc = (HTMLDocument)doc;
		Element ele = hdoc.getCharacterElement(pos);
		AttributeSet a = (AttributeSet)ele.getAttributes().getAttribute(HTML.Tag.A);
		String href = (a != null) ? (String)a.getAttribute(HTML.Attribute.HREF) : null;
		if (href != null) {
		    if (hoveredElement != ele) {
			hoveredElement = ele;
			// The cursor is saved only on the first link hover, so a later restore brings back the
			// pane's own cursor and not the hand.
			if (originalCursor == null)
			    originalCursor = pane.getCursor();
			if (handCursor == null)
			    handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
			pane.setCursor(handCursor);
		    }
		} else {
		    if (hoveredElement != null) {
			hoveredElement = null;
			pane.setCursor(originalCursor);
		    }
		}
	    }
	}
    }

}

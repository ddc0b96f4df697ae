package com.sun.java.help.impl;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JEditorPane;
import javax.swing.text.EditorKit;

/**
 * A non-interactive JEditorPane.
 */
class NonInteractivePane extends JEditorPane
{
    private final JHelpPrintHandler owner;

    /**
     * Constructor for a non-interactive JEditorPane. A non-interactive
     * JEditorPane is simply one with mouse, focus and keyboard
     * listeners disabled.
     */
    public NonInteractivePane(JHelpPrintHandler registry) {
	super();
	owner = registry;
	// Disabling editing and the drop target keeps the content from being changed by typing or drag
	// and drop.
	setDoubleBuffered(false);
        setEditable(false);
	setDropTarget(null);
    }

    /**
     * Asks the owner for a kit first and falls back to the default
     * lookup when it has none.
     */
    public final EditorKit getEditorKitForContentType(String t)
    {

	// The owner is asked first, and a null from it falls back to JEditorPane's own registry. The
	// owner must be non-null or this throws.
	EditorKit kit = owner.createEditorKitForContentType (t);
	if (kit == null)
	    kit = super.getEditorKitForContentType(t);
	return kit;
    }

    // Override listener registration methods to disable listeners.

    public final void addMouseListener(MouseListener l) { }
    /**
     * Both add and remove are no-ops, so every registration is dropped, including those made by
     * the superclass and its UI delegate.
     */
    public final void removeMouseListener(MouseListener l) { }
    public final void addMouseMotionListener(MouseMotionListener l) { }
    public final void removeMouseMotionListener(MouseMotionListener l) { }
    public final void addFocusListener(FocusListener l) { }
    public final void removeFocusListener(FocusListener l) { }
    public final void addKeyListener(KeyListener l) { }
    public final void removeKeyListener(KeyListener l) { }

}

/*
 * JEditorPane whose preferred size is always 100 pixels taller than the size it computes, with the
 * width unchanged; for example, 400x300 becomes 400x400.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.Dimension;

import javax.swing.JEditorPane;

class TallEditorPane extends JEditorPane {

    private static final long serialVersionUID = -5794941268136228358L;
    final QueryResultsPanel owner;

    public TallEditorPane(QueryResultsPanel owner, String contentType, String body) {
        super(contentType, body);
        this.owner = owner;
    }

    @Override
    public final Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        d.setSize(d.getWidth(), d.getHeight() + 100);
        return d;
    }
}

/*
 * Replaces every highlight in the given highlighter with one default-painted span from offset to
 * endOffset, then scrolls the panel's query area so that offset is visible.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

class HighlightRunnable implements Runnable {
	final LitSearchPanel panel;
	final DefaultHighlighter highlighter;
	final int offset;
	final int endOffset;

    HighlightRunnable(final LitSearchPanel panel, final DefaultHighlighter highlighter, final int offset, final int endOffset) {
        super();

        this.panel = panel;
        this.highlighter = highlighter;
        this.offset = offset;
        this.endOffset = endOffset;
    }

    public final void run() {
        highlighter.removeAllHighlights();
        Highlighter.HighlightPainter highlightPainter = DefaultHighlighter.DefaultPainter;

        try {
            highlighter.addHighlight(offset, endOffset, highlightPainter);

            // The offsets are positions in the query area's text. A bad offset ends the run
            // silently, after the old highlights have already been removed.
            Rectangle visibleRect = LitSearchPanel.queryAreaOf(panel).modelToView(offset);
            LitSearchPanel.queryAreaOf(panel).scrollRectToVisible(visibleRect);

        } catch (BadLocationException e) {
        }
    }

}

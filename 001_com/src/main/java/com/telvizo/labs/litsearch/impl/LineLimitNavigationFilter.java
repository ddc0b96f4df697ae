package com.telvizo.labs.litsearch.impl;

import java.awt.Toolkit;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * This filter keeps the user from entering more query lines than the query limit allows.
 */
class LineLimitNavigationFilter extends NavigationFilter {
    /**
     * Creates the filter.
     * @param owner the panel whose query text is filtered
     */
    LineLimitNavigationFilter(LitSearchPanel owner) {
        super();
        this.owner = owner;
    }

    /**
     * This sets the dot unless the query limit is exceeded, in which case the user is warned.
     * @param filterBypass filter bypass to use for the event
     * @param pos position of the event
     * @param bias bias for the position
     */
    @Override
    public final void setDot(FilterBypass filterBypass, int pos, Position.Bias bias) {
        // The line limit applies only when the limits are not unlimited. For example, with a
        // maximum of 5, a sixth line makes the filter beep and warn, and the caret is not set.
        int lineCount = LitSearchPanel.termsAreaOf(owner).getLineCount();
        if (!LitSearchPanel.progressModelOf(owner).isRunning() && lineCount > LitSearchPanel.progressModelOf(owner).getTotal()) {
            Toolkit.getDefaultToolkit().beep();
            LitSearchPanel.showStatusOf(owner, "WARNING: You are limited to " + LitSearchPanel.progressModelOf(owner).getTotal() + " queries!");

            // Trimming is queued for later so the text is not changed while the caret is still
            // being updated.
            SwingUtilities.invokeLater(new RefreshDisplayTask(this));
            // Returning without calling super leaves the caret where it was.
            return;
        }

        super.setDot(filterBypass, pos, bias);
    }

    /**
     * This moves the dot for an event.
     * @param filterBypass filter bypass to use for the event
     * @param pos position of the event
     * @param bias bias for the position
     */
    @Override
    public final void moveDot(FilterBypass filterBypass, int pos, Position.Bias bias) {
        // Only setDot enforces the limit. Moving the dot is passed through unchecked.
        super.moveDot(filterBypass, pos, bias);
    }

    /**
     * This returns the next visual position for an event.
     * @param c the given JTextComponent
     * @param pos position of the event
     * @param b the bias
     * @param direction the given direction
     * @param biasRet array of returned biases
     * @return the next visual position
     * @throws BadLocationException
     */
    @Override
    public final int getNextVisualPositionFrom(JTextComponent c, int pos, Position.Bias b, int direction, Position.Bias[] biasRet)
            throws BadLocationException {
        int lineCount = LitSearchPanel.termsAreaOf(owner).getLineCount();
        // This check only logs. It ignores the unlimited flag and compares lineCount minus one, so
        // with a maximum of 5 it logs from 7 lines on.
        if (lineCount - 1 > LitSearchPanel.progressModelOf(owner).getTotal())
            SearchLog.info("getNext..., pos = " + pos);
        return super.getNextVisualPositionFrom(c, pos, b, direction, biasRet);
    }

    /**
     * the panel whose query text is filtered
     */
    final LitSearchPanel owner;
}

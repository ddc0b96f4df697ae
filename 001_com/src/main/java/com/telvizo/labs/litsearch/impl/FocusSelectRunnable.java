/*
 * Focuses a text component, moves the caret to the end of its text and selects all of it; a null
 * component does nothing.
 */
package com.telvizo.labs.litsearch.impl;

import javax.swing.text.JTextComponent;

final class FocusSelectRunnable implements Runnable {
    final JTextComponent component;

    FocusSelectRunnable(final JTextComponent component) {
        super();

        this.component = component;
    }

    public final void run() {
        if (component != null) {
            component.requestFocus();
            component.setCaretPosition(component.getText().length());
            component.selectAll();
        }
    }
}

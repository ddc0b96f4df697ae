package com.telvizo.labs.litsearch.impl;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Scroll pane around one of the panel's text areas.
 */
class TextScrollPane extends JScrollPane {
    private static final long serialVersionUID = 1L;

    TextScrollPane(LitSearchPanel owner, JTextArea area, int verticalPolicy, int horizontalPolicy) {
        super(area, verticalPolicy, horizontalPolicy);
    }
}

package com.telvizo.labs.litsearch.impl;

import javax.swing.JComboBox;

/**
 * The panel's chooser of interaction lexicons.
 */
class InteractionLexiconBox extends JComboBox {
    private static final long serialVersionUID = 1L;

    InteractionLexiconBox(LitSearchPanel owner) {
        super();
    }
}

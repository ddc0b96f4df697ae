package com.telvizo.labs.litsearch;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

/**
 * Provides a visual rendition of search results as hosted by the search GUI
 */
public interface PanelProvider {
    JPanel getPanel();

    /**
     * A plain AWT ActionListener, so any Swing button or menu item can take it.
     */
    ActionListener getActionListener();
}

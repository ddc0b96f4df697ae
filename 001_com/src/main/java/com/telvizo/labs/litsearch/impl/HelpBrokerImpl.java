/*
 * Builds a JavaHelp broker for a help set and gives its help window the search window's icon, when
 * both the window and the icon exist.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchWindow;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;

/**
 * A help broker whose help window carries the search window's icon.
 */
class HelpBrokerImpl extends DefaultHelpBroker {

    HelpBrokerImpl(HelpSet helpSet, SearchWindow searcher) {
        super(helpSet);
        initPresentation();
        // Without a help window the icon is simply not set.
        JFrame frame = (JFrame) getWindowPresentation().getHelpWindow();
        if (frame != null && searcher.getIcon() != null)
            frame.setIconImage(searcher.getIcon().getImage());
    }
}

/*
 * Hides the control frame when a close is requested, keeping the frame so show() can make it
 * visible again.
 */
package com.telvizo.labs.als;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloser extends WindowAdapter
{

    MainWindowCloser(AgilentLiteratureSearch agilentliteraturesearch)
    {
        super();
        search = agilentliteraturesearch;
    }

    @Override
    public final void windowClosing(WindowEvent windowevent)
    {
        // Reads pane at event time; it is null after ShutdownDisposer has cleared it.
        AgilentLiteratureSearch.paneOf(search).setVisible(false);
    }

    final AgilentLiteratureSearch search;
}

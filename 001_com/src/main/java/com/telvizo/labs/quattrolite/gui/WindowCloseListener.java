/*
 * When the window is closing, removes the sentence window's owner from the shared window registry,
 * then lets WindowAdapter's default handling run.
 */
package com.telvizo.labs.quattrolite.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
    final SentenceWindow panel;

    WindowCloseListener(SentenceWindow owner)
    {
        super();
        panel = owner;
    }

    @Override
    public final void windowClosing(WindowEvent we)
    {
        SentenceWindow.getWindowRegistry().removeComponent(SentenceWindow.getOwner(panel));
        super.windowClosing(we);
    } // end method windowClosing
}

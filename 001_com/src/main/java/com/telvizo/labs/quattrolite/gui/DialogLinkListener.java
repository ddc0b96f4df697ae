/*
 * Hyperlink handler for the agreement dialog's HTML pane. A clicked link's URL string is handed to
 * WindowsFileOpener.invokeFileApp.
 */
package com.telvizo.labs.quattrolite.gui;

import com.obbera.osdep.windows.WindowsFileOpener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class DialogLinkListener implements HyperlinkListener
{
    final AcceptAgreementDialog dialog;

    //------------------------------------------------------------
    DialogLinkListener(AcceptAgreementDialog owner)
    //------------------------------------------------------------
    {
        dialog = owner;
    }

    //------------------------------------------------------------
    public final void hyperlinkUpdate(HyperlinkEvent e)
    //------------------------------------------------------------
    {
        // Only clicks act here. Entered and exited events from hovering are ignored.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            WindowsFileOpener.invokeFileApp(e.getURL().toString());
        }
    }
} // end inner class DialogLinkListener

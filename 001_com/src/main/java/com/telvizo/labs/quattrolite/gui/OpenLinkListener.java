/*
 * Opens activated links from the HtmlViewer's pane by handing the URL string to
 * WindowsFileOpener.invokeFileApp.
 */
package com.telvizo.labs.quattrolite.gui;

import com.obbera.osdep.windows.WindowsFileOpener;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

class OpenLinkListener implements HyperlinkListener
{
    final HtmlViewer viewer;

    //------------------------------------------------------------
    OpenLinkListener(HtmlViewer owner)
    //------------------------------------------------------------
    {
        viewer = owner;
    }

    //------------------------------------------------------------
    public final void hyperlinkUpdate(HyperlinkEvent e)
    //------------------------------------------------------------
    {
        // getURL is null when the href cannot be turned into a URL. Such clicks are ignored, as
        // are hover events.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
        {
            WindowsFileOpener.invokeFileApp(e.getURL().toString());
        }
    }
} // end inner class OpenLinkListener

/*
 * On Cytoscape shutdown, disposes the control frame and clears the app's pane reference.
 */
package com.telvizo.labs.als;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.events.CyShutdownListener;

class ShutdownDisposer
    implements CyShutdownListener
{

    ShutdownDisposer(AgilentLiteratureSearch agilentliteraturesearch)
    {
        search = agilentliteraturesearch;
    }

    public final void handleEvent(CyShutdownEvent cyshutdownevent)
    {
        // The null check covers an app whose frame was never built or was already released.
        if (AgilentLiteratureSearch.paneOf(search) != null) {
            AgilentLiteratureSearch.paneOf(search).dispose();
            AgilentLiteratureSearch.setPaneOf(search, null);
        }
    }

    final AgilentLiteratureSearch search;
}

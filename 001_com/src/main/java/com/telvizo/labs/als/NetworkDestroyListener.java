/*
 * Before a network is destroyed, clears the listed literature attributes from its nodes and edges.
 * Nodes and edges are handled by the same loop, and selected ones are skipped.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.LitSearchServices;

import java.util.Iterator;
import java.util.List;

import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;

class NetworkDestroyListener
    implements NetworkAboutToBeDestroyedListener
{

    NetworkDestroyListener(AgilentLiteratureSearch agilentliteraturesearch)
    {
        search = agilentliteraturesearch;
    }

    public final void handleEvent(NetworkAboutToBeDestroyedEvent networkabouttobedestroyedevent)
    {
        CyNetwork cynetwork = networkabouttobedestroyedevent.getNetwork();
        clearAttributes(cynetwork.getNodeList(), cynetwork);
        clearAttributes(cynetwork.getEdgeList(), cynetwork);
    }

    private void clearAttributes(List list, CyNetwork cynetwork)
    {
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            CyIdentifiable cyidentifiable = (CyIdentifiable)iterator.next();
            // Selected elements keep their values; every other element gets the whole
            // ATTRIBUTES_TO_DELETE set passed to setAttributeValues.
            if (!LitSearchServices.INSTANCE.isSelected(cyidentifiable, cynetwork))
                LitSearchServices.INSTANCE.setAttributeValues(cynetwork, cyidentifiable, AgilentLiteratureSearch.ATTRIBUTES_TO_DELETE);
        }

    }

    final AgilentLiteratureSearch search;
}

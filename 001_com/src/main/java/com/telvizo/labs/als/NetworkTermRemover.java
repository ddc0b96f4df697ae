/*
 * Treats each message from the search window as a source name and purges it from the text source
 * info of edges in every network the network manager holds. Each network is refreshed after its
 * edges are processed.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.litsearch.event.MessageListener;
import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.util.Iterator;
import java.util.Set;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;

/**
 * For each edge in every open network whose text source info has the message string as a source,
 * removes that source; only then is the edge refreshed or its info stored back.
 */
class NetworkTermRemover implements MessageListener {

    NetworkTermRemover(AgilentLiteratureSearch agilentLiteratureSearch) {
        this.search = agilentLiteratureSearch;
    }

    @Override
    public final void onMessage(String s) {
        // The network set is fetched fresh for each message, so networks added since earlier
        // messages are included.
        Set set = AgilentLiteratureSearch.getAdapter().getCyNetworkManager().getNetworkSet();
        Iterator iterator = set.iterator();
        do {
            if (!iterator.hasNext())
                break;
            CyNetwork cynetwork = (CyNetwork)iterator.next();
            Iterator iterator1 = cynetwork.getEdgeList().iterator();
            while (iterator1.hasNext()) {
                CyEdge cyedge = (CyEdge)iterator1.next();
                SourceInfo sourceinfo = TextSourceInfoService.INSTANCE.getTextSourceInfo(cynetwork, cyedge);
                if (sourceinfo == null)
                    continue;
                // Only edges whose info names s are changed; edges without info are skipped.
                if (sourceinfo.hasSource(s)) {
                    sourceinfo.remove(s);
                    // When removal leaves no sources, the edge is refreshed instead of storing
                    // empty info; for example sources {A, B} minus A stores {B}, while {A} minus A
                    // refreshes the edge.
                    if (sourceinfo.isEmpty())
                        LitSearchServices.INSTANCE.refreshEdge(cyedge, cynetwork);
                    else
                        TextSourceInfoService.INSTANCE.setTextSourceInfo(cynetwork, cyedge, sourceinfo);
                }
            }
            // Runs for every network, even when none of its edges changed.
            LitSearchServices.INSTANCE.refreshNetwork(cynetwork);
        } while (true);
    }

    final AgilentLiteratureSearch search;
}

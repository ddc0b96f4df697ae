// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps nodes or edges whose boolean column equals the state; a null value matches neither state.
 */
public final class CyTableUtil {
    private CyTableUtil() {
    }

    public static List<CyNode> getNodesInState(CyNetwork network, String column, boolean state) {
        return inState(network, network.getNodeList(), column, state);
    }

    public static List<CyEdge> getEdgesInState(CyNetwork network, String column, boolean state) {
        return inState(network, network.getEdgeList(), column, state);
    }

    private static <T extends CyIdentifiable> List<T> inState(CyNetwork network, List<T> all, String column,
            boolean state) {
        List<T> result = new ArrayList<>();
        for (T item : all) {
            if (Boolean.valueOf(state).equals(network.getRow(item).get(column, Boolean.class))) {
                result.add(item);
            }
        }
        return result;
    }
}

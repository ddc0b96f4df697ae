package org.cytoscape.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskMonitor;

/**
 * Utilities for handling Cytoscape networks
 *
 */
public class Cy3Utils
{
    /**
     * Filter deciding which nodes to include.
     */
    public interface CyNodeFilter {
        /**
         * Returns true if the given node should be included.
         */
        public boolean includeNode(CyNode node);
    }

    /**
     * Finds all nodes matching a certain criteria.
     * These criteria are encapsulated in the CyNodeFilter.
     * @param network The CyNetwork
     * @param filter The CyNodeFilter
     * @return All matching nodes
     */
    public static final List findNodes(CyNetwork network, CyNodeFilter filter) {
        // Scans every node in getNodeList order. The raw list is new, holds CyNode objects, and is
        // empty when nothing matches.
        List nodes = new ArrayList();
        for (Iterator i = network.getNodeList().iterator(); i.hasNext();) {
            CyNode n = (CyNode) i.next();

            if (filter.includeNode(n)) {
                nodes.add(n);
            }
        }
        return nodes;
    }

    /**
     * Finds the node matching a certain criteria.
     * These criteria are encapsulated in the CyNodeFilter.

     * @param network The CyNetwork
     * @param filter The CyNodeFilter
     * @return The node or null.
     */
    public static final CyNode findNode(CyNetwork network, CyNodeFilter filter) {
        // Returns the first match in getNodeList order, so with several matches that order decides
        // the result.
        for (Iterator i = network.getNodeList().iterator(); i.hasNext();) {
            CyNode n = (CyNode) i.next();

            if (filter.includeNode(n)) {
                return n;
            }
        }
        return null;
    }

    /**
     * Finds a node with the given name.
     *
     * @param network The CyNetwork
     * @param nodeName The node name
     * @return The node or null.
     */
    public static final CyNode findNode(CyNetwork network, String nodeName) {
        // A null name never matches, so a caller that creates on a miss always adds a new node for
        // it.
        if (nodeName == null) {
            return null;
        }

        for (Iterator i = network.getNodeList().iterator(); i.hasNext();) {
            CyNode node = (CyNode) i.next();

            // Compared with equals against the NAME column, so the match is case-sensitive and
            // rows without a name never match. With duplicate names, the first node found is
            // returned.
            if (nodeName.equals(network.getRow(node).get(CyNetwork.NAME, String.class))) {
                return node;
            }
        }
        return null;
    }

    /**
     * Returns a newly created node in the given network.
     *
     * @param network The CyNetwork
     * @param name The name of the newly created node.
     * @return The newly created node.
     */
    public static final CyNode addNode(CyNetwork network, String name) {
        CyNode cyNode = network.addNode();
        setName(network, cyNode, name);

        return cyNode;
    }

    /**
     * Draws the given object/s as selected.
     *
     * @param network The CyNetwork
     * @param object
     * @param selected
     */
    public static final void setSelected(CyNetwork network, CyIdentifiable object, boolean selected) {
        network.getRow(object).set(CyNetwork.SELECTED, selected);
    }


    /**
     * Draws the given object/s as selected.
     * @param network The CyNetwork
     * @param objects
     * @param selected
     */
    public static final void setSelected(CyNetwork network, Iterable objects, boolean selected) {
        // Every element must be a CyIdentifiable, or the cast throws ClassCastException. An empty
        // iterable changes nothing.
        for (Iterator i = objects.iterator(); i.hasNext();){
            CyIdentifiable object = (CyIdentifiable) i.next();
            network.getRow(object).set(CyNetwork.SELECTED, selected);
        }
    }

    /**
     * Obtains the selection state of the object.
     *
     * @param network The CyNetwork
     * @param object
     * @return boolean The selection state.
     */
    public static final boolean isSelected(CyNetwork network, CyIdentifiable object) {
        // The Boolean is unboxed, so a row without a SELECTED value throws NullPointerException.
        return network.getRow(object).get(CyNetwork.SELECTED, Boolean.class);
    }

    /**
     * Unselects all currently selected nodes.
     *
     * @param network The CyNetwork
     */
    public final void unselectAllNodes(CyNetwork network) {
        // Unlike the other helpers this is an instance method, so it needs a Cy3Utils object.
        // Edges are left as they are; unselectAll also clears edges.
        for (CyNode node : network.getNodeList()) {
            network.getRow(node).set(CyNetwork.SELECTED, false);
        }
    }

    /**
     * Unselects all currently selected nodes and edges.
     *
     * @param network The CyNetwork
     */
    public static final void unselectAll(CyNetwork network) {
        // For Nodes
        for (CyNode node : network.getNodeList()) {
            network.getRow(node).set(CyNetwork.SELECTED, false);
        }

        // For Edges.
        for (CyEdge edge : network.getEdgeList()) {
            network.getRow(edge).set(CyNetwork.SELECTED, false);
        }
    }


     /**
     * Applies the layout on the supplied network view in the calling thread.
     *
     * @param layout The CyLayoutAlgorithm
     * @param monitor The TaskMonitor for progress and cancellation
     * @param nodesToLayOut The nodes to lay out
     * @param networkView The CyNetworkView for the graph to lay out
     */
    public static final void applyLayout(final CyLayoutAlgorithm layout, final TaskMonitor monitor, final Set nodesToLayOut, final CyNetworkView networkView)
    {
        // The last argument passes no layout attribute.
        TaskIterator itr =
            layout.createTaskIterator(networkView, layout.createLayoutContext(), nodesToLayOut, null);

        // Only the first task from the iterator is run; any further tasks it holds are not.
        Task t = itr.next();
        
        try {
            // run the layout task in the calling thread
            t.run(monitor);
        } catch (Exception ee) {
            // Any exception from the task, checked or not, becomes a RuntimeException with the
            // original as its cause.
            throw new RuntimeException("Could not finish layout", ee);
        }
    }
    

    /**
     * Creates an empty network.
     *
     * @param networkName The name of the new network
     * @param adapter The CyAppAdapter
     * @return The newly created CyNetwork
     */
    public static final CyNetwork createNetwork(final String networkName, CyAppAdapter adapter) {
        final CyNetwork network = adapter.getCyNetworkFactory().createNetwork();

        // The name is set before addNetwork, so the network is registered with it already in
        // place.
        network.getRow(network).set(CyNetwork.NAME, networkName);

        adapter.getCyNetworkManager().addNetwork(network);
        return network;
    }


    public static final VisualStyle getCurrentVisualStyle(CyAppAdapter adapter) {
        VisualStyle visualStyle = null;

        final VisualMappingManager visualMappingManager = adapter.getVisualMappingManager();
        CyNetworkView currentNetworkView = adapter.getCyApplicationManager().getCurrentNetworkView();

        // Without a current view the default style is returned, not a style tied to the current
        // network.
        if (currentNetworkView != null) {
            visualStyle = visualMappingManager.getVisualStyle(currentNetworkView);
        } else {
           visualStyle = visualMappingManager.getDefaultVisualStyle();
        }

        return visualStyle;
    }


    /**
     * Defines and sets string list attribute value for a cy object
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @param object A CyNode or CyEdge
     * @param attributeName The name of the attribute to be defined
     * @param attributeValueList The value of the attribute
     * @return The previous attribute value for the cy object
     */
    public static final List defineAndSetStringListAttribute(CyNetwork network, CyIdentifiable object, String attributeName, List attributeValueList) {
        CyRow row = network.getRow(object);
        // The column is looked up in the row's own table. If it is missing, a mutable String list
        // column is created and null is returned. Null is also returned when the column existed
        // but held no value, so callers cannot tell the two cases apart.
        if (row.getTable().getColumn(attributeName) == null) {
            // create the column, then set the value; there is no previous value
            row.getTable().createListColumn(attributeName, String.class, false);
            row.set(attributeName, attributeValueList);
            return null;
        }

        // else, we have the attribute, we need both the previous and to set the value; see what it was before
        List prevList = row.getList(attributeName, String.class);

        // set the attribute value
        row.set(attributeName, attributeValueList);

        // return the previous value
        return prevList;
    }

    /**
     * Defines and sets string attribute value for a cy object
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @param object A CyNode or CyEdge
     * @param attributeName The name of the attribute to be defined
     * @param attributeValue The value of the attribute
     * @return The previous attribute value for the cy object
     */
    public static final String defineAndSetStringAttribute(CyNetwork network, CyIdentifiable object, String attributeName, String attributeValue) {
        CyRow row = network.getRow(object);
        // Same pattern as the list variant, with a String column. A null return means either a new
        // column or no previous value.
        if (row.getTable().getColumn(attributeName) == null) {
            // create the column, then set the value; there is no previous value
            row.getTable().createColumn(attributeName, String.class, false);
            row.set(attributeName, attributeValue);
            return null;
        }

        // else, we have the attribute, we need both the previous and to set the value; see what it was before
        String prevValue = (String) row.get(attributeName, String.class);

        // set the attribute value
        row.set(attributeName, attributeValue);

        // return the previous value
        return prevValue;
    }

    /**
     * Defines and sets integer attribute value for a cy object
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @param object A CyNode or CyEdge
     * @param attributeName The name of the attribute to be defined
     * @param attributeValue The value of the attribute
     * @return The previous attribute value for the cy object
     */
    public static final Integer defineAndSetIntegerAttribute(CyNetwork network, CyIdentifiable object, String attributeName, Integer attributeValue) {
        CyRow row = network.getRow(object);
        // Same pattern as the list variant, with an Integer column. A null return means either a
        // new column or no previous value.
        if (row.getTable().getColumn(attributeName) == null) {
            // create the column, then set the value; there is no previous value
            row.getTable().createColumn(attributeName, Integer.class, false);
            row.set(attributeName, attributeValue);
            return null;
        }

        // else, we have the attribute, we need both the previous and to set the value; see what it was before
        Integer prevValue = (Integer) row.get(attributeName, Integer.class);

        // set the attribute value
        row.set(attributeName, attributeValue);

        // return the previous value
        return prevValue;
    }


    /**
     * Returns the name for the given object.
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @param object The object to return the name for
     * @return The name of the given object
     */
    public static final String getName(CyNetwork network, CyIdentifiable object) {
        return (String) network.getRow(object).get(CyNetwork.NAME, String.class);
    }

    /**
     * Sets the name of the given object.
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @param object The object to set the name for
     * @param name
     */
    public static final void setName(CyNetwork network, CyIdentifiable object, String name) {
        network.getRow(object).set(CyNetwork.NAME, name);
    }

    /**
     * Returns the title for the given network.
     *
     * @param network The CyNetwork to retreive the CyAttributes from
     * @return The title of the target network
     */
    public static final String getTitle(CyNetwork network) {
        // Reads NAME from the network's own row. This is the network name, which can differ from a
        // view's title.
        return (String) network.getRow(network).get(CyNetwork.NAME, String.class);
    }



    /**
     * Sets the title of the given network view.
     *
     * @param view The CyNetworkView for the target for which to set the title
     * @param title The title to set
     */
    public static final void setTitle(CyNetworkView view, String title) {
        // The title is a visual property of the view. It does not touch the NAME column, so the
        // network keeps its name.
        view.setVisualProperty(BasicVisualLexicon.NETWORK_TITLE , title);
    }

    /**
     * Obatains the title of the given network view.
     *
     * @param view The CyNetworkView for the target for which to get the title
     * @return The title of the target network view
     */
    public static final String getTitle(CyNetworkView view) {
        return (String) view.getVisualProperty(BasicVisualLexicon.NETWORK_TITLE);
    }
}

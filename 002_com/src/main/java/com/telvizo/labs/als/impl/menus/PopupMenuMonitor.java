package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;

import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;

import ding.view.EdgeContextMenuListener;
import ding.view.NodeContextMenuListener;

import giny.model.GraphObject;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * PopupMenuMonitor is responsible for adding item(s) to popup menus as needed.
 */
public class PopupMenuMonitor implements PropertyChangeListener, NodeContextMenuListener, EdgeContextMenuListener {
    /** The class that knows about the AgilentLiteratureSearch plugin. */
    private AgilentLiteratureSearch als;


    /** Constructs a PopupMenuMonitor.
     * @param app The class that knows about the AgilentLiteratureSearch plugin.
     */
    public PopupMenuMonitor(AgilentLiteratureSearch app) {
        // No view is touched here. Popup listeners are attached only when a view-created event
        // arrives, so views that already exist when this object starts listening get no items.
        als = app;
    }


    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // The newly created view is taken to be the current network view at the time of the event.
        if ( e.getPropertyName() == Cytoscape.NETWORK_VIEW_CREATED ) {
            addPopupMenusToNetworkView(Cytoscape.getCurrentNetworkView());
        } else if ( e.getPropertyName() == Cytoscape.NETWORK_VIEW_DESTROYED ) {
            // Listeners are removed from the view that the destroy event carries.
            removePopupMenusFromNetworkView((CyNetworkView) e.getNewValue());
        }
    }


    /**
     * Adds our popup menus to network view given.
     * @param netView The network view to add popup menus to. Must be nonnull.
     */
    private void addPopupMenusToNetworkView(CyNetworkView netView) {
        netView.addNodeContextMenuListener(this);
        netView.addEdgeContextMenuListener(this);
    }


    /**
     * Removes popups menus from the network view given.
     * @param netView The network view to remove popup menus from. Must be nonnull.
     */
    private void removePopupMenusFromNetworkView(CyNetworkView netView) {
        netView.removeNodeContextMenuListener(this);
        netView.removeEdgeContextMenuListener(this);
    }


    /* (non-Javadoc)
     * @see ding.view.NodeContextMenuListener#addNodeContextMenuItems(giny.view.NodeView, javax.swing.JPopupMenu)
     */
    public void addNodeContextMenuItems(NodeView nodeView, JPopupMenu popup) {
        // Nodes and edges share one path through their common GraphObject type.
        addGOContextMenuItems(nodeView.getNode(), popup);
    }


    /* (non-Javadoc)
     * @see ding.view.EdgeContextMenuListener#addEdgeContextMenuItems(giny.view.EdgeView, javax.swing.JPopupMenu)
     */
    public void addEdgeContextMenuItems(EdgeView edgeView, JPopupMenu popup) {
        addGOContextMenuItems(edgeView.getEdge(), popup);
    }


    /**
     * Adds context menu items for the given graph object to the
     * given popup menu.
     * @param go The graph object.
     * @param popup The popup menu to add items to.
     */
    private void addGOContextMenuItems(GraphObject go, JPopupMenu popup) {
        // A new submenu is built for every popup, so it always reflects the node or edge that was
        // clicked.
        JMenuItem menuItem = MenuBuilder.buildEvidenceFromLiteratureSubmenu(als, go);
        popup.add(menuItem);
    }

}

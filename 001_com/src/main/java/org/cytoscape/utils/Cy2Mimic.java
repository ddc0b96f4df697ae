package org.cytoscape.utils;

import java.io.File;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskMonitor;

/**
 * Facade over the Cytoscape calls used by the app. INSTANCE is created when the interface is
 * initialised, and its adapter stays null until Cy2MimicImpl.setAdapter is called. In
 * Cy2MimicImpl, getCyNode and getCyEdge create a missing item only when their boolean is true, and
 * return null otherwise.
 */
public interface Cy2Mimic
{
    // -----------------------------------------------------------------------------------------------------
    // static instance of the implementation <p>
    static Cy2Mimic INSTANCE = new Cy2MimicImpl();
    
    
    
    // -----------------------------------------------------------------------------------------------------
    // create a new Cytoscape network <p>
    
    // Create a new Cytoscape network with a given name
    public CyNetwork createNetwork(String networkName);
    
    
    
    // -----------------------------------------------------------------------------------------------------
    // get and/or create a node <p>
    
    // get a node, and create it if it was not already existing and the flag is on; returns null if it does not exist and the flag is off
    public CyNode getCyNode(CyNetwork net, String nodeName, boolean failIfNotFound);
    
    
    // -----------------------------------------------------------------------------------------------------    
    // get and/or create an edge <p>
    
    // get an edge, and create it if it was not already existing
    public CyEdge getCyEdge(CyNetwork net, CyNode source, CyNode target, String ATTRIBUTE_INTERACTION, String value, boolean doNotCreateIfMissing);
    
    
    // -----------------------------------------------------------------------------------------------------
    // create a new network view <p>
    
    // create a new Cytoscape network view
    public CyNetworkView createNetworkView(CyNetwork net, String title, CyLayoutAlgorithm layout, TaskMonitor taskMonitor, VisualStyle vs);
    
    // create another Cytoscape network view without redoing the layout
    public CyNetworkView createNetworkView(CyNetwork net, String title, VisualStyle vs);
    
    // Returns the current CyNetworkView.
    public CyNetworkView getCurrentNetworkView();

    // returns the network on which the focus is currently
    public CyNetwork getCurrentNetwork();
    
    
    // -----------------------------------------------------------------------------------------------------
    // get the directory where Cytoscape apps may put their stuff <p>
    
    public File getAppManageDirectory();
}

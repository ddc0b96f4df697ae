package org.cytoscape.utils;

import java.io.File;
import java.util.HashSet;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.CyVersion;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.work.TaskMonitor;

/**
 * Cytoscape 3 implementation of Cy2Mimic <p>
 *
 */
public class Cy2MimicImpl implements Cy2Mimic
{
    // -----------------------------------------------------------------------------------------------------
    // Class variables <p>

    // the central CyAppAdapter object used for all Cytoscape calls
    private CyAppAdapter adapter = null;
    
    
    
    // -----------------------------------------------------------------------------------------------------
    // central methods to set the adapter that is necessary to do anything in Cytoscape <p>
    
    // set the adapter
    final public void setAdapter(CyAppAdapter adapter)
    {
        // Must be called before any method that uses the adapter; until then those methods throw
        // NullPointerException. getCyNode and getCyEdge work without it. A null node name never
        // matches in getCyNode, so with the flag true it always adds a new node and sets
        // canonicalName on it.
        this.adapter = adapter;
    }
    
    
    
    // -----------------------------------------------------------------------------------------------------
    // create a new Cytoscape network <p>
    
    // Create a new Cytoscape network with a given name
    @Override
    final public CyNetwork createNetwork(String networkName)
    {
        // The network is returned already named and registered with the network manager.
        return Cy3Utils.createNetwork(networkName, adapter);
    }
    
    
    
    // -----------------------------------------------------------------------------------------------------
    // get and/or create a node <p>
    
    // get a node, and create it if it was not already existing
    @Override
    final public CyNode getCyNode(final CyNetwork net, final String nodeName, boolean doNotCreateIfMissing)
    {
        // try to locate the node that we are expecting
        CyNode node = Cy3Utils.findNode(net, nodeName);

        // should we create something if it was missing (typical scenario in a cytoscape network)
        if (node == null && doNotCreateIfMissing)
        {
            // add the node
            node = net.addNode();
            
            // descriptive name of the node, its human-readable primary identifier
            net.getRow(node).set(CyNetwork.NAME, nodeName);
            
            // add canonical name attribute to the node
            Cy3Utils.defineAndSetStringAttribute(net, node, Semantics.CANONICAL_NAME, nodeName);
        }
        
        // return the node found
        return node;
    }



    // -----------------------------------------------------------------------------------------------------    
    // get and/or create an edge <p>
    
    // get an edge, and create it if it was not already existing
    @Override
    final public CyEdge getCyEdge(final CyNetwork net, final CyNode source, final CyNode target, final String CyEdge_attribute, final String interactionRelationship, final boolean doNotCreateIfMissing)
    {
        // return variable
        CyEdge interaction = null;

        // look through all edges connecting source and target
        for (final CyEdge iEdge : net.getConnectingEdgeList(source, target, CyEdge.Type.ANY))
        {
            // in case we have the exact same interaction type, then we have our match
            if (interactionRelationship.equals(net.getRow(iEdge).get(CyEdge_attribute, String.class)))
            {
                // set the return variable and exit
                interaction = iEdge;
                // Only the first edge whose column value equals interactionRelationship is taken,
                // and edges in either direction count. An edge holding null never matches, and a
                // null interactionRelationship throws NullPointerException. A created edge is
                // undirected.
                break;
            }
        }
    
        // should we create something if it was missing (typical scenario in a cytoscape network)
        if (interaction == null && doNotCreateIfMissing)
        {
            // create a new edge (not directed add simply an edge without additional labels)
            interaction = net.addEdge(source, target, false);

            // set the attribute value on the new edge
            net.getRow(interaction).set(CyEdge_attribute, interactionRelationship);
        }
        
        // return the interaction found
        return interaction;
    }


    
    // -----------------------------------------------------------------------------------------------------
    // create a new network view <p>
    
    // create a new Cytoscape network view
    @Override
    final public CyNetworkView createNetworkView(CyNetwork net, String title, CyLayoutAlgorithm layout, TaskMonitor taskMonitor, VisualStyle vs)
    {
        // create the network view
        CyNetworkView view = adapter.getCyNetworkViewFactory().createNetworkView(net);
        
        // register the view
        adapter.getCyNetworkViewManager().addNetworkView(view);

        // set title
        Cy3Utils.setTitle(view, title);
        
        // get the default layout algorithm in case we have none defined
        if (layout == null)
        {
            // A null layout falls back to the default one, which runs in the calling thread. A
            // layout failure surfaces as a RuntimeException after the view is already registered.
            layout = adapter.getCyLayoutAlgorithmManager().getDefaultLayout();
        }
        
        // apply the layout to this network view
        Cy3Utils.applyLayout(layout, taskMonitor, new HashSet<>(0), view);
    
        // set default visual style in case nothing is define on the network
        if (vs == null)
        {
            // A null style falls back to the default. The style is assigned to the view first and
            // then applied to it.
            vs = adapter.getVisualMappingManager().getDefaultVisualStyle();
        }
        
        // Set the appropriate visual style for this network
        adapter.getVisualMappingManager().setVisualStyle(vs, view);
        
        // apply the visual style
        vs.apply(view);
        
        // return the cytoscape network view
        return view;
    }
    

    // create another Cytoscape network view without redoing the layout
    @Override
    final public CyNetworkView createNetworkView(CyNetwork net, String title, VisualStyle vs)
    {
        // create the network view
        CyNetworkView view = adapter.getCyNetworkViewFactory().createNetworkView(net);
        
        // register the view
        adapter.getCyNetworkViewManager().addNetworkView(view);

        // set title
        Cy3Utils.setTitle(view, title);

        // set default visual style in case nothing is define on the network
        if (vs == null)
        {
            // No layout is run here.
            vs = adapter.getVisualMappingManager().getDefaultVisualStyle();
        }
        
        // Set the appropriate visual style for this network
        adapter.getVisualMappingManager().setVisualStyle(vs, view);
        
        // apply the visual style
        vs.apply(view);
        
        // return the cytoscape network view
        return view;
    }

    

    // -----------------------------------------------------------------------------------------------------
    // extract the network and network view at the current UI status <p>
    
    // Returns the current CyNetworkView.
    @Override
    final public CyNetworkView getCurrentNetworkView()
    {
        // get it from the central application manager in one call
        return adapter.getCyApplicationManager().getCurrentNetworkView();
    }

    // returns the network on which the focus is currently
    @Override
    final public CyNetwork getCurrentNetwork()
    {
        // get it from the central application manager in one call
        return adapter.getCyApplicationManager().getCurrentNetwork();
    }
    
    

    // -----------------------------------------------------------------------------------------------------
    // get the directory where Cytoscape apps may put their stuff <p>
    
    // returns the directory where apps may keep their files
    @Override
    final public File getAppManageDirectory()
    {
        // <user.home>/.cytoscape/<version>/apps
        String DEFAULT_DIR_NAME = ".cytoscape";
        // This only builds the path; nothing is created on disk. The result is
        // <user.home>/.cytoscape/<major>.<minor>/apps, and building it needs the adapter for the
        // version.
        String APPS_FOLDER = "apps";
        
        // <user.home>/.cytoscape/<version>
        File appManageDir = new File(new File(System.getProperty("user.home"), DEFAULT_DIR_NAME), File.separator + getVersionString());
        
        // <user.home>/.cytoscape/<version>/apps
        appManageDir = new File(appManageDir.getAbsolutePath(), APPS_FOLDER);

        // append the apps folder if the path does not already end with it
        if (!appManageDir.getAbsolutePath().endsWith(APPS_FOLDER))
        {
            appManageDir = new File(appManageDir, APPS_FOLDER);
        }
        
        // return the apps directory
        return appManageDir;
    }
    
    
    // helper function: Returns Cytoscape's version string; format <major>.<minor>
    private String getVersionString()
    {
        // extract the version
        CyVersion ver = adapter.getCyVersion();

        // return a formatted version string
        return ver.getMajorVersion() + "." + ver.getMinorVersion();
    }
}

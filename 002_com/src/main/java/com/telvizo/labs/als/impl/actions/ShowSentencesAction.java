package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.impl.ALSUtils;
import com.telvizo.labs.als.impl.TextSourceInfoAttributeManager;
import com.telvizo.labs.quattrolite.event.SSPModifiedListener;
import com.telvizo.labs.quattrolite.gui.SentenceSourcePanel;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;

import cytoscape.CyEdge;
import cytoscape.Cytoscape;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CyNetworkView;

import giny.model.Edge;
import giny.model.GraphObject;
import giny.model.RootGraph;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.Component;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Show a SentenceSourcePanel with the merged sentences and sources of the
 * current selected nodes/edges (and the clicked on object, if any).
 */
public class ShowSentencesAction extends CytoscapeAction implements SSPModifiedListener {

	private static final long serialVersionUID = 765801623022818470L;

    private static Image _my_icon; // icon for SSPs that are created

	private static final String ACTION_NAME = "Show Sentences from the Literature";

    public static final String TOOLTIP_ENABLED =
    "show sentences found by Agilent Literature Search concerning your selected items";
    public static final String TOOLTIP_DISABLED = 
    "<HTML>enabled when nodes and/or edges are selected<P>that have sentences associated</HTML>";
    
    /**
     * The popup menu passes the clicked object. The menu-bar item passes null and acts on the
     * selection alone.
     */
    private GraphObject clickedOn = null;  // null when not called as popup menu item

    public ShowSentencesAction(GraphObject clickedOn) {
        super(ACTION_NAME);
        this.clickedOn  = clickedOn;       
    }

	/**
	 * Sets the icon used for SSPs that are created.
	 */
	public static void setIcon(Image icon) {
		// Static, so every instance and every panel it opens shares this icon.
		_my_icon = icon;
	}

  @Override
  public void actionPerformed (ActionEvent ae) {
    
    // The key holds the selected edges, then the selected nodes, with a clicked-on object placed
    // first. It identifies the panel and gives its label.
    List<GraphObject> window_key = computeWindowKey();
    
    // Merge the text source info of all selected edges; nothing is shown if none has any.

    Set<Edge> cyEdges = SelectionUtils.computeSelectedEdges(clickedOn);
    TextSourceInfo tsi = null;
    TextSourceInfo tsi1 = null;
    for (Iterator<Edge> e_it = cyEdges.iterator(); e_it.hasNext(); ) {
      Edge cyEdge = e_it.next();
      tsi = TextSourceInfoAttributeManager.getTextSourceInfo(cyEdge);
      if (tsi != null) {
        // The merge goes into a new object rather than into the first edge's info. An edge whose
        // info is non-null but empty still creates tsi1, so a panel opens for it.
        if (tsi1 == null) {
          tsi1 = new TextSourceInfoImpl();
        }
        tsi1.merge(tsi);
      }
    }

    if (tsi1 != null) {
                
      String label = computeWindowLabel(window_key);
      Point display_loc = null;
      // The panel opens at the source component's location. For any other source it gets a null
      // location.
      if (ae.getSource() instanceof Component) {
        Component comp = (Component)ae.getSource();
        display_loc = comp.getLocation();
      }
      
      SentenceSourcePanel ssp = SentenceSourcePanel.displaySentenceSourcePanel
      (window_key, tsi1, Cytoscape.getDesktop(), display_loc, _my_icon, label);
      // Registers for sentence deletions so that edits made in the panel reach the edges in the
      // network.
      ssp.addSSPModifiedListener(this);
    }
  }

  /**
   * Order is selected edges, then selected nodes, with the clicked-on object put first when it is
   * not already present. This needs a current network view.
   */
  private List<GraphObject> computeWindowKey() {

    CyNetworkView myView = Cytoscape.getCurrentNetworkView();   
    List<EdgeView> edgeViews = myView.getSelectedEdges();
    List<NodeView> nodeViews = myView.getSelectedNodes();
    
    LinkedList<GraphObject> key_list = new LinkedList<GraphObject>();

    if (edgeViews.size() > 0) {
      for (int i=0; i<edgeViews.size(); i++) {
        EdgeView ev  = (EdgeView)edgeViews.get(i);
        key_list.add(ev.getEdge()); 
      }
    }
    if (nodeViews.size() > 0) {
      for (int j=0; j<nodeViews.size(); j++) {
        NodeView nv  = (NodeView)nodeViews.get(j);
        key_list.add(nv.getNode()); 
      }
    }
    // make sure clicked on object is covered in key
    if ((clickedOn != null) && (!key_list.contains(clickedOn))) {
      key_list.addFirst(clickedOn);
    }
    return key_list;
  }


  // Build the name of the SSP based on what the SSP is being displayed for
  private String computeWindowLabel(List<GraphObject> key) {
    // Examples: one object A gives "A Agilent Literature Search Sentences". Two give "A and B
    // ...". Four give "A, B [and 2 others] ...", and three give "[and 1 other]".
    String base_label = "";
    if (key.size() == 1) {
      base_label = key.get(0).getIdentifier();
    } else if (key.size() == 2) {
      base_label = key.get(0).getIdentifier() + " and " + key.get(1).getIdentifier();
    } else {
      int num_past_two = key.size() - 2;
      base_label = key.get(0).getIdentifier() +
                   "," + ' ' + key.get(1).getIdentifier() +
                   " [and " + (key.size() - 2) + (num_past_two == 1 ? " other]" : " others]");
    }
    base_label = base_label + " Agilent Literature Search Sentences";  
    return base_label;
  }

  /**
   * When user deletes a sentence in an SSP manually, that sentence may exist
   * in multiple edges at once, so be sure to remove it from all of them (in Cytoscape.)
   * Edges left without any sentences are removed.
   */
  @Override
  public void sentenceDeleted(SentenceSourcePanel ssp, Object id, TextSourceInfo modifiedTSI, String source, String sentence) {

    // Walks every edge in the root graph, not only the panel's edges, because the same sentence
    // can be stored on many edges.
    RootGraph rg = Cytoscape.getRootGraph();
    for (Iterator<Edge> e_it = rg.edgesIterator(); e_it.hasNext(); ) {
      Edge edge = e_it.next();
      TextSourceInfo tsi = TextSourceInfoAttributeManager.getTextSourceInfo((CyEdge)edge);
      if (tsi != null) {
        if (tsi.hasSentences(source)) {            
          // Only edges where the sentence was actually removed are updated.
          if (tsi.removeSentence(source, sentence, true)) {
              
            if (tsi.isEmpty()) {
              // An edge left with no sentences is removed. Otherwise its counts are refreshed and
              // the reduced info is stored back on the edge.
              ALSUtils.removeNeededEdgeAndNodes(edge);
            } else {
              ALSUtils.setNumSentencesAndSources(tsi, edge.getIdentifier());
              TextSourceInfoAttributeManager.setTextSourceInfo(edge, tsi);
            }
          }
        }
      }
    }
  }
	
}

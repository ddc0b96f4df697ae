/*
 * Selects, in the current network view, exactly the nodes whose "searchTerm" node attribute equals
 * "searchTerm" ignoring case, and deselects every other node.
 */
package com.telvizo.labs.als.impl.actions;

import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.util.CytoscapeAction;

import giny.view.NodeView;

import java.awt.event.ActionEvent;
import java.util.Iterator;

/** 
 * highlight the search terms for a given search
 */
public class HighlightSearchTermsAction extends CytoscapeAction 
{
	private static final long serialVersionUID = 1416901759813878275L;

	private static final String EVIDENCE_FROM_LITERATURE_SUBMENU_NAME = "Select.Evidence from Literature";

	public static final String TOOLTIP_ENABLED = "Highlight the search terms used in a literature search";	
	public static final String TOOLTIP_DISABLED = null;
	
	public HighlightSearchTermsAction()
	{
		super("Highlight Search Terms");
		setPreferredMenu(EVIDENCE_FROM_LITERATURE_SUBMENU_NAME);
	}
	
	/**
	 * Sets no name and no preferred menu, unlike the no-argument constructor; the flag is not
	 * read.
	 */
	public HighlightSearchTermsAction(boolean label)
	{
	}
		
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		CyAttributes _node_attrs = Cytoscape.getNodeAttributes();
		
		Iterator<NodeView> it = Cytoscape.getCurrentNetworkView().getNodeViewsIterator();
		
		while (it.hasNext())
		{
			NodeView nView = it.next();
			
			// Null views are skipped rather than dereferenced.
			if (nView == null)
			{
				continue;
			}
			
			CyNode cyNode = (CyNode)nView.getNode();
			String searchAttr = _node_attrs.getStringAttribute(cyNode.getIdentifier(), "searchTerm");
			
			// Nodes with no such attribute or any other value are deselected, so any earlier
			// selection is replaced, not extended.
			if ((searchAttr != null) && searchAttr.equalsIgnoreCase("searchTerm"))
			{
				nView.setSelected(true);
			}else
			{
				nView.setSelected(false);
			}
		}
	}
}

package com.obbera.gui;

import java.awt.Rectangle;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.tree.TreePath;

public class TreeUtils {
	
	/**
	 *  If we need to scroll the tree in order to make sure that
	 *  the TreePath is on the screen, then we do that while
	 *  also making sure that the supplied ancestor index
	 *  is visible.
	 *  <br>
	 *  Example: Scroll to the selected path, but for viewing 
	 *  purposes show the great-grand-parent, too.<br>
	 *  Be sure to use at least one path element less than
	 *  the actual number, though, and set the parent top
	 *  element index accordingly, because setting it to
	 *  a number greater than one less than the depth of this path
	 *  means that the toplevel node (or a node which is not even
	 *  a real parent) of the specified path will be visible!!!
	 */
	public static void scrollPathToVisibleShowingContext(JTree tree, 
		                                                 JScrollPane scroll_pane,
	                                                     TreePath path,
	                                                     int num_ancestors) {
		if ((tree == null) ||
		    (scroll_pane == null) ||
		    (path == null))
			return;
			                                                     	
	    // The tree first makes the path visible itself; the rest only adjusts horizontal
	    // scrolling.
	    tree.scrollPathToVisible(path);
	    
	    JViewport jvp = scroll_pane.getViewport();
	    if (jvp.getExtentSize().width < jvp.getViewSize().width) {
	    	// We cannot see the whole thing at once!
	    	// So we do horizontal scrolling with a minimum setting 
	    	// focused on the extent of the ancestor so that the 
	    	// user can see this context once the scrolling is done.
	    	JScrollBar h_bar = scroll_pane.getHorizontalScrollBar();

	    	// If the scroll bar is adjusting, that either means that it 
	    	// is currently in the process of a manual scroll, or that
	    	// some other code is actually doing such a scroll.
	    	// We don't want to mess with that!
	    	if (h_bar.getValueIsAdjusting())
	    		return;
	    		
	    	int bar_min = h_bar.getMinimum();
	    	int bar_val = h_bar.getValue();
	    	// At the bar minimum there is nothing further left to scroll to.
	    	if (bar_min < bar_val) {
	    	    		
	    		// Only scrolls left, toward the ancestor; an ancestor to the right of the current
	    		// position leaves the bar unchanged.
	    		int ancestor_row_x = getAncestorX(tree, path, num_ancestors);

	    		// Now make sure that we pass along the information
	    		//   so that there is a context of "num_ancestors"
	    		//   sharing the screen.
	    		if (ancestor_row_x <= bar_val)
	    			h_bar.setValue(ancestor_row_x);
	    	}
	    }
    }

	private static int getAncestorX(JTree tree, TreePath path, int levels) {
	    // A path not deeper than levels gives 0, the left edge. Example: a 5-element path with
	    // levels 2 walks up to its 3-element ancestor.
	    if (path.getPathCount() <= levels)
	    	return 0;
	    	
	    TreePath ancestor_path = path;
		for (int count=1; count <= levels; count++)
			ancestor_path = ancestor_path.getParentPath();

	    Rectangle grand_rec = tree.getRowBounds(tree.getRowForPath(ancestor_path));
	    if (grand_rec == null)
	    	return 0;
	    return grand_rec.x;
	}

}

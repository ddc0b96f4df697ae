// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.layout;

public interface CyLayoutAlgorithmManager {
    // Null for a layout the host does not have.
    CyLayoutAlgorithm getLayout(String name);
    CyLayoutAlgorithm getDefaultLayout();
}

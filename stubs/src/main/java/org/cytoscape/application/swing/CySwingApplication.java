// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.application.swing;

import javax.swing.JFrame;

public interface CySwingApplication {
    JFrame getJFrame();
}

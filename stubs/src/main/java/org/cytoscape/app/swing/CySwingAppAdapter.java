// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.app.swing;

import org.cytoscape.app.CyAppAdapter;
import org.cytoscape.application.swing.CySwingApplication;

public interface CySwingAppAdapter extends CyAppAdapter {
    CySwingApplication getCySwingApplication();
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.application.swing;

import javax.swing.Action;

public interface CyAction extends Action {
    // Dotted menu path, e.g. "Select.Evidence from Literature".
    String getPreferredMenu();
    // Called by the host before the action's menu shows.
    void updateEnableState();
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.app.swing;

// The app keeps the adapter itself, so nothing is stored here.
public abstract class AbstractCySwingApp {
    public AbstractCySwingApp(CySwingAppAdapter adapter) {
    }
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.work;

public interface Task {
    void run(TaskMonitor monitor) throws Exception;
}

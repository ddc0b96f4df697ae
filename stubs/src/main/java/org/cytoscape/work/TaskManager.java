// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.work;

public interface TaskManager {
    // Returns at once; the tasks run in order on another thread.
    void execute(TaskIterator iterator);
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.work;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

public final class TaskIterator {
    private final Deque<Task> tasks;

    public TaskIterator(Task... tasks) {
        this.tasks = new ArrayDeque<>(Arrays.asList(tasks));
    }

    public boolean hasNext() {
        return !tasks.isEmpty();
    }

    public Task next() {
        return tasks.removeFirst();
    }
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.work;

// The host has no cancel control, so cancelled stays false.
public abstract class AbstractTask implements Task {
    protected volatile boolean cancelled;
}

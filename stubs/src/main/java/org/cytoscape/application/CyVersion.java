// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.application;

public interface CyVersion {
    int getMajorVersion();
    int getMinorVersion();
}

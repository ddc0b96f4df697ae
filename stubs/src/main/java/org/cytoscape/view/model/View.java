// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.model;

public interface View<S> {
    S getModel();
    // The property's default when it was never set.
    <T> T getVisualProperty(VisualProperty<T> vp);
    <T> void setVisualProperty(VisualProperty<T> vp, T value);
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.view.presentation.property;

import org.cytoscape.view.model.VisualProperty;

public final class BasicVisualLexicon {
    public static final VisualProperty<Double> NODE_X_LOCATION = () -> 0.0;
    public static final VisualProperty<Double> NODE_Y_LOCATION = () -> 0.0;
    public static final VisualProperty<Double> NODE_WIDTH = () -> 60.0;
    public static final VisualProperty<Double> NODE_HEIGHT = () -> 30.0;
    public static final VisualProperty<String> NODE_LABEL = () -> "";
    public static final VisualProperty<String> NETWORK_TITLE = () -> "";

    private BasicVisualLexicon() {
    }
}

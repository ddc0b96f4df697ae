// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.view.model.VisualProperty;

// A view follows its network: node and edge views are made when first asked for.
public final class NetworkViewImpl implements CyNetworkView {
    private final Host host;
    private final CyNetwork network;
    private final Element<CyNetwork> self;
    private final Map<CyNode, View<CyNode>> nodeViews = new HashMap<>();
    private final Map<CyEdge, View<CyEdge>> edgeViews = new HashMap<>();

    NetworkViewImpl(Host host, CyNetwork network) {
        this.host = host;
        this.network = network;
        self = new Element<>(network);
    }

    @Override
    public CyNetwork getModel() {
        return network;
    }

    @Override
    public <T> T getVisualProperty(VisualProperty<T> vp) {
        return self.getVisualProperty(vp);
    }

    @Override
    public <T> void setVisualProperty(VisualProperty<T> vp, T value) {
        self.setVisualProperty(vp, value);
    }

    @Override
    public synchronized Collection<View<CyNode>> getNodeViews() {
        List<View<CyNode>> result = new ArrayList<>();
        for (CyNode node : network.getNodeList()) {
            result.add(nodeViews.computeIfAbsent(node, Element::new));
        }
        return result;
    }

    @Override
    public synchronized View<CyNode> getNodeView(CyNode node) {
        return network.containsNode(node) ? nodeViews.computeIfAbsent(node, Element::new) : null;
    }

    @Override
    public synchronized View<CyEdge> getEdgeView(CyEdge edge) {
        return network.containsEdge(edge) ? edgeViews.computeIfAbsent(edge, Element::new) : null;
    }

    // Tells the host window to redraw.
    @Override
    public void updateView() {
        host.changed();
    }

    // Nothing is drawn to scale, so there is nothing to fit.
    @Override
    public void fitContent() {
    }

    static final class Element<S> implements View<S> {
        private final S model;
        private final Map<VisualProperty<?>, Object> values = new HashMap<>();

        Element(S model) {
            this.model = model;
        }

        @Override
        public S getModel() {
            return model;
        }

        @Override
        @SuppressWarnings("unchecked")
        public synchronized <T> T getVisualProperty(VisualProperty<T> vp) {
            // Only a directly set value and the property's own default are consulted; Cytoscape
            // also checks locked values and the view-level defaults that a style sets.
            Object value = values.get(vp);
            return value != null ? (T) value : vp.getDefault();
        }

        @Override
        public synchronized <T> void setVisualProperty(VisualProperty<T> vp, T value) {
            values.put(vp, value);
        }
    }
}

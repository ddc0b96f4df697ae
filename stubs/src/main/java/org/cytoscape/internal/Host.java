// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;

import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.application.CyApplicationManager;
import org.cytoscape.application.CyVersion;
import org.cytoscape.application.swing.CySwingApplication;
import org.cytoscape.event.CyEventHelper;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNetworkFactory;
import org.cytoscape.model.CyNetworkManager;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedEvent;
import org.cytoscape.model.events.NetworkAboutToBeDestroyedListener;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CyRootNetworkManager;
import org.cytoscape.property.CyProperty;
import org.cytoscape.service.util.CyServiceRegistrar;
import org.cytoscape.view.layout.CyLayoutAlgorithm;
import org.cytoscape.view.layout.CyLayoutAlgorithmManager;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.CyNetworkViewFactory;
import org.cytoscape.view.model.CyNetworkViewManager;
import org.cytoscape.view.model.View;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.cytoscape.view.vizmap.VisualMappingManager;
import org.cytoscape.view.vizmap.VisualStyle;
import org.cytoscape.view.vizmap.VisualStyleFactory;
import org.cytoscape.work.Task;
import org.cytoscape.work.TaskIterator;
import org.cytoscape.work.TaskManager;
import org.cytoscape.work.TaskMonitor;

// The host: the adapter and every service it hands out are this one object.
public final class Host implements CySwingAppAdapter, CySwingApplication, CyApplicationManager,
        CyNetworkFactory, CyNetworkManager, CyRootNetworkManager, CyNetworkViewFactory, CyNetworkViewManager,
        CyServiceRegistrar, TaskManager, CyLayoutAlgorithmManager, VisualMappingManager, VisualStyleFactory,
        CyEventHelper, CyVersion, CyProperty<Properties> {

    private record Service(Object service, Class<?> type, Properties props) {
    }

    private final JFrame frame;
    private final Properties coreProperties;
    private final List<Service> services = new ArrayList<>();
    private final Set<CyNetwork> networks = new LinkedHashSet<>();
    private final List<CyNetworkView> views = new ArrayList<>();
    private final Map<CyNetworkView, VisualStyle> styles = new HashMap<>();
    private final VisualStyle defaultStyle = new Style();
    private final CyLayoutAlgorithm circular = new Circular();
    private CyNetwork currentNetwork;
    private CyNetworkView currentView;
    private volatile Runnable changeListener;

    public Host(JFrame frame, Properties coreProperties) {
        this.frame = frame;
        this.coreProperties = coreProperties;
    }

    // Run (on any thread) whenever networks, views or the current network change.
    public void setChangeListener(Runnable listener) {
        changeListener = listener;
    }

    void changed() {
        Runnable listener = changeListener;
        if (listener != null) {
            listener.run();
        }
    }

    // The services registered under the given class, in registration order, with their properties.
    public synchronized <T> Map<T, Properties> getServices(Class<T> type) {
        Map<T, Properties> result = new LinkedHashMap<>();
        for (Service s : services) {
            if (s.type == type) {
                result.put(type.cast(s.service), s.props);
            }
        }
        return result;
    }

    // --- adapter

    @Override public CySwingApplication getCySwingApplication() { return this; }
    @Override public CyApplicationManager getCyApplicationManager() { return this; }
    @Override public CyEventHelper getCyEventHelper() { return this; }
    @Override public CyLayoutAlgorithmManager getCyLayoutAlgorithmManager() { return this; }
    @Override public CyNetworkFactory getCyNetworkFactory() { return this; }
    @Override public CyNetworkManager getCyNetworkManager() { return this; }
    @Override public CyNetworkViewFactory getCyNetworkViewFactory() { return this; }
    @Override public CyNetworkViewManager getCyNetworkViewManager() { return this; }
    @Override public CyRootNetworkManager getCyRootNetworkManager() { return this; }
    @Override public CyServiceRegistrar getCyServiceRegistrar() { return this; }
    @Override public CyVersion getCyVersion() { return this; }
    @Override public CyProperty<Properties> getCoreProperties() { return this; }
    @Override public TaskManager getTaskManager() { return this; }
    @Override public VisualMappingManager getVisualMappingManager() { return this; }
    @Override public VisualStyleFactory getVisualStyleFactory() { return this; }

    @Override
    public JFrame getJFrame() {
        return frame;
    }

    @Override
    public Properties getProperties() {
        return coreProperties;
    }

    /**
     * The version is fixed at 3.0 in this stub, while Cytoscape reports the version that is
     * actually running.
     */
    @Override
    public int getMajorVersion() {
        return 3;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    // Events reach the listeners as they happen, so nothing waits here.
    @Override
    public void flushPayloadEvents() {
    }

    @Override
    public synchronized void registerService(Object service, Class<?> serviceClass, Properties props) {
        services.add(new Service(service, serviceClass, props));
    }

    // --- networks and views; the last one added is the current one

    @Override
    public CyNetwork createNetwork() {
        return new NetworkImpl(this);
    }

    @Override
    public CyRootNetwork getRootNetwork(CyNetwork network) {
        return ((NetworkImpl) network).getRoot();
    }

    @Override
    public synchronized Set<CyNetwork> getNetworkSet() {
        return new LinkedHashSet<>(networks);
    }

    @Override
    public void addNetwork(CyNetwork network) {
        synchronized (this) {
            if (!networks.add(network)) {
                return;
            }
            currentNetwork = network;
            currentView = null;
        }
        changed();
    }

    @Override
    public void destroyNetwork(CyNetwork network) {
        // Only the about-to-be-destroyed event is sent here, and only to listeners registered
        // under exactly that class; Cytoscape also sends a NetworkDestroyedEvent once the network
        // is gone. The views removed below go without any view event.
        NetworkAboutToBeDestroyedEvent event = new NetworkAboutToBeDestroyedEvent(network);
        for (NetworkAboutToBeDestroyedListener l : getServices(NetworkAboutToBeDestroyedListener.class).keySet()) {
            l.handleEvent(event);
        }
        synchronized (this) {
            networks.remove(network);
            views.removeIf(v -> v.getModel() == network);
            styles.keySet().removeIf(v -> v.getModel() == network);
            if (currentNetwork == network) {
                CyNetwork last = null;
                for (CyNetwork n : networks) {
                    last = n;
                }
                select(last);
            }
        }
        changed();
    }

    @Override
    public CyNetworkView createNetworkView(CyNetwork network) {
        return new NetworkViewImpl(this, network);
    }

    @Override
    public synchronized Collection<CyNetworkView> getNetworkViews(CyNetwork network) {
        List<CyNetworkView> result = new ArrayList<>();
        for (CyNetworkView v : views) {
            if (v.getModel() == network) {
                result.add(v);
            }
        }
        return result;
    }

    @Override
    public void addNetworkView(CyNetworkView view) {
        synchronized (this) {
            if (views.contains(view)) {
                return;
            }
            views.add(view);
            currentNetwork = view.getModel();
            currentView = view;
        }
        changed();
    }

    @Override
    public synchronized CyNetwork getCurrentNetwork() {
        return currentNetwork;
    }

    @Override
    public synchronized CyNetworkView getCurrentNetworkView() {
        return currentView;
    }

    @Override
    public void setCurrentNetwork(CyNetwork network) {
        synchronized (this) {
            select(network);
        }
        changed();
    }

    private void select(CyNetwork network) {
        currentNetwork = network;
        currentView = null;
        for (CyNetworkView v : views) {
            if (v.getModel() == network) {
                currentView = v;
            }
        }
    }

    // --- tasks: a new thread for each execute call, so a running task may start others

    @Override
    public void execute(TaskIterator iterator) {
        // No tunable fields are shown or filled in before a task runs, and there is no progress
        // dialog or cancel, unlike Cytoscape's dialog task manager. The first exception is
        // printed, the remaining tasks of the iterator are skipped, and the user sees no error.
        new Thread(() -> {
            TaskMonitor monitor = new Monitor();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                try {
                    task.run(monitor);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }, "task").start();
    }

    // Reports to standard output; progress is not shown.
    private static final class Monitor implements TaskMonitor {
        @Override
        public void setTitle(String title) {
            System.out.println("[task] " + title);
        }

        @Override
        public void setStatusMessage(String message) {
            System.out.println("[task] " + message);
        }

        @Override
        public void setProgress(double progress) {
        }
    }

    // --- layouts: only "circular", which is also the default

    @Override
    public CyLayoutAlgorithm getLayout(String name) {
        return "circular".equals(name) ? circular : null;
    }

    @Override
    public CyLayoutAlgorithm getDefaultLayout() {
        return circular;
    }

    private static final class Circular implements CyLayoutAlgorithm {
        @Override
        public Object createLayoutContext() {
            return null;
        }

        @Override
        public TaskIterator createTaskIterator(CyNetworkView view, Object context, Set<View<CyNode>> nodes,
                String attribute) {
            // The context and attribute arguments are ignored here, so no layout settings reach
            // this code.
            return new TaskIterator(monitor -> {
                List<View<CyNode>> placed = new ArrayList<>(nodes.isEmpty() ? view.getNodeViews() : nodes);
                int n = placed.size();
                double radius = Math.max(100.0, n * 60.0 / (2 * Math.PI));
                for (int i = 0; i < n; i++) {
                    double angle = 2 * Math.PI * i / n;
                    placed.get(i).setVisualProperty(BasicVisualLexicon.NODE_X_LOCATION, radius * Math.cos(angle));
                    placed.get(i).setVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION, radius * Math.sin(angle));
                }
            });
        }

        @Override
        public String toString() {
            return "circular";
        }
    }

    // --- visual styles: every style labels nodes with their names

    @Override
    public synchronized VisualStyle getVisualStyle(CyNetworkView view) {
        return styles.getOrDefault(view, defaultStyle);
    }

    @Override
    public VisualStyle getDefaultVisualStyle() {
        return defaultStyle;
    }

    @Override
    public synchronized void setVisualStyle(VisualStyle style, CyNetworkView view) {
        styles.put(view, style);
    }

    @Override
    public VisualStyle createVisualStyle(String title) {
        // The title argument is ignored in this stub; Cytoscape keeps it as the new style's title.
        return new Style();
    }

    // Sets each node's label from its name, and the view's title from the network's name if it has none.
    private static final class Style implements VisualStyle {
        @Override
        public void apply(CyNetworkView view) {
            CyNetwork network = view.getModel();
            for (View<CyNode> nodeView : view.getNodeViews()) {
                String name = network.getRow(nodeView.getModel()).get(CyNetwork.NAME, String.class);
                nodeView.setVisualProperty(BasicVisualLexicon.NODE_LABEL, name);
            }
            if (view.getVisualProperty(BasicVisualLexicon.NETWORK_TITLE).isEmpty()) {
                view.setVisualProperty(BasicVisualLexicon.NETWORK_TITLE,
                        network.getRow(network).get(CyNetwork.NAME, String.class));
            }
        }
    }
}

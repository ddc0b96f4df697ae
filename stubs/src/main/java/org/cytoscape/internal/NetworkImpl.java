// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyRow;
import org.cytoscape.model.CyTable;
import org.cytoscape.model.events.AboutToRemoveNodesEvent;
import org.cytoscape.model.events.AboutToRemoveNodesListener;
import org.cytoscape.model.subnetwork.CyRootNetwork;
import org.cytoscape.model.subnetwork.CySubNetwork;

// A network with its own node, edge and network tables; each network has a root of its own.
public final class NetworkImpl implements CySubNetwork {
    private final Host host;
    private final CyRootNetwork root;
    private final Set<CyNode> nodes = new LinkedHashSet<>();
    private final Set<CyEdge> edges = new LinkedHashSet<>();
    private final Table nodeTable = new Table();
    private final Table edgeTable = new Table();
    private final Table networkTable = new Table();

    NetworkImpl(Host host) {
        this.host = host;
        List<CySubNetwork> subNetworks = List.of(this);
        root = () -> subNetworks;
        edgeTable.createColumn("interaction", String.class, false);
        networkTable.row(this).set(SELECTED, false);
    }

    CyRootNetwork getRoot() {
        return root;
    }

    @Override
    public synchronized List<CyNode> getNodeList() {
        return new ArrayList<>(nodes);
    }

    @Override
    public synchronized List<CyEdge> getEdgeList() {
        return new ArrayList<>(edges);
    }

    @Override
    public synchronized int getEdgeCount() {
        return edges.size();
    }

    @Override
    public synchronized boolean containsNode(CyNode node) {
        return nodes.contains(node);
    }

    @Override
    public synchronized boolean containsEdge(CyEdge edge) {
        return edges.contains(edge);
    }

    @Override
    public synchronized CyNode addNode() {
        CyNode node = new CyNode() { };
        nodes.add(node);
        nodeTable.row(node).set(SELECTED, false);
        return node;
    }

    @Override
    public synchronized CyEdge addEdge(CyNode source, CyNode target, boolean directed) {
        // The directed flag is ignored and the two ends are not checked for membership; Cytoscape
        // records whether an edge is directed and rejects a source or target outside the network
        // with an IllegalArgumentException.
        CyEdge edge = new CyEdge() {
            @Override
            public CyNode getSource() {
                return source;
            }

            @Override
            public CyNode getTarget() {
                return target;
            }
        };
        edges.add(edge);
        edgeTable.row(edge).set(SELECTED, false);
        return edge;
    }

    // Listeners hear of the nodes before anything is removed.
    @Override
    public boolean removeNodes(Collection<CyNode> toRemove) {
        List<CyNode> present = new ArrayList<>();
        for (CyNode node : toRemove) {
            if (containsNode(node)) {
                present.add(node);
            }
        }
        if (present.isEmpty()) {
            return false;
        }
        // Only this event is sent; Cytoscape also sends a RemovedNodesEvent after the nodes are
        // gone.
        AboutToRemoveNodesEvent event = new AboutToRemoveNodesEvent(this, present);
        for (AboutToRemoveNodesListener l : host.getServices(AboutToRemoveNodesListener.class).keySet()) {
            l.handleEvent(event);
        }
        synchronized (this) {
            for (CyNode node : present) {
                removeEdges(getAdjacentEdgeList(node, CyEdge.Type.ANY));
                nodes.remove(node);
                nodeTable.remove(node);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean removeEdges(Collection<CyEdge> toRemove) {
        boolean changed = false;
        for (CyEdge edge : toRemove) {
            if (edges.remove(edge)) {
                edgeTable.remove(edge);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public synchronized List<CyEdge> getAdjacentEdgeList(CyNode node, CyEdge.Type type) {
        // The edge type is ignored: every edge touching the node is returned, incoming, outgoing,
        // directed or not, while Cytoscape filters by the type given.
        List<CyEdge> result = new ArrayList<>();
        for (CyEdge edge : edges) {
            if (edge.getSource() == node || edge.getTarget() == node) {
                result.add(edge);
            }
        }
        return result;
    }

    @Override
    public synchronized List<CyEdge> getConnectingEdgeList(CyNode source, CyNode target, CyEdge.Type type) {
        // The type is ignored and edges match in both directions, so an edge from target to source
        // is returned even for a directed or outgoing request, unlike in Cytoscape.
        List<CyEdge> result = new ArrayList<>();
        for (CyEdge edge : edges) {
            if ((edge.getSource() == source && edge.getTarget() == target)
                    || (edge.getSource() == target && edge.getTarget() == source)) {
                result.add(edge);
            }
        }
        return result;
    }

    @Override
    public CyRow getRow(CyIdentifiable entry) {
        Table table = entry instanceof CyNode ? nodeTable : entry instanceof CyEdge ? edgeTable : networkTable;
        return table.row(entry);
    }

    @Override
    public CyTable getDefaultNodeTable() {
        return nodeTable;
    }

    // Made with the columns "name" and "selected"; rows appear on first use.
    static final class Table implements CyTable {
        private final Map<String, Column> columns = new LinkedHashMap<>();
        private final Map<Object, Row> rows = new HashMap<>();

        Table() {
            createColumn(NAME, String.class, false);
            createColumn(SELECTED, Boolean.class, false);
        }

        synchronized Row row(Object key) {
            return rows.computeIfAbsent(key, k -> new Row(this));
        }

        synchronized void remove(Object key) {
            rows.remove(key);
        }

        @Override
        public synchronized CyColumn getColumn(String name) {
            return columns.get(name);
        }

        @Override
        public synchronized Collection<CyColumn> getColumns() {
            return new ArrayList<>(columns.values());
        }

        @Override
        public void createColumn(String name, Class<?> type, boolean immutable) {
            // The immutable flag is dropped; in Cytoscape an immutable column cannot be deleted.
            add(new Column(name, type));
        }

        @Override
        public void createListColumn(String name, Class<?> elementType, boolean immutable) {
            // The element type is dropped, so set accepts any List for this column, while
            // Cytoscape checks the list's elements against that type.
            add(new Column(name, List.class));
        }

        private synchronized void add(Column column) {
            if (columns.containsKey(column.name)) {
                throw new IllegalArgumentException("column already exists: " + column.name);
            }
            columns.put(column.name, column);
        }
    }

    record Column(String name, Class<?> type) implements CyColumn {
        @Override
        public String getName() {
            return name;
        }

        @Override
        public Class<?> getType() {
            return type;
        }
    }

    static final class Row implements CyRow {
        private final Table table;
        private final Map<String, Object> values = new HashMap<>();

        Row(Table table) {
            this.table = table;
        }

        @Override
        public <T> T get(String column, Class<T> type) {
            synchronized (table) {
                return type.cast(values.get(column));
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> List<T> getList(String column, Class<T> elementType) {
            synchronized (table) {
                return (List<T>) values.get(column);
            }
        }

        @Override
        public void set(String column, Object value) {
            // Setting a value sends no event here; in Cytoscape each change is reported to
            // listeners as a RowsSetEvent.
            synchronized (table) {
                Column c = table.columns.get(column);
                if (c == null) {
                    throw new IllegalArgumentException("no such column: " + column);
                }
                if (value == null) {
                    values.remove(column);
                } else if (!c.type.isInstance(value)) {
                    throw new IllegalArgumentException("column " + column + " holds " + c.type.getSimpleName());
                } else {
                    values.put(column, value);
                }
            }
        }

        @Override
        public CyTable getTable() {
            return table;
        }
    }
}

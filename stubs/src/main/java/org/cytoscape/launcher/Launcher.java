// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.launcher;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.DefaultTableModel;

import org.cytoscape.application.events.CyShutdownEvent;
import org.cytoscape.application.events.CyShutdownListener;
import org.cytoscape.application.swing.CyAction;
import org.cytoscape.internal.Host;
import org.cytoscape.model.CyColumn;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.view.model.CyNetworkView;
import org.cytoscape.view.model.View;
import org.cytoscape.work.TaskIterator;

// Starts the host window, then the app. The window lists the current network's nodes and edges;
// selecting rows sets the "selected" column, and a right-click offers the ready view task factories.
public final class Launcher {
    private static final String DATA_DIR = "alternative.litsearch.data.dir";

    private final JFrame frame = new JFrame("Cytoscape (stand-in)");
    private final Host host;
    private final JPanel chooserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    private final JComboBox<String> chooser = new JComboBox<>();
    private final List<CyNetwork> chooserNetworks = new ArrayList<>();
    private final DefaultTableModel nodeModel = new ReadOnlyModel();
    private final DefaultTableModel edgeModel = new ReadOnlyModel();
    private final JTable nodeTable = new JTable(nodeModel);
    private final JTable edgeTable = new JTable(edgeModel);
    private final List<CyNode> nodeRows = new ArrayList<>();
    private final List<CyEdge> edgeRows = new ArrayList<>();
    private CyNetwork shown;
    private boolean refreshing;

    public static void main(String[] args) throws Exception {
        Properties core = new Properties();
        if (System.getProperty(DATA_DIR) != null) {
            core.setProperty(DATA_DIR, System.getProperty(DATA_DIR));
        }
        Launcher[] launcher = new Launcher[1];
        SwingUtilities.invokeAndWait(() -> launcher[0] = new Launcher(core));
        try {
            new com.telvizo.labs.als.AgilentLiteratureSearch(launcher[0].host);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Menus are built once, after the app's constructor returns, so a CyAction registered
        // later never appears; Cytoscape adds each action to its menus when it is registered.
        SwingUtilities.invokeLater(launcher[0]::buildMenus);
    }

    private Launcher(Properties core) {
        host = new Host(frame, core);
        host.setChangeListener(() -> SwingUtilities.invokeLater(this::refresh));

        chooserPanel.add(new JLabel("Network:"));
        chooserPanel.add(chooser);
        chooser.addActionListener(e -> {
            if (!refreshing && chooser.getSelectedIndex() >= 0) {
                host.setCurrentNetwork(chooserNetworks.get(chooser.getSelectedIndex()));
            }
        });
        nodeTable.getSelectionModel().addListSelectionListener(e -> writeSelection(e, nodeTable, nodeRows));
        edgeTable.getSelectionModel().addListSelectionListener(e -> writeSelection(e, edgeTable, edgeRows));
        MouseAdapter popupOpener = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        };
        nodeTable.addMouseListener(popupOpener);
        edgeTable.addMouseListener(popupOpener);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, titled(nodeTable, "Nodes"), titled(edgeTable, "Edges"));
        split.setResizeWeight(0.5);
        frame.add(chooserPanel, BorderLayout.NORTH);
        frame.add(split, BorderLayout.CENTER);
        frame.setJMenuBar(new JMenuBar());
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                try {
                    // No shutdown-request event comes first, so nothing can veto closing as
                    // Cytoscape's CyShutdownRequestedEvent allows. If one listener throws, the
                    // rest are skipped and the JVM still exits.
                    for (CyShutdownListener l : host.getServices(CyShutdownListener.class).keySet()) {
                        l.handleEvent(new CyShutdownEvent());
                    }
                } finally {
                    System.exit(0);
                }
            }
        });
        frame.setSize(900, 650);
        refresh();
        frame.setVisible(true);
    }

    private static JScrollPane titled(JTable table, String title) {
        JScrollPane pane = new JScrollPane(table);
        pane.setBorder(BorderFactory.createTitledBorder(title));
        return pane;
    }

    // Every registered CyAction goes under its preferred menu path, in registration order.
    private void buildMenus() {
        for (CyAction action : host.getServices(CyAction.class).keySet()) {
            // Items follow registration order; menu gravity is ignored here, while Cytoscape
            // orders menu items by it.
            String path = action.getPreferredMenu() == null ? "Apps" : action.getPreferredMenu();
            menuFor(frame.getJMenuBar(), path).add(new JMenuItem(action));
        }
        frame.getJMenuBar().revalidate();
    }

    // Finds or makes the submenus of a dotted path under a menu bar, popup or menu.
    private static JComponent menuFor(JComponent parent, String path) {
        for (String name : path.split("\\.")) {
            Component[] items = parent instanceof JMenu m ? m.getMenuComponents() : parent.getComponents();
            JMenu found = null;
            for (Component c : items) {
                if (c instanceof JMenu m && name.equals(m.getText())) {
                    found = m;
                }
            }
            if (found == null) {
                found = new JMenu(name);
                found.addMenuListener(new EnableUpdater(found));
                parent.add(found);
            }
            parent = found;
        }
        return parent;
    }

    // Before a menu shows, its actions ask their task factories whether they are ready.
    private record EnableUpdater(JMenu menu) implements MenuListener {
        @Override
        public void menuSelected(MenuEvent e) {
            for (Component c : menu.getMenuComponents()) {
                if (c instanceof JMenuItem item && item.getAction() instanceof CyAction action) {
                    try {
                        action.updateEnableState();
                    } catch (RuntimeException ex) {
                        System.err.println("isReady failed for " + action.getValue(CyAction.NAME) + ": " + ex);
                        action.setEnabled(false);
                    }
                }
            }
        }

        @Override
        public void menuDeselected(MenuEvent e) {
        }

        @Override
        public void menuCanceled(MenuEvent e) {
        }
    }

    // --- the tables

    private void refresh() {
        refreshing = true;
        try {
            chooserNetworks.clear();
            chooserNetworks.addAll(host.getNetworkSet());
            chooser.removeAllItems();
            for (CyNetwork n : chooserNetworks) {
                chooser.addItem(n.getRow(n).get(CyNetwork.NAME, String.class));
            }
            shown = host.getCurrentNetwork();
            chooser.setSelectedIndex(chooserNetworks.indexOf(shown));
            chooserPanel.setVisible(chooserNetworks.size() > 1);

            nodeRows.clear();
            edgeRows.clear();
            List<String> columns = new ArrayList<>(List.of(CyNetwork.NAME));
            List<Class<?>> types = new ArrayList<>(List.of(String.class));
            if (shown != null) {
                nodeRows.addAll(shown.getNodeList());
                edgeRows.addAll(shown.getEdgeList());
                for (CyColumn c : shown.getDefaultNodeTable().getColumns()) {
                    if (!c.getName().equals(CyNetwork.NAME) && !c.getName().equals(CyNetwork.SELECTED)) {
                        columns.add(c.getName());
                        types.add(c.getType());
                    }
                }
            }
            nodeModel.setDataVector(new Object[0][], columns.toArray());
            for (CyNode node : nodeRows) {
                Object[] cells = new Object[columns.size()];
                for (int i = 0; i < cells.length; i++) {
                    cells[i] = shown.getRow(node).get(columns.get(i), types.get(i));
                }
                nodeModel.addRow(cells);
            }
            edgeModel.setDataVector(new Object[0][], new Object[] {"source", "interaction", "target"});
            for (CyEdge edge : edgeRows) {
                edgeModel.addRow(new Object[] {name(edge.getSource()),
                        shown.getRow(edge).get("interaction", String.class), name(edge.getTarget())});
            }
            readSelection(nodeTable, nodeRows);
            readSelection(edgeTable, edgeRows);
        } finally {
            refreshing = false;
        }
    }

    private String name(CyNode node) {
        return shown.getRow(node).get(CyNetwork.NAME, String.class);
    }

    private void readSelection(JTable table, List<? extends CyIdentifiable> rows) {
        table.clearSelection();
        for (int i = 0; i < rows.size(); i++) {
            if (Boolean.TRUE.equals(shown.getRow(rows.get(i)).get(CyNetwork.SELECTED, Boolean.class))) {
                table.addRowSelectionInterval(i, i);
            }
        }
    }

    private void writeSelection(ListSelectionEvent e, JTable table, List<? extends CyIdentifiable> rows) {
        if (refreshing || e.getValueIsAdjusting()) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            shown.getRow(rows.get(i)).set(CyNetwork.SELECTED, table.isRowSelected(i));
        }
    }

    private static final class ReadOnlyModel extends DefaultTableModel {
        @Override
        public boolean isCellEditable(int row, int column) {
            return false;
        }
    }

    // --- right-click menus of the node and edge view task factories

    private void popup(MouseEvent e) {
        JTable table = (JTable) e.getComponent();
        int row = table.rowAtPoint(e.getPoint());
        CyNetworkView networkView = host.getCurrentNetworkView();
        // Cytoscape offers these factories from a right-click on the node or edge in the network
        // view itself; here a table row does so, and only when the current view belongs to the
        // listed network.
        if (!e.isPopupTrigger() || row < 0 || networkView == null || networkView.getModel() != shown) {
            return;
        }
        JPopupMenu popup = new JPopupMenu();
        if (table == nodeTable) {
            View<CyNode> view = networkView.getNodeView(nodeRows.get(row));
            host.getServices(NodeViewTaskFactory.class).forEach((f, props) -> addIfReady(popup, props,
                    () -> f.isReady(view, networkView), () -> f.createTaskIterator(view, networkView)));
        } else {
            View<CyEdge> view = networkView.getEdgeView(edgeRows.get(row));
            host.getServices(EdgeViewTaskFactory.class).forEach((f, props) -> addIfReady(popup, props,
                    () -> f.isReady(view, networkView), () -> f.createTaskIterator(view, networkView)));
        }
        if (popup.getComponentCount() > 0) {
            popup.show(table, e.getX(), e.getY());
        }
    }

    private void addIfReady(JPopupMenu popup, Properties props, BooleanSupplier ready, Supplier<TaskIterator> tasks) {
        try {
            if (!ready.getAsBoolean()) {
                return;
            }
        } catch (RuntimeException ex) {
            System.err.println("isReady failed for " + props.getProperty("title") + ": " + ex);
            return;
        }
        // Only the title and preferredMenu properties are read; menuGravity is ignored, so items
        // keep registration order rather than Cytoscape's gravity order.
        JMenuItem item = new JMenuItem(props.getProperty("title"));
        item.addActionListener(a -> host.execute(tasks.get()));
        String path = props.getProperty("preferredMenu");
        (path == null ? popup : menuFor(popup, path)).add(item);
    }
}

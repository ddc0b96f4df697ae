// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model;

import java.util.Collection;

public interface CyTable {
    CyColumn getColumn(String name);
    Collection<CyColumn> getColumns();
    void createColumn(String name, Class<?> type, boolean immutable);
    void createListColumn(String name, Class<?> elementType, boolean immutable);
}

// Stand-in for the Cytoscape 3 host (no registry serves it), written from the app's calls.
package org.cytoscape.model;

import java.util.List;

public interface CyRow {
    // Null when the column does not exist or holds no value.
    <T> T get(String column, Class<T> type);
    <T> List<T> getList(String column, Class<T> elementType);
    // Throws IllegalArgumentException for a column that was never created; null clears the value.
    void set(String column, Object value);
    CyTable getTable();
}

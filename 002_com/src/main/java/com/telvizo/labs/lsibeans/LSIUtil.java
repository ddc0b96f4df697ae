package com.telvizo.labs.lsibeans;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URLDecoder;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * Static helpers for locating the install directory and copying table selections.
 */
public class LSIUtil {
    // return the installed location of the directory containing LSI software
    public static String getLibDir() {
        // get the resource path of this utility file
        String path = new LSIUtil().getClass().getResource("LSIUtil.class").toString();
        if (path == null) // don't do anything if not found
            return path;
        int n = path.indexOf("com/telvizo/labs/lsibeans");
        if (n >= 0) {
            path = path.substring(0, n);
        }
        // remove initial jar: and file: for windows directory name
        if (path.startsWith("jar:"))
            path = path.substring(4);
        if (path.startsWith("file:"))
            path = path.substring(5);
        // Turns URL escapes such as %20 back into characters.
        return URLDecoder.decode(path);
    }

    // copies current selection in table to system clipboard, with column headers
    // when more than one row and column are selected
    public static void copyJTableSelectionToClipboard(JTable jtable) {
        copyJTableSelectionToClipboard(jtable, null);
    }

    /**
     * Cells are tab-separated and rows newline-separated, with no trailing newline. A null cell is
     * copied as the text "null". Entries in columnNames must be Strings, indexed by the selected
     * column numbers. The table must be inside a window, because the wait cursor is set there.
     */
    public static void copyJTableSelectionToClipboard(JTable jtable, Vector columnNames) {
        jtable.getTopLevelAncestor().setCursor(new Cursor(Cursor.WAIT_CURSOR));
        TableModel model = jtable.getModel();
        String data = "";

        int[] cols = jtable.getSelectedColumns();
        int[] rows = jtable.getSelectedRows();
        // include col headers if more than one row and col
        if (cols.length > 1 && rows.length > 1) {
            int j;
            for (j = 0; j < cols.length; j++) {
                data += (columnNames == null) ? // use supplied columnNames if not null
                    model.getColumnName(cols[j]) :
                    (String) columnNames.get(cols[j]);
                if (j < cols.length - 1)
                    data += "\t";
            }
            data += "\n"; // end of columns heading row if included
        }
        // fall back to the single selected column/row when the selection is empty
        if (cols.length == 0) {
            cols = new int[1];
            cols[0] = jtable.getSelectedColumn();
        }
        if (rows.length == 0) {
            rows = new int[1];
            rows[0] = jtable.getSelectedRow();
        }
        if (cols[0] < 0 || rows[0] < 0) {
            jtable.getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            return;
        }

        // build data string of current selection
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < cols.length; j++) {
                data += model.getValueAt(rows[i], cols[j]);
                if (j < cols.length - 1) {
                    data += "\t";
                }
            }
            if (i < rows.length - 1) {
                data += "\n";
            }
        }
        StringSelection stsel = new StringSelection(data);
        // The selection object also acts as the clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);

        jtable.getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    }
}

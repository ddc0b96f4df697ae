/*
 * Wraps a read-only JTable in a scroll pane and sets that pane as the message of a plain
 * JOptionPane, so callers get a window through createDialog. The data constructor loads rows and
 * headers into the model and adds two behaviours. Clicking a header reorders the rows numerically
 * by that column, largest first, and Ctrl+C copies the selection as tab-separated text. Sorting
 * rebuilds the model's row vector, so the new order stays until the next sort.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 *  Table Dialog
 */
public class GenericTableDialog extends JOptionPane {
	JScrollPane pane;
	final JTable table = new JTable();

	/**
	 * Model that makes every cell read-only and keeps a reference to the dialog that created it.
	 */
	static class MyDefaultTableModel extends DefaultTableModel {
		final GenericTableDialog dialog;

		MyDefaultTableModel(GenericTableDialog dialog) {
			this.dialog = dialog;
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}

	/**
	 * Leaves the scroll pane empty and the table unattached, and sets no message.
	 */
	public GenericTableDialog() {
		pane = new JScrollPane();
	}

	public GenericTableDialog(Object[][] data, Object[] header) {
		pane = new JScrollPane();
		pane.setViewportView(table);
		table.setModel(new MyDefaultTableModel(this));
		table.setColumnSelectionAllowed(true);
		table.setRowSelectionAllowed(true);
		// Keeping view column order equal to model order matters because sortJtable rebuilds the
		// headers from the column model and indexes row data by the clicked view position.
		table.getTableHeader().setReorderingAllowed(false);
		((DefaultTableModel) table.getModel()).setDataVector(data, header);
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Always sorts descending. A click beyond the last column gives index -1, so every
				// cell read throws and every key becomes NaN, and the stable sort then leaves the
				// rows in their old order.
				sortJtable(table, ((JTableHeader) e.getComponent()).getColumnModel().getColumnIndexAtX(e.getX()), false);
			}
		});
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_C && e.isControlDown()) {
					copySelectionToClipboard();
				}
			}
		});
		setMessage(pane);
		setMessageType(JOptionPane.PLAIN_MESSAGE);
	}

	public void sort(int col, boolean ascending) {
		this.sortJtable(table, col, ascending);
	}

	protected void sortJtable(JTable table, int col, boolean ascending) {
		DefaultTableModel m = (DefaultTableModel) table.getModel();
		Vector data = m.getDataVector();
		Vector newdata = new Vector(data.size());
		ArrayList sol = new ArrayList();

		DefaultTableColumnModel tcm = (DefaultTableColumnModel) table.getColumnModel();
		Enumeration e = tcm.getColumns();

		// Header names are collected so setDataVector can be called again without losing them.
		Vector headers = new Vector();
		while (e.hasMoreElements()) {
			headers.add(((TableColumn) e.nextElement()).getHeaderValue());
		}

		for (int i = 0; i < data.size(); i++) {
			SortObj so = new SortObj();
			try {
				// Cells are compared as numbers; a value that is empty, not a String or does not
				// parse, such as "abc", becomes NaN.
				so.value = new Float((String) ((Vector) data.get(i)).get(col));
			} catch (Exception ex) {
				so.value = new Float(Float.NaN);
			}
			so.oldIndex = i;
			sol.add(so);
		}

		// Float.compareTo ranks NaN above every number, so unparsable cells go last when ascending
		// and first when descending, while equal keys keep their earlier order because
		// Collections.sort is stable; for example, descending on "3", "abc", "10" gives abc, 10,
		// 3.
		Collections.sort(sol, new Comparator() {
			public int compare(Object o1, Object o2) {
				Float v1 = ((SortObj) o1).value;
				Float v2 = ((SortObj) o2).value;
				if (ascending) {
					return v1.compareTo(v2);
				} else {
					return v2.compareTo(v1);
				}
			}
		});

		for (int i = 0; i < sol.size(); i++) {
			// The existing row vectors are moved into their new positions, not copied.
			newdata.add(data.get(((SortObj) sol.get(i)).oldIndex));
		}
		m.setDataVector(newdata, headers);
		m.fireTableDataChanged();
	}

	class SortObj {
		public Float value;
		public int oldIndex;
	}

	/**
	 * Copies the selected cells as tab-separated text to the system clipboard.
	 */
	void copySelectionToClipboard() {
		// Does nothing unless some cell is selected.
		if (table.getSelectedRow() < 0 || table.getSelectedColumn() < 0) {
			return;
		}

		// The top-level window shows a wait cursor while the text is built and gets its default
		// cursor back once the clipboard is set.
		this.getTopLevelAncestor().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		TableModel model = table.getModel();
		String data = "";
		int[] cols = table.getSelectedColumns();
		int[] rows = table.getSelectedRows();
		int selectedCol = table.getSelectedColumn();
		int selectedRow = table.getSelectedRow();

		// A line of column names is written only when the selection spans more than one row and
		// more than one column.
		if (cols.length > 1 && rows.length > 1) {
			for (int j = 0; j < cols.length; j++) {
				data += model.getColumnName(cols[j]);
				if (j < cols.length - 1) {
					data += "\t";
				}
			}
			data += "\n";
		}

		if (cols.length == 0) { // edge case
			cols = new int[1];
			cols[0] = selectedCol;
		}

		if (rows.length == 0) { // edge case
			rows = new int[1];
			rows[0] = selectedRow;
		}

		// Selecting all four cells of the 2-by-2 test table gives the lines one\ttwo, 1\t2 and
		// 3\t4, with no trailing newline.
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

		// The selection object is passed both as the content and as the clipboard owner.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stsel, stsel);

		this.getTopLevelAncestor().setCursor(new Cursor(Cursor.DEFAULT_CURSOR)); // done
	}
}

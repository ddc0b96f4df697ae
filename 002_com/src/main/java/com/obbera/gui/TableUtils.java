package com.obbera.gui;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Width helpers here return -1 when the table or column cannot be found; callers that add spacing
 * or clamp should check for it.
 */
public class TableUtils {

	/** Finds the minimum width for each column of a JTable,
	 *  and sets the preferred width based on this. <br>
	 *  No width will exceed max_pref_width, but the ones
	 *  that hit the max they may not be wide enough to show
	 *  the complete header and/or cell contents.
	 **/
	public static void setColumnPreferredWidths(JTable jt,
	                                            int max_pref_width) {
		if (jt == null)
			return;

		TableColumnModel tcm = jt.getColumnModel();
		Enumeration columns = tcm.getColumns();
		TableColumn tc;

		// Intercell spacing is counted twice, so a spacing width of 1 adds 2 pixels to every
		// column.
		int cell_spacing = (jt.getIntercellSpacing()).width * 2;
		while (columns.hasMoreElements()) {
			tc = (TableColumn)columns.nextElement();
			int pref_width = getPreferredWidthForColumn(jt, tc, 
			                                            max_pref_width);
			pref_width += cell_spacing;
			// The cap is applied after spacing is added, so a positive max_pref_width is never
			// exceeded; zero or negative means no cap.
			if (max_pref_width > 0)
				pref_width = Math.min(pref_width, max_pref_width);
			tc.setPreferredWidth(pref_width);
		}
	}

	/** Finds the minimum width and sets it as the preferred width
	 *  for the column at model_col_num. <br>
	 *  The width will not be set below min_pref_width nor above
	 *  max_pref_width. <br>
	 *  Returns false if the width could not be set.
	 */
	public static boolean setColumnPreferredWidth(JTable jt,
	                                              int model_col_num,
	                                              int min_pref_width,
	                                              int max_pref_width) {

		TableColumn tc = getTableColumnGivenModelIndex(jt, model_col_num);
		if (tc == null)
			return false;

		int cell_spacing = (jt.getIntercellSpacing()).width*2;
		int pref_width = getPreferredWidthForColumn(jt, 
		                                            tc, max_pref_width);
		pref_width += cell_spacing;
		// Min is applied before max, so when min_pref_width exceeds a positive max_pref_width the
		// max wins: min 120, max 100 gives 100.
		pref_width = Math.max(pref_width, min_pref_width);
		if (max_pref_width > 0)
			pref_width = Math.min(pref_width, max_pref_width);
		tc.setPreferredWidth(pref_width);

		return true;
	}

	/** Finds the minimum width and sets it as the preferred width
	 *  for the column at model_col_num, and sets the column's
	 *  min and max widths when they are greater than 0. <br>
	 *  The preferred width is kept between min_width and max_width. <br>
	 *  Returns false if the width could not be set.
	 */
	public static boolean setColumnWidthProperties(JTable jt,
	                                               int model_col_num,
	                                               int min_width,
	                                               int max_width) {
		TableColumn tc = getTableColumnGivenModelIndex(jt, model_col_num);
		if (tc == null)
			return false;

		int cell_spacing = (jt.getIntercellSpacing()).width*2;
		int pref_width = getPreferredWidthForColumn(jt, 
		                                            tc, max_width);
		pref_width += cell_spacing;

		if (max_width > 0)
			tc.setMaxWidth(max_width);
		if (min_width > 0)
			tc.setMinWidth(min_width);

		// Here max is applied before min, so the minimum wins on conflict: min 120, max 100 gives
		// 120.
		if (max_width > 0)
			pref_width = Math.min(pref_width, max_width);
		if (min_width > 0)
			pref_width = Math.max(pref_width, min_width);

		tc.setPreferredWidth(pref_width);

		return true;
	}

	/** Finds the minimum width of all cells and sets it as the preferred
	 *  width for the column at model_col_num. <br>
	 *  Optionally the min and max widths of the column are set
	 *  to the same value.  <br>
	 *  Returns false if the width could not be set.
	 *  <p>
	 *  The first parameter is the jtable that contains the column
	 *  you want to set.  After that, model_col_num is the column number
	 *  of the column you want to adjust.  The next two parameters
	 *  are booleans that tell us which attributes you want to set:
	 *  the minimum, and maximum.
	 *  <p>
	 *  Again, if you want to adjust the column's idea of the maximum,
	 *  then set_max_width should be "true".
	 */
	public static boolean setColumnWidthProperties(JTable jt,
											int model_col_num,
	                                        boolean set_min_width,
	                                        boolean set_max_width) {

		// Includes spacing; -1 means there is no column at that model index.
		int pref_width = getColumnWidthOfWidestCell(jt, model_col_num, true);

		if (pref_width == -1)
			return false;

		TableColumn tc = getTableColumnGivenModelIndex(jt, model_col_num);
		if (tc == null)
			return false;

		tc.setPreferredWidth(pref_width);
		if (set_min_width)
			tc.setMinWidth(pref_width);
		if (set_max_width)
			tc.setMaxWidth(pref_width);

		return true;
	}


	/** This method finds the minimum column width necessary to
	 *  show any cell in the column, or the header. <br>
	 *  Returns -1 if there is no such column.
	 */
	public static int getColumnWidthOfWidestCell(JTable jt, int model_col_num,
	                                             boolean include_cell_spacing) {

		TableColumn tc = getTableColumnGivenModelIndex(jt, model_col_num);
		if (tc == null)
			return -1;

		int cell_spacing = 0;
		if (include_cell_spacing)
			cell_spacing = (jt.getIntercellSpacing()).width*2;

		// Passing -1 disables the cap, so the full widest width is measured.
		int pref_width = getPreferredWidthForColumn(jt, tc, -1);

		return pref_width + cell_spacing;
	}


	/** This method finds the minimum column width necessary to
	 *  show any cell in the column, or the header. <br>
	 *  If you give a max_pref_width > 0, then that result
	 *  is returned, unless smaller widths work, too.
	 */
	public static int getPreferredWidthForColumn(JTable jt, 
	                                             int model_col_num, 
	                                             int max_pref_width) {
		TableColumn tc = getTableColumnGivenModelIndex(jt, model_col_num);
		if (tc == null)
			return -1;

		return getPreferredWidthForColumn(jt, tc, max_pref_width);
	}

	/** This method finds the minimum column width necessary to
	 *  show any cell in the column, or the header. <br>
	 *  If you give a max_pref_width > 0, then that result
	 *  is returned, unless smaller widths work, too.
	 */
	public static int getPreferredWidthForColumn (JTable jt, 
	                                              TableColumn tc, 
	                                              int max_pref_width) {
		int pref_width=0;

		if ((jt == null) || (tc == null))
			return -1;

		// Either measurement may be -1 when tc is not in the table's column model, and the other
		// one then decides.
		pref_width = Math.max(columnHeaderWidth(jt, tc, max_pref_width),
		                      widestCellInColumn(jt, tc, max_pref_width));

		return pref_width;
	}


	/** Finds the minimum width necessary to show this
	 *  TableColumn's header in the column header.
	 *
	 *  If max_pref_width is set beyond 0,
	 *  then we see what the width will be, and if
	 *  it is greater than max_pref_width, we return that instead.
	 * **/
	public static int columnHeaderWidth(JTable jt, TableColumn tc,
	                                    int max_pref_width) {
		
		int display_column = getDisplayColumn(jt, tc);

		if (display_column < 0)
			return -1;
		
		TableCellRenderer rend = tc.getHeaderRenderer();
		if (rend == null)
			rend = jt.getTableHeader().getDefaultRenderer();
		// Row -1 marks this as the header; the column passed is the view position, not the model
		// index.
		Component comp = rend.getTableCellRendererComponent(jt, 
		                                                    tc.getHeaderValue(), 
		                                                    false, false, 
		                                                    -1, display_column);

		if (max_pref_width > 0)
			return Math.min(comp.getPreferredSize().width, max_pref_width);
		else
			return comp.getPreferredSize().width;
	}

	/** Finds the minimum width necessary to show any
	 *  cell in the column.
	 *  <br><br>If max_pref_width is set beyond 0,
	 *  then we see what the width will be, and if
	 *  it is greater than max_pref_width, we return that instead.
	 */
	public static int widestCellInColumn(JTable jt,
	                                     TableColumn tc, int max_pref_width) {

		int col_max_width=0;

		int display_column = getDisplayColumn(jt, tc);

		if (display_column < 0)
			return -1;

		// Row and column are view indexes, as JTable.getCellRenderer and getValueAt expect.
		for (int row = 0; row < jt.getRowCount(); row++) {
			TableCellRenderer rend = jt.getCellRenderer(row, display_column);
			Component comp = rend.getTableCellRendererComponent(jt, 
			                                                    jt.getValueAt(row, display_column), 
			                                                    false, false, 
			                                                    row, display_column);

			col_max_width = Math.max(comp.getPreferredSize().width, col_max_width);

			// Stops early only when a cell exactly reaches the cap; a wider cell is clamped by the
			// Math.min after the loop.
			if (max_pref_width > 0 && col_max_width == max_pref_width)
				return max_pref_width;
		}

		if (max_pref_width > 0)
			return Math.min(col_max_width, max_pref_width);
		else	
			return col_max_width;
	}

	/** Return the TableColumn object from the JTable's Model column number. <br>
	 *  This method is based on the model index, NOT on the display (view)
	 *  position index, which might be different!  <br>
	 **/	
    public static TableColumn getTableColumnGivenModelIndex(JTable jt,
                                                            int model_col_num) {
    	if (jt == null)
    		return null;
    	TableColumnModel tcm = jt.getColumnModel();
    	int cc = tcm.getColumnCount();
    	// The model index is bounded by the column model's count, then converted to a view
    	// position before lookup.
    	if (model_col_num >= 0 && model_col_num < cc) {
    		int view_col = jt.convertColumnIndexToView(model_col_num);
    		if (view_col >= 0)
    			return tcm.getColumn(view_col);
    	}
    	return null;
    } 
			
    public static int getDisplayColumn(JTable jt, TableColumn tc) {
    	if (jt == null || tc == null)
    		return -1;
    	TableColumnModel tcm = jt.getColumnModel();
    	// Compares by identity and returns the view position, or -1 when the column is not in the
    	// model.
    	for (int i =0; i < tcm.getColumnCount(); i++)
    		if (tcm.getColumn(i) == tc)
    			return i;
		return -1;    	
    }
}

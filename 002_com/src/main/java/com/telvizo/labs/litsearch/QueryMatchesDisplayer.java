package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.QueryMatchesDeletionListener;

import java.awt.Cursor;
import java.util.List;

/**
 * This interface specifies methods that are to be defined by the object with the responsibility
 * for displaying the textual results of searches.  Its job is to display
 * results in multiple ways, namely as citations and as texts with their matches decorated.
 */public interface QueryMatchesDisplayer {

	/**
	 * Adds an object that wants to decorate textual results for display.  Users of this
	 * facility must include in their decorated results a unique tag mapped to the
	 * decorator's name that this object can use to process the text element.
	 * @param decorator The new query match decorator to be added.
	 * @return true if successful, false otherwise.
	 */
	public boolean addQueryMatchDecorator(QueryMatchDecorator decorator);

	/**
	 * Removes a query match decorator.
	 * @param decorator The query match decorator to be removed.
	 * @return true if successful, false otherwise.
	 */
	public boolean removeQueryMatchDecorator(QueryMatchDecorator decorator);

    /**
     * @return All registered query match decorators.
     */
    public List<QueryMatchDecorator> getQueryMatchDecorators();

    /************************************
	 * @return The object used by this Displayer for searching and its searching configuration info.
	 */
	public LitSearch getLitSearcher();

	/**
	 * A final parameter in an interface method binds no implementation, since parameter modifiers
	 * are not part of the signature. The message is shown in this displayer, and PagedDisplayer
	 * declares a separate displayMessage of its own.
	 */
	public void displayMessage(final String msg);

    /**
     * Converts the results found from the QueryResult given into
     * a textual representation for display.
     *
     * @param result The query results. Must be nonnull.
     * @param showDocLinksFilter  Indicates if only PMID/link texts are to be displayed and not entire URL contents.
     * @param mustViewAll A flag that, if true, mandates that the full query result should be shown in this displayer.
	 *
     */
    public void displayResults(QueryResult result, boolean showDocLinksFilter,
							   boolean mustViewAll);

    /*********************************
	 * Refreshes the contents of the display using
	 * the current datamodel.
	 */
	public void refreshDisplayResults();


    /******************************
     * Does the default actions required when the object containing this display
     * comes into focus.
     */
    public void refreshOnFocus();


    /**
     * Sets the refresh button state according to the given results.
     * @param rslt The results the state is computed from.
     */
    public void setRefreshButtonState(QueryResult rslt);

    /**
     * Sets the analyze button state to the requested state.
     * @param flg Flag that must be true if this object can re-analyze previously
     * read results.
     */
    public void setReanalyzeButtonState(final boolean flg);


    /**
     * Adds a menu item to the GUI associated with this class.
     * @param menuItem The menuItem to add to this object's popup menu(s).
	 *
     */
    public boolean addQueryMatchesPopupMenuItem(QueryMatchesAction menuItem);

	/**
	 * Removes a menu item that was previously added to this object's context menu.
	 * @param menuItem The menu item to remove from this object's context menu.
	 * @return true if the menu item was found and removed
	 */
	public boolean removeQueryMatchesPopupMenuItem(QueryMatchesAction menuItem);

	/**
	 * Gets the context menu items for this displayer object.
	 */
	public java.util.List getQueryMatchesPopupMenuItems();

    /*******************************
	 * Adds an object that wants to know when a query match result is deleted.
	 * @param l The object which implements this interface and wants to know of such events. Must be nonnull.
	 * @return True if successfully added, false otherwise.
	 */
	public boolean addQueryMatchesDeletionListener(QueryMatchesDeletionListener l);
	
	/**
	 * Stops the object listening given from hearing of query match deletion events.
	 * @param l The object listening for query deletions.  Must be nonnull.
	 * @return True if successfully removed, false if not found or an exception occurs.
	 */
	public boolean removeQueryMatchesDeletionListener(QueryMatchesDeletionListener l);

    /**
     * Resets the GUI from any search wait cursor state to the cursor given.
     * @param oldCursor The cursor to reset the current GUI cursor,
     *                  which is likely the Wait Cursor, to.
     */
    public void resetCursor(Cursor oldCursor);


    /****************************
     * Sets the GUI to show a wait cursor.
     */
    public void useWaitCursor();
}

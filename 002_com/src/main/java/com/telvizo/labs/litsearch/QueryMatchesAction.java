package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.impl.AbstractQueryMatchesAction;

/****************************************
 * This interface defines an object to be a context action for a query match item.
 * Note such items can be assembled to create menu items or
 * button bars as needed.
 *
 */
public interface QueryMatchesAction {
	
	/****************
	 * Returns the URL associated with this action item.
	 * @return The URL to be used in retrieving this item's publication.
	 */
	public String getURL();
	
	
	/***************************************
	 * Creates an action item fully constructed and configured.
	 * @param actionItemID The name that will be used as the action item id. Must be nonnull.
	 * @return The action item fully created and configured. Should never be null.
	 */
	public AbstractQueryMatchesAction create(String actionItemID);


    /**
     * Asks the implementer whether the indicated item should be shown now.
     * @param rslts The currently displayed QueryResult object.
     * @param actionItemID  Which menu item should be shown now.
     *
     * @return True if the menu item indicated in the parameter should be shown now according to the qresults given.
     */
    public boolean showNow(QueryResult rslts, String actionItemID);

}

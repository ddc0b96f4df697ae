package com.telvizo.labs.litsearch;

import javax.swing.text.Element;

/************************************************************
 * This interface is to be implemented and returned by objects who
 * would like to show their own decoration of an elementary text result.
 * Under this interface, decorations will not be nested. When a decoration
 * occurs, the old decoration is removed, if any there is.
 *
 */
public interface QueryMatchDecorator {

    /**
	 * This method creates a unique decorator name used by the displayer and also handles
	 * any data needed for preparing the data for display.
	 * @param rslts The QueryResults containing meta data about the results and can be used
	 * to indicate whether the decorator should do anything or not.
     * @param result The TextResult to be decorated.
	 * @param readableFlg The flag that is true iff result has readable content.
	 * @param currentlySelectedFlg The flag that, when true, indicates the result is
	 * currently selected.
	 * @return The unique name for the decorator which provides a link back to this object so its
	 * decoration can be performed for a given selected text result.  If this decorator
	 * declines to decorate this item, it must return null.
     */
    public String createDecorator(QueryResult rslts, TextResult result,
                               boolean readableFlg,
                               boolean currentlySelectedFlg);
	
	/*******************
	 * Determines if this element belongs to this decorator.
	 * @param elem The element to check to see if it owned by this decorator or not.
	 * @return True if this decorator owns the element, false otherwise.
	 * */
	public boolean isMyDecorator(Element elem);
	
	
	/********************
	 * Activates the decoration with the identifier provided.
	 * Generally decorations do not mix and do not stack.
	 * @param id The identifier uniquely identifying the decoration.
	 */
	public void activateDecorator(String id);
}

package com.telvizo.labs.litsearch;

import java.util.List;

/*******************************************************
 * This is an interface for the class that implements the URL
 * and other information needed to perform multiple retrieves
 * with a single connection.
 * 
 *
 */
public interface BatchRetrieve extends Saveable {
	/*******************
	 * Gets the full URL (including query portion) to use to get multiple retrievals
	 * from the source.  Note each query input is represented as its KEY below.
	 * Adding keys is typically done with post data. 
	 * @return The url or Null.
	 */
	public String getURL();
	
	
	/*********************
	 * Gets a list of KEY's for each entry to still need to be handled, 
	 * that is any that have not been returned by the
	 * source or otherwise handled.  These keys correspond to inputs, for example UR's, 
	 * used to query to this BatchRetrieve.
	 * The List elements are Strings.
	 * This can be used to
	 * seek out results that have not been found yet.  Note the actual content
	 * set in the returned list must not be changed.  
	 * @return A list of KEY Strings, possibly 0 length, not null.
	 */
	public List getIncompleteMatchKeys();
	
	/******************
	 * Returns the name of the search engine associated with this object.
	 * @return The name of the search engine.  It cannot be null.
	 */
	public String getEngineName();
    
	/*****************
     * Returns a string for debugging etc that does not have HTML
     * chars in it.
     */
    public String toString();
	
}

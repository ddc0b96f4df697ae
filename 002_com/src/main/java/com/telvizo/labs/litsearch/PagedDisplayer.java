package com.telvizo.labs.litsearch;

import java.util.Collection;

/**
 * This interface defines an object which can display query matches data.
 */public interface PagedDisplayer {


    /**
     * Displays the results in a QueryResult using the results page and mandatory results given typically from a concept.
     * @param title The name for the results to display. Must be nonnull.
	 * @param qresult the query result to display. If null, it is taken to mean there are no results to display.
		 * @param concept A collection of results--typically from a concept--that must be shown if given. May be null.
	 * @param append Indicates if the next page of results is to be appended to the just shown results or not.
	 * @param pageNum The 1 based page of result to display.
     */
	public boolean displayResults(String title,
                                  QueryResult qresult,
                                  Collection concept,
                                  boolean append,
								  int pageNum);

    /**
     * Redisplays the results given previously by displayResults using the same page index.
     * If new parameters are given, they are used for the redisplay.
     *
	 * @param qresult the query result to display. May be the previous query result object provided
     * to the displayResults method. If null, it is taken to mean there are no query results to display.
	 * @param concept A collection of results--typically from a concept--that must be shown if given. May be null.
     * @param title The title of the data to redisplay. May be null.

     */
	public boolean redisplayResults(String title, QueryResult qresult, Collection concept);

    /**
     * Displays the message given to this displayer.
     * @param message The message to display.
     */
    public void displayMessage(String message);


    /*****************
     * Refreshes the contents of the display using
     * the current datamodel.
     */
    public void refreshDisplay();

}

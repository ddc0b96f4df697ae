package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.SearchStateListener;
import com.telvizo.labs.lsiutils.Task;

import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/******************************************************************
 * This interface defines the information that will enable a class to access
 * a literature source on the Internet,
 * get significant biological information from it, and temporarily
 * store elements renderable.
 *
 */
public interface LSBot {

    /*****************************
     * The internal name for this bot.
     * @return The internal name for this bot or null.
     */
    public String getName();


    /******************************
     * @return The name of this bot as shown on a GUI.  This name is more user friendly.
     */
    public String getDisplayName();


    /*******************************
     * @return The number of previously loaded unread text results belonging to this bot (i.e. those that still need their text content loaded).
     */
    public int getNumUnreadTextResults();


    /***************************
     * Gets the number of results that have text read for them.
     */
    public int getNumAnalyzed();


    /** Returns the current unread results in this bot. */
    public List getUnreadResults();


	/*******************************
	 *  @return The List of all unread results for this bot.
	 */
    public List getAllUnreadResults();

	
	/********************************** 
	 *  @return The List of read results for this bot.  This list
	 *  is the list with which the user sees for examining or saving
     *  or whatever.
	 */
    public List getReadResults();

	/****************************************
	 * Gets the items that were successfully read by this bot.
     * The results in the List of TextResults returned are those that have been both loaded and read.
	 * @return The list of completed TextResults for this bot.
	 */
	public List getCompletedResults();


    /**
     * Adds a result to the completed results of this bot.
     * @param result The completed result.
     */
    public void addCompletedResult(TextResult result);


    /**
     * Removes the first of the read results of this bot.
     * @return The removed result.
     */
    public TextResult removeFirstReadResult();


    /**
     * @return True if the bodies of this bot's results contain markup, false otherwise.
     */
    public boolean bodiesContainMarkup();


	/**********************************
	 * This method is intended to be used to query the underlying
	 * data source. It must be implemented appropriately by implementing classes.
	 * @param terms The terms used for the searching against the embedded bot's data source.
	 * @param maxNumResults sets the maximum results per search returned to the value given. If 0,
	 * no preference is indicated by the user. A negative value is ignored in deference
	 * to the underlying classes.
	 * @param urlsToExclude A map of urls whose results
	 * should not be returned.
	 * @param task is used for task cancellation and showing progress. It must be nonnull.
	 * @return true if the search completed successfully, otherwise false.
	 */
	public boolean doSearch(List terms,
							int maxNumResults,
							Map urlsToExclude,
							Task task);


    /************************
     * Loads and processes the given TextResults.
     * @param task Nonnull.
     * @return true if successful, false otherwise.
     */
    public boolean doLoad(QueryResult result, Task task);


	/***************************
	 * This method allows the bot's program flow
	 * to continue.
	 * @return true if all is well, false if crisis: i.e. the task was cancelled or there
	 * was an unrecoverable error.
	 */
	public boolean doContinue();


	/****************************
	 * Initializes bot settings, e.g. the number of "hits" per search to expect, etc.
	 * @param lsNode The element containing the search settings.
	 * @param searchSettings The current search limits.
	 */
	public boolean readSettings(Element lsNode, SearchLimits searchSettings);

	/*************************
	 * Gets whether the pubEntries from this engine are to be displayed or not.
	 * @return True if pub entries are to be displayed, false otherwise.
	 */
	public boolean isDisplayPubEntriesEnabled();
	
	/****************************
     * Computes any real delay required to honor any
     * behavior restriction of the target data source.
     * @param context Any context the caller wishes to make available for calculating the returned delay. May be null
     * @return The delay required by the caller.
     */
    public int computeDelay(Object context);


    /**
     * Indicates whether this bot is currently in service and able to be used.
     * @return true if in service, false otherwise.
     */
    public boolean isEnabled();


    /**
     * Sets whether this bot is currently in service and able to be used.
     * @param flag True if in service, false otherwise.
     */
    public void setEnabled(boolean flag);


    /**
     * Indicates whether the data source for this bot is currently known to be down and not available for searching.
     * @return true if down, false if not down.
     */
    public boolean isDataSourceUnavailable();

    /**
     * Indicates whether the maximum number of documents allowed from the datasource associated
     * with this bot for this query has been reached.
     * @return True if the limit for this bot has been reached. False otherwise.
     */
    public boolean docLimitExceeded();


    /**
     * Gets the limit of how many articles this LSBot can process before its quota is exceeded.
     * @return The limit of articles that can be processed by it in a single search.
     */
    public int getDocLimit();


    /**
     * Adds a listener interested in this bot's search state.
     * @param l The listener to add.
     * @return True if added, false otherwise.
     */
    public boolean addSearchStateListener(SearchStateListener l);


    /**
     * Removes a listener interested in this bot's search state.
     * @param l The listener to remove.
     * @return True if removed, false otherwise.
     */
    public boolean removeSearchStateListener(SearchStateListener l);


}

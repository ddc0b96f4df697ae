package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.QueryMatchesDeletionListener;
import com.telvizo.labs.litsearch.event.QueryResultsListener;
import com.telvizo.labs.litsearch.event.SearchFeedbackListener;
import com.telvizo.labs.lsiutils.Task;

import java.awt.Cursor;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/****************************************************************************
 * This class manages the top level LS functions.
 * 
 *
 */
public interface LitSearch {

    /**
     * Displays that a search is in progress.
     * @param message The message to display.
     * @param value A value accompanying the message.
     * @return The result of the display.
     */
    public int displaySearchInProgress(String message, int value);


    /**
	 * Sets the state of the searching system to indicate search's start.
	 * Turns on the wait cursor, shows the pause button showing if requested
	 * and updates the search status message.
	 * @return The cursor before changing.
	 */
	public Cursor setStateForSearchStart();


    /**
     * Sets the state of the searching system to indicate search end.
     * @param previousCursor The cursor previous to the search start to be reset to.
     * @param maintainPauseButton A flag that if true, the pause button is kept on and the previousCursor is not applied.
     * @param querytext The text to be displayed on the link to Pause searching.
     * @param statusMessage The message to display in the search status field.
     * @param feedbackListeners The listeners to be notified that the search has ended.
     */
    public void setStateForSearchEnd(QueryResult result,
                                     Cursor previousCursor,
									 boolean maintainPauseButton,
									 String querytext,
									 boolean pauseIsCheckedInitially,
									 String statusMessage,
									 SearchFeedbackListener feedbackListeners);


	/**
	 * Like the other add and remove methods here, success is reported as a boolean rather than by
	 * throwing.
	 */
	public boolean addQueryResultsListener(QueryResultsListener listener);
	
	public boolean removeQueryResultsListener(QueryResultsListener listener);

	/**
	 * Adds an object that wants to decorate textual results for display.  Users of this
	 * facility must include in their decorated results a unique tag mapped to the
	 * decorator's name that this object can use to process the text element.
	 * @param decorator The new query match decorator to be added.
	 * @return true if successful, false otherwise.
	 */
	public boolean addQueryMatchDectorator(QueryMatchDecorator decorator);
	
	/**
	 * Removes a query match decorator.
	 * @param decorator The query match decorator to be removed.
	 * @return true if successful, false otherwise.
	 */
	public boolean removeQueryMatchDecorator(QueryMatchDecorator decorator);
	
	/**
	 * Adds an object that wants to be notified when query match results are removed from the GUI this object represents.
	 * @param l The observer that indicates interest in such events. Must be nonnull.
	 * @return True if the listener was added, false otherwise.
	 */
	public boolean addQueryMatchesDeletionListener(QueryMatchesDeletionListener l);

	/**
	 * Removes the object from wanting to hear about deletion events associated with query matches.
	 * @param l The object that may be registered as a QueryMatchesDeletionListener. Must be nonnull.
	 * @return True if the object was removed from the list of listeners, false if it was not found in this list of listeners
	 */
	public boolean removeQueryMatchesDeletionListener(QueryMatchesDeletionListener l);

	
	/*******************************
	 * Sets the visibility of the LitSearches results window.
	 * @param yesOrNo The new visibility.
	 */
	public void setVisible(boolean yesOrNo);

	/**
	 * The task set here is the same Task type used for cancellation and progress throughout
	 * searching. resetSearchTask below is its counterpart.
	 */
	public void setSearchTask(Task task);

    /**
     * Updates the state of the pause button which can be on
     * while a search is in process.
     * @param additionalFeedbackPaused If true, the pause button is shown as checked.
     */
    public void updatePauseButtonState(boolean additionalFeedbackPaused);

	/**
	 * This is the counterpart of setSearchTask.
	 */
	public void resetSearchTask();

	/******************************
	 * Loads and displays the contents of the fileName.
	 * @param fileName is the name of a file with results data.
	 * @param pubmedacf is the name of the settings file to be used for the search.
	 * @return true if successful, false otherwise.
	 */
	public boolean loadSearchResults(String fileName, String pubmedacf);

	/**
	 * This mirrors SearchManager.isSearchInProgress, as isPauseInProgress mirrors the manager's
	 * pause flag. getSearchManager is documented never to return null.
	 */
	public boolean isSearchInProgress();

    /**
     * Gets whether a pause in the processing is in progress or not.
     * @return True if a pause is in progress, false otherwise.
     */
    public boolean isPauseInProgress();


    /*******************************
	 * Gets the last search results.
	 * @return The saved results in a QueryResult object. Null if none are available.
	 */
	public QueryResult getLastSearchResults();

    /**
     * This resets only the query matches pane. clear below returns the whole frame to its initial
     * state.
     */
    public void resetQueryMatchesPane();

    /**
     * This method updates the GUI with the current search results after
     * a new query context has been analyzed.
     *
     * @param newCtxName The new query context name.
     * @return True if successful, false otherwise.
     */
    public boolean doResultAnalysis(String newCtxName);

	/**
	 * Gets a reference to control searching.
	 * @return A SearchManager capable of managing the searching process. Never null.
	 */
	public SearchManager getSearchManager();

    /**
     * The container which shows results of a search to the user.
     * @return The component for display results. May be null.
     */
    public QueryMatchesDisplayer getQueryMatchesDisplayer();


	/***************************
	 * Gives an interface to an object which knows how to obtain user Internet Preferences.
	 * @return The Internet Preference panel. Never null.
	 */
	public InternetPreferencesPanel getIPPanel();

	/**
	 * Gets whether the setup of this object failed.
	 * @return True if setup failed, false otherwise.
	 */
	public boolean hasSetupFailed();


    /**
     * Adds a new frame which can display literature searching results or modify searching settings
     * to the application.
     * @param app The application this object is to be added to. May be null.
	 * @param x The x location of the new frame.
	 * @param y The y location of the new frame.
	 * @param setLocation If true positions the new frame at the x, y location in the call. Otherwise
	 * the location is set by its creator.
	 * @param appName The name of this tool or plugin being used. Nonnull.
     * @return True if successful, otherwise false.
     */
    public boolean completeLSSetup(JFrame app, int x, int y, boolean setLocation, String appName);

	/***************************
     * Gets the icon indicating whether the searcher is in an active state or in an inactive state.
	 * @return The ImageIcon of a very small size showing whether literature searching is available or not.
	 */
	public ImageIcon getIcon();

    /**
     * Gives this class's data source limits object.
     * @return The searching limits. Never null.
     */
    public SearchLimits getSearchLimits();


    /**
     * @return The menu for this frame.
     */
    public LSMenus getLSMenus();


    /**
     * Returns this tool's name
     * @return The tool name or null if not known.
     */
    public String getToolName();


    /********************************
     * Displays the warning log if non-empty and if this GUI has been visible.
     */
    public void displayWarningLogWhenNecessary();


    /**
     * Creates the search warning log.
     * @return The search Warning Log.
     * @param displayNotOutput Flag that specifies if the results are to be
     *                           either displayed or output to console.
     */
    public String createWarningLog(boolean displayNotOutput);


    /*********************************
     * Sets the contents of this frame to its initial state.
     */
    public void clear();


    /**
     * Indicates whether this tool has a GUI or not.
     * @return True for yes, false for no.
     */
    public boolean hasGUI();

    /**
     * Aborts the current search.
     */
    public void abortSearch();


    /**
     * Pauses the current search.
     */
    public void pauseSearch();


    /**
     * Sets the text area to the list of terms given.
     * This is typically the result of a load term file operation by the user.
     * @param terms The terms to place in the GUI.
     */
    public void setTermArea(List<String> terms);

    /**
     * Indicates whether the literature searching results GUI should be enabled or not.
     * @param enabled True to enable, false to disable the results display.
     */
    public void enableLSDisplay(boolean enabled);

    /**
     * Obtains the current contents of the query editor as a List of Strings.
     * @return A list of Strings
     */
    public List<String> getQueryEditorItems();

    /**
     * Returns the context for this query.
     * @return The context entered by the user.
     */
    public List<String> getContext();

    /**
     * Returns the query term(s) given by the user.
     *
     * @return The query term(s).
     */
    public List<String> getTerms();

    /**
     * Returns the flag indicating if the analysis context should be used or not in analysis.
     *
     * @return true if it should, false if it should not be used.
     */
    public boolean getUseContext();

    /**
     * Gets whether aliases should be used or not.
     * @return true if they should, false otherwise.
     */
    public boolean getUseAliases();


    /**
     * Gets the name of the concept lexicon.
     * @return The concept lexicon name.
     */
    public String getConceptLexiconName();

    /**
     * This value is passed on as maxNumResults. Per SearchManager, 0 means no preference and a
     * negative value is ignored in deference to the underlying classes. SearchLimits holds the
     * default, and setRecoverMaxEngineMatches resets to that default after an error.
     */
    public int getMaxEngineMatches();

    /**
     * Gets the lexicon to be used in the interaction analysis of text resources.
     * @return The interaction lexicon.
     */
    public String getInteractionLexicon();

    /**
     * Performs a search with no GUI, and returns the result of the search
     *
     * @param terms        The terms to search on. Must be nonnull.
     * @param context      The context of the query. May be null and/or empty.
     * @param filter       The filtering terms.
     * @param maxNumHits   The maximum number of matches.
     * @param conceptKey   The key for the concept lexicon to use in analysis.
     * @param interactionKey   The key for the interaction lexicon to use in analysis.
     * @param PMIDListFileName The name of a PMID list file.
     * @return The QueryResult of matches of any found UR's.
     */
    public QueryResult searchWithNoGUI(List<String> terms, List<String> context, List<String> filter, int maxNumHits,
                                       String conceptKey, String interactionKey, String PMIDListFileName);

    /***************************************
     *Displays the status of the query result given.
     * @param result The data to show.
     */
    public void displayQueryResultStatus(QueryResult result);

    /**
     * @return True if the literature searching system is ready for use, otherwise false.
     */
    public boolean okToMakeVisible();

    /**
     * Records that the user has implied acceptance of the necessary legal
     * agreement, so the user will not be asked again for the acceptance of an agreement.
     * @return True if the user acknowledged the agreement and such acknowledgement was recorded, false otherwise.
     */
    public boolean checkImpliedLegalAcceptance();

   /*************************************
     * Checks to see that the user agrees to legal terms.  If he hasn't he is asked to abide by the
     * legal agreement.
     * @return True if analysis should be allowed, false if it may not.
    */
    public boolean verifyLegalAgreement();

    /**
     * Sets up the proxy being used by the Internet searching mechanisms.
     */
    public void setupProxy();
}

package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.PauseListener;
import com.telvizo.labs.litsearch.event.SearchFeedbackListener;
import com.telvizo.labs.litsearch.event.SearchInProgressListener;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;

/******************************************************************++
 * This interface defines the methods for a class to access the Internet and 
 * the biological information of literature sites on-line. 
 *
 */
public interface SearchManager {

	/****************************
	 * Gets the Bots used by this SearchManager
	 * @return the Bots associated with this SearchManager
	 */
	public java.util.List<LSBot> getBots(final boolean enabledOnly);

	 /**
	  * As with getBots, enabledOnly chooses whether disabled bots are counted. A bot's enabled
	  * state comes from setBotsEnabled or LSBot.setEnabled.
	  */
	 public int getNumBots(final boolean enabledOnly);

	/**
	 * The link runs both ways: Analyzer.analyze and doLoad take this SearchManager back as their
	 * searcher.
	 */
	public Analyzer getAnalyzer();
	
	 /**
      * Does the actual computation of the query terms, combining the text entered by the user
      * in preparation for the query.
      *
      * @param rawQueryTerms The query terms typed by the user. Should nonnull but may be empty
      * @param rawContextTerms The context terms typed by the user.  Should be nonnull but may be empty
      * @param mustGetACF If true a warning will be thrown if an ACF is needed but not there. If false, no warning will appear.
      * @param useAliases Flag that is true if aliases are to be used.
      * @return The query term(s) comprising the user's query.
      */
     public String computeRealQueryTerms(List<String> rawQueryTerms, List<String> rawContextTerms, final boolean mustGetACF, final boolean useAliases);
	

	/**
	 * Does the actual load operation.
     * @param rslts The QueryResults received when a set of remote matches occur.
	 * @param contextTerms are the context term(s) the user typed into the context pane of the search panel.
	 * @param queryTerms are one (or more) biological entities comprising the query, e.g. "TP53".
	 * @param filteringTerms are any terms that would act as a filter on the query for reducing the returned results, e.g. "kinase".
	 * @param maxNumResults sets the maximum results per search.
	 * A 0 indicates no preference is indicated by the user, a negative value is ignored in deference
	 * to the underlying classes.
	 * @param ignoreACF Flag that if true indicates whether the ACF is to be ignored for analysis, if false defers to the user's preferences.
	 * @param useAliases Flag that is true if there are user requested aliases to use in his query.
	 * @param analyze Flag that if true indicates we should analyze the data, else we load it.
     * @param conceptLexicon is the identifier specifying the lexicon desired or null if no lexicon is to be used.
	 * @param uris is the List of UR's to load, if any.
     * @param interactionLexicon is the identifier specifying the interaction analyzer desired or null if no lexicon is to be used (in other
	 * words no interactions are to be searched for).
	 * @param additionalFeedbackPaused If true, the just finished search was paused and the user
	 * wishes to resume where this search left off.
     * @param searchEngine The name of the engine to be used
	 */
    public void load(QueryResult rslts, final java.util.List<String> contextTerms,
			              final java.util.List<String> queryTerms,
						  final java.util.List<String> filteringTerms, int maxNumResults,
                          final boolean ignoreACF, final boolean useAliases, final boolean analyze,
			              final String conceptLexicon, final java.util.List uris,
			              final String interactionLexicon, final boolean additionalFeedbackPaused, final String searchEngine);


    /********************************
     * Does the actual continue operation.
     *
     * @param conceptLexicon    is the identifier specifying the lexicon desired.
     * @param interactionLexicon is the identifier specifying the interaction analyzer desired or null if no lexicon is to be used (in other
     *                          words no interactions are to be searched for).
     */
    public void continuePause(final String conceptLexicon, final String interactionLexicon);


    /**
	 * Performs a search, and any subsequent load, and analysis on that load requested.
	 * @param contextTerms The list contents of the query context terms. 
     * The list composition is user defined.  Implementers should not assume any content (case, etc).
     * @param queryTerms One (or more) biological entities comprising the query, e.g. "TP53".
	 * @param filteringTerms The filtering terms typed by the user. An empty or null content
	 * means the user has not requested any filtering.
	 * @param maxNumResults sets the maximum results per search.
	 * A 0 indicates no preference is indicated by the user, a negative value is ignored in deference
	 * to the underlying classes.
	 * @param ignoreACF Flag that indicates whether the ACF is to be ignored.
	 * @param useAliases Flag that is true if there are user requested aliases to use in his query.
     * @param analyze         Flag that if true indicates we should analyze the data, else we just search for matches.
     * @param conceptLexicon The lexicon term or key used in analysis, e.g.'Gene' or 'Compound'.
     * @param interactionLexicon The interaction term or key used in analysis.
     * @param searchEngine The name of the engine to be used
	 * @param additionalDialogTitleText If non-null, it should be shown in the feedback dialog.
	 */
	public void search(final List<String> contextTerms, final List<String> queryTerms, 
							  final List<String> filteringTerms, int maxNumResults,
						      final boolean ignoreACF, final boolean useAliases, final boolean analyze,
						      final String conceptLexicon, final String interactionLexicon, final String searchEngine,
						      final String additionalDialogTitleText);

    /**
     * Does the actual search without any GUI.
     *
     * @param rawQueryTerms The query terms typed by the user. Must be nonnull.
     * @param rawContextTerms The context terms typed by the user.  Nonnull.
     * @param filteringTerms The filtering terms typed by the user. An empty or null content
     * means the user has not requested any filtering.
     * @param maxNumResults sets the maximum results per search.
     * A 0 indicates no preference is indicated by the user, a negative value is ignored in deference
     * to the underlying classes.
     * @param concept The identifier specifying the concept lexicon desired.
     * @param interactionLexicon is the identifier specifying the interaction analyzer desired.
     * @param PMIDListFileName The caller's PMID list file to use.
     * @return The results of the search.
     */
    public QueryResult searchWithNoGUI(List<String> rawQueryTerms, List<String> rawContextTerms,
                                       List<String> filteringTerms, int maxNumResults, String concept, String interactionLexicon,
                                       String PMIDListFileName);

    /**
	 * Creates a set of LSBots based on the information provided from the given source.
     * @param prefs The Document containing the service parameters
     * (e.g. proxy, data limit info). Must be nonnull.
	 */
	public void createLSBots(Document prefs);
	
	

	/********************************************
	 * Sets the enabled state of the LSBot's so named to be enabled, disabled otherwise.
	 * @param botsToEnable The set of bot names whose state is to be enabled. Must be nonnull but may be empty.
	 * @return True if the enabling succeeded without error.
	 */
	public boolean setBotsEnabled(List<String> botsToEnable);
	
	/**
	 * These are the same limits LitSearch exposes. They give each bot its doc limit and delay, but
	 * only for bots registered through associateBotWithName.
	 */
	public SearchLimits getSearchLimits();

	
	
	/*********************************
	 * Indicates whether a search is in progress or has completed.
	 * @return True if search is in progress, false otherwise.
	 */
	public boolean isSearchInProgress();
	
	/**************************************
	 * Sets a flag indicating whether a search is in progress or not.
	 *
	 * @param searchInProgressFlg The flag that is true iff a search is in progress.
	 * @return The previous value.
	 */
	 boolean setSearchInProgress(final boolean searchInProgressFlg);
	
	 /**
	  * Interface methods are implicitly public whether or not the modifier is written, as with
	  * setSearchInProgress above and reanalyze below.
	  */
	 public boolean isReanalyzeInProgress();
	
	 /**
	  * Unlike setSearchInProgress, setSearchPausable and setPauseInProgress, this method has no
	  * documented contract saying its boolean is the previous value.
	  */
	 public boolean setReanalyzeInProgress(final boolean state);
	
	/**
	 * Sets a flag indicating whether the user requests the currently executing search to be pausable.
	 * @param isPausable The flag that is true iff a search is pausable.
	 * @return The previous value
	 */
	public boolean setSearchPausable(final boolean isPausable);
	
	/**
	 * Gets whether the user requests the currently executing search (if one is occurring) to be pauseable.
	 * @return True if pausable, false if not.
	 */
	public boolean isSearchPausable();


	/**
	 * Sets whether an ongoing search is paused or not.
	 * @param flg The new paused state.
	 * @return The previous value of this flag.
	 */
	public boolean setPauseInProgress(final boolean flg);


    /**
     * Gets whether a pause in the processing is in progress or not.
     * @return True if a pause is in progress, false otherwise.
     */
    public boolean isPauseInProgress();



    /**
	 * This method takes the contents of the QueryResult which is an
	 * holder of results data, e.g. doc's processed and analysis thereof,
	 * 		and saves it to disk in files.  The provided file name is
	 * 		the base file name used.
	 * @param filename is the name of the file to be saved to.
	 * @param nodes is the data to store.
	 * @param pubmedACFPath The path of the ACF on disk.
	 * @return true if successful, false otherwise.
	 */
	public boolean saveSearchResults(String filename, QueryResult nodes, String pubmedACFPath);
	


	/**
	 * Sets the userContextConceptLexicon to be loaded when requested.
	 * @param userContextConceptLexicon
	 */
	public void setUserContextConceptLexicon(String userContextConceptLexicon);
	
	/**
	 * This method sets a flag to indicate if nodes are to be created for 
	 * the query terms and context terms or not.
	 * @param makeContextNodes Indicates when true to make these nodes.
	 */
	public void setMakeContextNodes(boolean makeContextNodes);


    /**
     * @return The bots that are no longer connected.
     */
    public java.util.List<LSBot> getDisconnectedBots();


    /**
     * @return The URL's that could not be read.
     */
    public java.util.List<String> getUnreadableURLs();


	/**
	 * Gets the bots whose doc limit was exceeded.
	 * @return The bots whose doc limit was exceeded.
	 */
	public java.util.List<LSBot> getDocLimitExceededBots();
	
	/**
	 * The lookup operation of the list of currently active bots.
	 * @param botName indicates the name to find an instance of.
	 * @return The found instance or null.
	 */
	public LSBot findBot(String botName);

    /**
     * Bots carry both an internal name, which may be null, and a display name meant for the GUI.
     * This maps a given string toward the displayed form.
     */
    public String mapNameToDisplayName(String data);

    /**
	 * Determines if all bot work has been done.
	 * @return True if all bots have completed, false otherwise.
	 */
	public boolean allBotsDone();
	
	/**
	 * Adds a new listener to the list of listeners who want to be notified about in-progress searches.
	 * @param l The Object to add. Must be nonnull.
	 * @return True if successfully added, false otherwise.
	 */
	public boolean addSearchInProgressListener(SearchInProgressListener l);
	
	/**
	 * Removes an existing listener from the list of listeners who want to be notified about
	 * in-progress searches.
	 * @param l The Object to remove. Must be nonnull.
	 * @return True if successfully removed, false if not found.
	 */
	public boolean removeSearchInProgressListener(SearchInProgressListener l);
	
	/**
	 * Adds a listener to the list of listeners requesting notification of pausing events.
	 * @param l The listener object to add. Must be nonnull.
	 * @return True if successfully added, false otherwise.
	 */
	public boolean addPauseListener(PauseListener l);
	
	/**
	 * Removes the given listener from the list of listeners notified about pausing events.
	 * @param l The object to remove. Must be nonnull.
	 * @return True if successfully removed, false otherwise.
	 */
	public boolean removePauseListener(PauseListener l);


    /**
     * Adds or removes a feedback listener from the list of feedback listeners.
     * @param feedbackListener The listener to add or remove. Must be nonnull.
     * @param addFeedbackListener   If true, the object is added as a feedback listener
     *  otherwise it is removed if it is currently registered.
     */
    public void addOrRemoveSearchFeedbackListener(SearchFeedbackListener feedbackListener, boolean addFeedbackListener);


    /**
     * Reanalyzes a set of UR's results.
	 *
     * @param urlsToExclude A set of URL sources which should not be reanalyzed.
	 * @param filterTerms The filtering terms typed by the user in the filter pane.
     * @param conceptName       The name of the concept to be used in reanalyzing.
     * @param interactionName   The name of the interaction analyzer to be used in reanalyzing.
     */
	 void reanalyze(final Set urlsToExclude,
				   final String filterTerms, final String conceptName, final String interactionName);

}

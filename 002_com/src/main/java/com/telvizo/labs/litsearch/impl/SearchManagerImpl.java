package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.Analyzer;
import com.telvizo.labs.litsearch.LSBot;
import com.telvizo.labs.litsearch.LSFactory;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.QueryResult;
import com.telvizo.labs.litsearch.ResultType;
import com.telvizo.labs.litsearch.SearchLimits;
import com.telvizo.labs.litsearch.SearchManager;
import com.telvizo.labs.litsearch.TextResult;
import com.telvizo.labs.litsearch.event.PauseListener;
import com.telvizo.labs.litsearch.event.SearchFeedbackListener;
import com.telvizo.labs.litsearch.event.SearchInProgressListener;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.lsiutils.impl.TaskImpl;
import com.telvizo.labs.quattrolite.util.AlfaUtils;
import com.telvizo.labs.quattrolite.util.ExtractInteractionsUtil;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;
import com.obbera.basic.ListenerStore;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;

import java.awt.Cursor;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 
 * SearchManagerImpl.java is the implementation class for the SearchManager.
 * 
 * 
 */
public class SearchManagerImpl implements SearchManager
{

	//////////////////////////////////////////////////////////////////
	//////////////////  PRIVATE DATA MEMBERS ////////////////////////
	//////////////////////////////////////////////////////////////////

	private final Boolean SEARCH_IN_PROGRESS_LOCK = new Boolean(true);
	/**
	 * This lock and the one above are each created with new rather than taken from Boolean.TRUE or
	 * Boolean.valueOf. That makes each one a separate monitor. The cached Boolean.TRUE is shared
	 * across the JVM, so using it would turn all of these into one lock.
	 */
	private final Boolean PAUSE_IN_PROGRESS_LOCK = new Boolean(true);
	private final Boolean REANALYZE_IN_PROGRESS_LOCK = new Boolean(true);
	private final Boolean SEARCH_PAUSABLE_LOCK = new Boolean(true);
	private final Boolean SEARCH_ABORTED_LOCK = new Boolean(true);
	private final Boolean BOTS_UNREAD_COMPLETED_LOCK = new Boolean(true);
	private final Boolean BOTS_COMPLETED_LOCK = new Boolean(true);
	private final Boolean NET_LOCK = new Boolean(true);

	private final static String[] LOGICAL_OPS = new String[] { "AND", "OR", "NOT" };
	private final static char[] TERM_DELIMS = new char[] { '(', ')' };
	

	private final static Pattern WHITE_SPACE_PATTERN = Pattern.compile("\\s");

	private LSFactory _factory = LSFactory.INSTANCE;

	/**
	 * The Task used to track the search, which lets it be paused and aborted.
	 */
	private Task _search_task;

	/**
	 * The LSBots
	 */
	private List<LSBot> _bots = new ArrayList<LSBot>();

	/**
	 * The total number of search bots
	 */
	private int _total_search_bots;

	private int _display_queries_completed;

	private boolean _search_aborted;
	/**
	 * Maps a query string to an Integer count of bots that have finished its unread results. It is
	 * cleared by prepareForGUISearch.
	 */
	@SuppressWarnings("rawtypes")
	private Map _query_to_num_bots_map = new HashMap();

	/**
	 * The bots that were unable to connect to their databases.
	 */
	private List<LSBot> _disconnected_bots = new ArrayList<LSBot>();

	/**
	 * The URLs whose content could not be read.
	 */
	private List<String> _unreadable_urls = new ArrayList<String>();

	private Analyzer _analyzer = new AnalyzerImpl();

	private int _bots_completed;

	private int _bots_unread_completed;

	private List<LSBot> _doc_limit_exceeded_bots = new ArrayList<LSBot>();

	private boolean _display_analyzed_percentage;

	private int _num_queries;

	private boolean _search_in_progress;

	private boolean _pause_in_progress;

	private boolean _reanalyze_in_progress;

	private boolean _search_pausable;

	private LitSearch _searcher;

	private boolean _all_articles_read_displayed;

	private boolean _all_queries_displayed;

	/** Location of last editor to have text inserted into it. */
	private int _last_editor_loc;

	/** Contains the results of a search--the network is modified directly */
	private Network _net;

	/** Whether the user has selected to make the context terms contextual nodes. */
	private boolean _make_context_nodes;

	//// QUERY PARAMETERS /////////////////
	/**
	 * A List of Strings which are full queries built from the terms and
	 * contexts.
	 */
	private List<String> _queries;
	/**
	 * The terms in the query
	 */
	private List<String> _terms;
	/**
	 * The context terms in the query
	 */
	private List<String> _contexts;
	/**
	 * The maximum number of matches to return per query.
	 */
	private int _max_num_matches;
	/**
	 * Whether to use the context terms.
	 */
	private boolean _use_context;
	/**
	 * Whether to restrict results only to the context term
	 */
	private boolean _use_restrict_search;
	/**
	 * Whether to use aliases when analyzing for interactions.
	 */
	private boolean _use_aliases;
	/** The name of the concept lexicon to use in concept matching */
	private String _concept_lexicon;
	/** The name of the interaction lexicon to use in concept matching */
	private String _interaction_lexicon;

	//////////////////// END - QUERY PARAMETERS //////////////

	private transient ListenerStore _search_in_progress_listener_store;

	private transient ListenerStore _pause_in_progress_listener_store;

	private volatile boolean _analyzer_completed;

	private SearchFeedbackListener _current_sfl;

	//////////////////////////////////////////////////////////////////
	//////////////////////    CONSTRUCTORS  ////////////////////////
	//////////////////////////////////////////////////////////////////

	/**
	 * Constructs a default SearchManagerImpl
	 * 
	 * @param ls
	 *            The application (GUI) referred to.
	 */
	protected SearchManagerImpl(LitSearch ls)
	{
		super();
		_searcher = ls;
	}

	//////////////////////////////////////////////////////////////////////
	//////////////////////  PUBLIC DATA MODIFYING ///////////////////////
	/////////////////////////////////////////////////////////////////////

	@Override
	public boolean isPauseInProgress()
	{
		synchronized (PAUSE_IN_PROGRESS_LOCK) {
			return _pause_in_progress;
		}
	}

	/**
	 * Returns the previous state. Listeners are notified only on a real change, and they run while
	 * this lock is held.
	 */
	@Override
	public boolean setPauseInProgress(boolean state)
	{
		boolean ret_val;
		synchronized (PAUSE_IN_PROGRESS_LOCK) {
			ret_val = _pause_in_progress;
			_pause_in_progress = state;
			if (state != ret_val) {
				firePauseInProgressEvent(state);
			}
		}

		return ret_val;
	}

	@Override
	public boolean isSearchPausable()
	{
		synchronized (SEARCH_PAUSABLE_LOCK) {
			return _search_pausable;
		}
	}

	/**
	 * The button is updated with the value read under the lock, so it matches the stored state
	 * even if another thread set it in between.
	 */
	@Override
	public boolean setSearchPausable(boolean state)
	{
		boolean ret_val = primSetSearchPausable(state);

		synchronized (SEARCH_PAUSABLE_LOCK) {
			_searcher.updatePauseButtonState(_search_pausable);
		}

		return ret_val;
	}

	private boolean primSetSearchPausable(boolean state)
	{
		boolean ret_val;
		synchronized (SEARCH_PAUSABLE_LOCK) {
			ret_val = _search_pausable;
			_search_pausable = state;
		}

		return ret_val;
	}

	@Override
	public boolean isSearchInProgress()
	{
		synchronized (SEARCH_IN_PROGRESS_LOCK) {
			return _search_in_progress;
		}
	}

	/**
	 * Returns the previous state. Listeners are notified only on a change, and they run while this
	 * lock is held.
	 */
	@Override
	public boolean setSearchInProgress(boolean state)
	{
		boolean ret_val;
		synchronized (SEARCH_IN_PROGRESS_LOCK) {
			ret_val = _search_in_progress;
			_search_in_progress = state;
			if (state != ret_val) {
				fireSearchInProgressEvent(state);
			}
		}

		return ret_val;
	}

	public boolean isReanalyzeInProgress()
	{
		synchronized (REANALYZE_IN_PROGRESS_LOCK) {
			return _reanalyze_in_progress;
		}
	}

	public boolean setReanalyzeInProgress(boolean state)
	{
		boolean ret_val;
		synchronized (REANALYZE_IN_PROGRESS_LOCK) {
			ret_val = _reanalyze_in_progress;
			_reanalyze_in_progress = state;
		}

		return ret_val;
	}

	@Override
	public boolean addSearchInProgressListener(SearchInProgressListener l)
	{
		_search_in_progress_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_search_in_progress_listener_store);
		return _search_in_progress_listener_store.addListener(l);
	}

	@Override
	public boolean removeSearchInProgressListener(SearchInProgressListener l)
	{
		if (_search_in_progress_listener_store != null) {
			return _search_in_progress_listener_store.removeListener(l);
		}
		return false;
	}

	private void fireSearchInProgressEvent(boolean state)
	{
		if (_search_in_progress_listener_store == null) {
			return;
		}

		Iterator it = _search_in_progress_listener_store.iterator();
		while (it.hasNext()) {
			SearchInProgressListener sip = (SearchInProgressListener) it.next();
			sip.searchInProgress(state);
		}
	}

	@Override
	public boolean addPauseListener(PauseListener l)
	{
		_pause_in_progress_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_pause_in_progress_listener_store);
		return _pause_in_progress_listener_store.addListener(l);
	}

	@Override
	public boolean removePauseListener(PauseListener l)
	{
		if (_pause_in_progress_listener_store != null) {
			return _pause_in_progress_listener_store.removeListener(l);
		}
		return false;
	}

	private void firePauseInProgressEvent(boolean state)
	{
		if (_pause_in_progress_listener_store == null) {
			return;
		}
		Iterator it = _pause_in_progress_listener_store.iterator();
		while (it.hasNext())
		{
			PauseListener pl = (PauseListener) it.next();
			pl.pauseInProgress(state);
		}
	}

	/**
	 * 
	 * @return Returns the make_context_nodes.
	 */
	@Override
	public boolean getMakeContextNodes()
	{
		return _make_context_nodes;
	}

	/**
	 * 
	 * @param make_em
	 *            The make_context_nodes to set.
	 */
	@Override
	public void setMakeContextNodes(boolean make_em)
	{
		_make_context_nodes = make_em;
	}

	/**
	 * Returns the disconnected bots.
	 */
	public List<LSBot> getDisconnectedBots()
	{
		return _disconnected_bots;
	}

	/**
	 * Returns the unreadable URLs.
	 */
	public List<String> getUnreadableURLs()
	{
		return _unreadable_urls;
	}

	private void setSearchAborted(boolean new_val)
	{
		synchronized (SEARCH_ABORTED_LOCK)
		{
			_search_aborted = new_val;
		}
	}

	private boolean getSearchAborted()
	{
		synchronized (SEARCH_ABORTED_LOCK)
		{
			return _search_aborted;
		}
	}

	private int getBotsCompleted()
	{
		synchronized (BOTS_COMPLETED_LOCK)
		{
			return _bots_completed;
		}
	}

	private void setBotsCompleted(int bots_completed)
	{
		synchronized (BOTS_COMPLETED_LOCK)
		{
			_bots_completed = bots_completed;
		}
	}

	private int getBotsUnreadCompleted()
	{
		synchronized (BOTS_UNREAD_COMPLETED_LOCK)
		{
			return _bots_unread_completed;
		}
	}

	private void setBotsUnreadCompleted(int bots_unread_completed)
	{
		synchronized (BOTS_UNREAD_COMPLETED_LOCK)
		{
			_bots_unread_completed = bots_unread_completed;
		}
	}

	/**
	 * The warning log is shown only when a bot is added for the first time.
	 */
	void addDocLimitExceededBot(LSBot bot)
	{
		synchronized (_doc_limit_exceeded_bots)
		{
			if (!_doc_limit_exceeded_bots.contains(bot))
			{
				_doc_limit_exceeded_bots.add(bot);
				_searcher.displayWarningLogWhenNecessary();
			}
		}
	}

	/**
	 * Returns the live list, not a copy. The lock covers only the return.
	 */
	public List<LSBot> getDocLimitExceededBots()
	{
		synchronized (_doc_limit_exceeded_bots)
		{
			return _doc_limit_exceeded_bots;
		}
	}

    Network getNetwork()
	{
		synchronized (NET_LOCK)
		{
			return _net;
		}
	}

	void setNetwork(Network net)
	{
		synchronized (NET_LOCK)
		{
			_net = net;
		}
	}

	public Analyzer getAnalyzer()
	{
		return _analyzer;
	}

	////////////////////////////////////////////////////////////////////////
	///////////////////  PRIVATE SEARCH METHODS //////////////////////////
	////////////////////////////////////////////////////////////////////////

	public void emergencyStop()
	{
		//first stop the LSBots and the Analyzer from doing
		//more work (so they don't continue to produce stuff
		//which will make lots of output which may itself slow
		//the machine down).
		((AnalyzerImpl) _analyzer).emergencyStop();
		// Stopping the analyzer and the enabled bots first keeps them from producing more output
		// while memory is exhausted. Disabled bots are left alone.
		for (int bot_i = 0; bot_i < _bots.size(); bot_i++)
		{
			LSBotImpl bot = (LSBotImpl) _bots.get(bot_i);
			//let the disabled bots finish what they have already gotten
			if (bot.isEnabled())
			{
				bot.emergencyStop();
			}

		}

		Runtime rt = Runtime.getRuntime();
		rt.gc();

		// Abort is set before unpausing, so any waiting worker sees an aborted task rather than a
		// resumed one.
		_search_task.setAborted(true);
		_search_task.setPaused(false);

		// This runs on the worker thread that caught the OutOfMemoryError. It waits there for
		// every bot and the analyzer before showing the dialog.
		waitTilBotsDone();
		waitTilAnalyzerDone();

		MiscGUI.presentMessageDialog(null, "OUT OF MEMORY!",
				"Ran out of memory! Please rerun with larger java memory setting (-xMx option).",
				SwingUtilities.windowForComponent((LitSearchImpl) _searcher));

		LSUtils.setStatus("OUT OF MEMORY--please rerun with larger java -xMx option");

		//search is over!
	}

	/**
	 *  Figures out how to combine the context with the query.
	 *   
	 *  It does not do any normalization (like trimming) for the actual query.
	 *  
	 * @return the full queries, one per line, with each term combined with the context--
	 * it may be an empty string.
	 */
	public String computeRealQueryTerms(List<String> full_terms, List<String> context, boolean use_context, boolean use_concept_lexicon)
	{
		// Example: with contexts [a, b] and use_context set, the context becomes "(a OR b)", and
		// the term "x y" becomes "(x y) AND (a OR b)" plus a newline. With a single context "a",
		// no parentheses are added around it. An empty term list returns "".
		StringBuilder sb = new StringBuilder();

		String context_term = "";
		if (use_context)
		{
			context_term = StringUtils.joinListToString(context, " OR ", "");
			if (context.size() > 1)
			{
				context_term = '(' + context_term + ')';
			}
		}

		for (int i = 0; i < full_terms.size(); i++)
		{
			String full_term = (String) full_terms.get(i);
			//split into terms by whitespace
			List terms = StringUtil.splitIntoList(full_term);
			// Context is appended only when it is enabled and non-empty. With an empty context
			// list the term goes out without the AND clause and without the outer parentheses.
			boolean adding_context_terms = use_context && context.size() > 0;

			sb.append(expandAliases(terms, use_concept_lexicon, adding_context_terms));
			if (adding_context_terms)
			{
				sb.append(" AND ");
				sb.append(context_term);
			}
			sb.append('\n');
		}

		return sb.toString();
	}

	/**
	 * When context is added, the whole term group is wrapped in parentheses, so operators inside
	 * the term bind before the trailing AND.
	 */
	private String expandAliases(List<String> terms, boolean use_concept_lexicon, boolean adding_context_terms)
	{
		StringBuilder sb = new StringBuilder();
		if (adding_context_terms)
		{
			sb.append('(');
		}

		String term = null;
		boolean has_previous_term = false;
		boolean term_is_op = false;
		for (int i = 0; i < terms.size(); i++)
		{
			term = terms.get(i);
			//we need to continuously update this because the term could
			//be a gene name with parens. Yuck.
			term_is_op = isLogicalOp(stripTerm(term));
			if (has_previous_term)
			{
				sb.append(" ");
			}
			if (!term_is_op)
			{
				term = expandTermWhenNecessary(term, use_concept_lexicon);
			}
			sb.append(term);
			has_previous_term = true;
		}
		if (adding_context_terms)
		{
			sb.append(')');
		}
		return sb.toString();
	}

	/**
	 * Only the stripped inner text is looked up. Leading and trailing parentheses are put back
	 * around the expansion. Example: "(p53)" with aliases [p53, TP53] becomes "((p53 OR TP53))". A
	 * single alias leaves the term unchanged.
	 */
	private String expandTermWhenNecessary(String term, boolean use_concept_lexicon)
	{
		if (!use_concept_lexicon) return term;

		StringBuilder sb = new StringBuilder();

		sb.append(getTermLeadingDelims(term));
		String stripped_term = stripTerm(term);
		if (use_concept_lexicon)
		{
			List<String> aliases = AlfaUtils.getAliases(stripped_term);
			String expanded_term = stripped_term;
			if (aliases.size() > 1)
			{
				// Aliases containing whitespace are quoted, so a multi-word alias stays one term
				// inside the OR group.
				aliases = quotifyWhiteSpaceInAliases(aliases);
				expanded_term = StringUtils.joinListToString(aliases, " OR ", stripped_term);
				expanded_term = '(' + expanded_term + ')';
			}
			sb.append(expanded_term);
		}
		else
		{
			sb.append(stripped_term);
		}
		sb.append(getTermTrailingDelims(term));

		return sb.toString();
	}

	@SuppressWarnings("rawtypes")
	private List<String> quotifyWhiteSpaceInAliases(List aliases)
	{
		List<String> ret_val = new ArrayList<String>();

		for (int i = 0; i < aliases.size(); i++)
		{
			String alias = (String) aliases.get(i);
			Matcher m = WHITE_SPACE_PATTERN.matcher(alias);
			if (m.find())
			{
				ret_val.add('"' + alias + '"');
			}
			else
			{
				ret_val.add(alias);
			}
		}

		return ret_val;
	}

	private String getTermLeadingDelims(String term)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < term.length(); i++)
		{
			char poss_delim = term.charAt(i);
			if (isDelim(poss_delim))
			{
				sb.append(poss_delim);
			}
			else
			{
				break;
			}
		}
		return sb.toString();
	}

	private String getTermTrailingDelims(String term)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = term.length() - 1; i >= 0; i--)
		{
			char poss_delim = term.charAt(i);
			if (isDelim(poss_delim))
			{
				sb.append(poss_delim);
			}
			else
			{
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * This removes every '(' and ')' anywhere in the term, not just at the ends. "a(b)" becomes
	 * "ab".
	 */
	private String stripTerm(String term)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < term.length(); i++)
		{
			char poss_delim = term.charAt(i);
			if (isDelim(poss_delim))
			{
				//do nothing
			}
			else
			{
				sb.append(poss_delim);
			}

		}
		return sb.toString();
	}

	private boolean isDelim(char poss_delim)
	{
		for (int i = 0; i < TERM_DELIMS.length; i++)
		{
			if (TERM_DELIMS[i] == poss_delim)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The match is exact and case-sensitive, so "and" or "Or" are treated as ordinary terms and
	 * expanded.
	 */
	private boolean isLogicalOp(String poss_op)
	{
		for (int i = 0; i < LOGICAL_OPS.length; i++)
		{
			//it is a logical op only if the entire string matches the op
			if (LOGICAL_OPS[i].equals(poss_op))
			{
				return true;
			}
		}
		return false;
	}

	private void setQueryParameters(List<String> queries, List<String> terms, List<String> contexts, int max_num_matches,
			boolean use_context, boolean use_restrict_search, boolean use_aliases, String concept_lexicon, String interaction_lexicon)
	{
		_queries = queries;
		_terms = terms;
		_contexts = contexts;
		_max_num_matches = max_num_matches;
		_use_context = use_context;
		_use_restrict_search = use_restrict_search;
		_use_aliases = use_aliases;
		_concept_lexicon = concept_lexicon;
		_interaction_lexicon = interaction_lexicon;
	}


	@Override
	public synchronized void search(final List<String> queries, final List<String> terms, final List<String> contexts,
			final int max_num_matches, final boolean use_context, final boolean use_restrict_search, final boolean use_aliases,
			final String concept_lexicon, final String interaction_lexicon, final String autosave_loc, final String acf_loc)
	{
		ensureSearchCanProceed(queries, "search");

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// This check is repeated on the worker thread because another search may start
				// between the caller's check and this thread running. An exception thrown here
				// goes to this thread, not to the caller of search().
				if (isSearchInProgress() || isPauseInProgress()) {
					LSUtils.throwIllegalStateException("Attempting to run two searches simultaneously");
				}

				try {
					setSearchInProgress(true);
					setSearchPausable(false);

					setQueryParameters(queries, terms, contexts, max_num_matches, use_context, use_restrict_search,
							use_aliases, concept_lexicon, interaction_lexicon);

					if (queries.isEmpty()) {
						LSUtils.setTimedStatus("No terms given for search.");
						LSUtils.infoLog("No terms given for search.");
						setSearchInProgress(false);
						return;
					}

					List<LSBot> enabled_bots = getBots(true);

					_current_sfl = prepareForGUISearch(enabled_bots.size(), queries.size());

					_searcher.resetQueryMatchesPane();

					Cursor saved_cursor = _searcher.setStateForSearchStart();

					setUserContextConceptLexicon(concept_lexicon);

					QueryResult qr = doSearch(enabled_bots, queries, max_num_matches, contexts, null, interaction_lexicon,
							_searcher.doResultAnalysis(autosave_loc), acf_loc);

					_searcher.setStateForSearchEnd(qr, saved_cursor, false, autosave_loc, false, acf_loc, _current_sfl);
				} catch (OutOfMemoryError e) {
					LSUtils.errorLog("Detected OUT OF MEMORY in SearchManager");
					emergencyStop();
				}
			}
		});

		thread.start();
	}

	/**
	 * Runs the whole search process without a GUI being present.
	 */
	@Override
	public QueryResult searchWithNoGUI(List<String> queries, List<String> terms, List<String> contexts, int max_num_matches,
			String interaction_lexicon, String autosave_loc, String acf_loc)
	{
		ensureSearchCanProceed(queries, "searchWithNoGUI");

		setSearchInProgress(true);
		// The prim setter is used so that no pause-button update reaches the searcher when there
		// is no GUI.
		primSetSearchPausable(false);

		//do the search without any GUI manipulation
		_current_sfl = new NoGUISearchFeedbackListener();
		QueryResult qr;
		// Null or empty queries produce an empty result. endSearch still runs, so the in-progress
		// flags and the listener are cleared.
		if (queries == null || queries.isEmpty()) {
			qr = createEmptyQueryResult();
		} else {
			List<LSBot> enabled_bots = getBots(true);
			prepareForSearch(enabled_bots.size(), _current_sfl);
			qr = doSearch(enabled_bots, queries, max_num_matches, contexts, null, interaction_lexicon, true, acf_loc);
		}
		endSearch(qr, autosave_loc, acf_loc, _current_sfl);

		return qr;
	}

	/**
	 * Null queries count as zero. Only a count strictly above the query limit is rejected.
	 */
	private void ensureSearchCanProceed(List<String> queries, String caller)
	{
		if (isSearchInProgress() || isPauseInProgress()) {
			LSUtils.throwIllegalStateException(caller + "(): Attempting to run two searches simultaneously");
		}

		int max_queries = _searcher.getSearchLimits().getQueryLimit();
		int query_size = 0;
		if (queries != null) {
			query_size = queries.size();
		}
		if (query_size > max_queries) {
			LSUtils.throwIllegalArgumentException(caller + "(): The queries given exceeded the maximum of "
					+ max_queries + " queries.");
		}
	}

	@Override
	public void removeFeedbackListeners()
	{
		if (_current_sfl == null) return;
		addOrRemoveSearchFeedbackListener(_current_sfl, false);
	}

	private void endSearch(QueryResult qr, String autosave_loc, String acf_loc, SearchFeedbackListener sfl)
	{
		// Saving and ACF handling happen before the flags are cleared, so no new search can start
		// while the result is still being written.
		saveNetworkWhenNecessary(qr, autosave_loc);
		_analyzer.manageACFAfterSearch(qr, /*has_acf*/false, acf_loc);

		addOrRemoveSearchFeedbackListener(sfl, false);

		setSearchInProgress(false);
		setPauseInProgress(false); //so we don't try to do a continuePause()
		primSetSearchPausable(false);
	}

	/**
	 * Saves the network of the given result to autosave_loc, if one is given.
	 */
	protected void saveNetworkWhenNecessary(QueryResult qr, String autosave_loc)
	{
		Network net = qr.getNetwork();

		// With no autosave location nothing is written. A null network skips the TSI preparation
		// but is still handed to saveNetwork.
		if (autosave_loc == null) return;

		LSUtils.setStatus("Saving Network...");

		//prepare the net for writing to disk
		if (net != null)
		{
			TextSourceInfoImpl.prepareTSIsForSaving(net);
		}

		AlfaFactory.INSTANCE.getAlfaManager().saveNetwork(autosave_loc, net, false);
		LSUtils.setStatus("Done saving Network.");
	}

	private QueryResult createEmptyQueryResult()
	{
		return _factory.createQueryResult(null, null, null, null, false, /*paused*/false, null, null);
	}

	@Override
	public synchronized void continuePause(final String autosave_loc, final String acf_loc)
	{
		// The call is ignored when a search is running or there is nothing paused to resume.
		if (isSearchInProgress() || !isPauseInProgress()) {
			return;
		}

		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					//we check again because there are a couple of windows when either pause
					//or search could be in progress
					if (isSearchInProgress() || !isPauseInProgress()) {
						return;
					}

					// Clearing the pause flag after setting search-in-progress leaves no moment
					// where neither flag is set and a second resume could pass the check above.
					setSearchInProgress(true);
					setPauseInProgress(false);
					setSearchPausable(true);

					prepareForContinue();

					Cursor saved_cursor = _searcher.setStateForSearchStart();
					QueryResult qr = doContinue(autosave_loc);
					_searcher.setStateForSearchEnd(qr, saved_cursor, /*is_load*/false, autosave_loc,
							/*has_acf*/false, acf_loc, _current_sfl);
				} catch (OutOfMemoryError e) {
					LSUtils.errorLog("Detected OUT OF MEMORY in SearchManager");
					emergencyStop();
				}
			}
		});

		thread.start();
	}

	public synchronized void reanalyze(final Set not_deleted, final String autosave_loc, final String acf_loc,
			final String interaction_lexicon)
	{
		// The call is ignored while a search or another reanalysis is in progress.
		if (isSearchInProgress() || isReanalyzeInProgress()) {
			return;
		}

		LSUtils.setStatus("Beginning reanalysis, please wait...");
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
					//we check again because there are a couple of windows when either reanalyze
					//or search could be in progress
					if (isSearchInProgress() || (isReanalyzeInProgress())) {
						return;
					}

					setSearchInProgress(true);
					setReanalyzeInProgress(true);
					setPauseInProgress(false);
					setSearchPausable(true);

					// Reanalysis reuses the stored query parameters. Only the concept lexicon
					// (taken from the searcher's current setting) and the interaction lexicon
					// change.
					setQueryParameters(_queries, _terms, _contexts, _max_num_matches, _use_context,
							_use_restrict_search, _use_aliases, _searcher.getConceptLexiconName(), interaction_lexicon);

					prepareForContinue();

					Cursor saved_cursor = _searcher.setStateForSearchStart();

					// prepareForContinue has just zeroed the completed-bot count, and
					// prepareForReanalyze sets it back to full. Keep this order.
					prepareForReanalyze(getNumBots(true)); //enabled only
					QueryResult qr = doReanalyze(not_deleted, acf_loc, interaction_lexicon);
					_searcher.setStateForSearchEnd(qr, saved_cursor, /*is_load*/false, autosave_loc,
							/*has_acf*/false, acf_loc, _current_sfl);
				} catch (OutOfMemoryError e) {
					LSUtils.errorLog("Detected OUT OF MEMORY in SearchManager");
					emergencyStop();
				}
			}
		});

		thread.start();
	}

	@Override
	public synchronized void load(final QueryResult starting_vals, final List<String> queries, final List<String> terms,
			final List<String> contexts, final int max_num_matches, final boolean use_context,
			final boolean use_restrict_search, final boolean use_aliases, final String concept_lexicon,
			final List datasources_enabled, final String interaction_lexicon, final boolean has_acf, final String acf_loc)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				if (isSearchInProgress() || isPauseInProgress()) {
					return;
				}

				try {
					setSearchInProgress(true);
					setSearchPausable(true);
					setQueryParameters(queries, terms, contexts, max_num_matches, use_context, use_restrict_search,
							use_aliases, concept_lexicon, interaction_lexicon);
					setBotsEnabled(datasources_enabled);
					_current_sfl = prepareForGUISearch(getNumBots(true), /*num_queries*/0);
					prepareForLoad(starting_vals);

					// If the loaded result still has unread or read items, the search is paused.
					// Those items are then picked up later by continuePause.
					if (!starting_vals.getResultsMap(ResultType.UNREAD).isEmpty()
							|| !starting_vals.getResultsMap(ResultType.READ).isEmpty()) {
						_searcher.pauseSearch();
					}

					Cursor saved_cursor = _searcher.setStateForSearchStart();
					_searcher.displayWarningLogWhenNecessary();
					QueryResult qr = doLoad(starting_vals);
					_searcher.setStateForSearchEnd(qr, saved_cursor, /*is_load*/true, /*autosave_loc*/null,
							has_acf, acf_loc, _current_sfl);
				} catch (OutOfMemoryError e) {
					LSUtils.errorLog("Detected OUT OF MEMORY in SearchManager");
					emergencyStop();
				}
			}
		});

		thread.start();
	}

	/**
	 * Starts the analyzer and the bots, then waits for all of them to finish.
	 * 
	 * @return the result of the search
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private QueryResult doSearch(List<LSBot> enabled_bots, List<String> queries, int max_num_matches, List<String> contexts,
			Network net, String interaction_lexicon, boolean do_result_analysis, String acf_loc)
	{
		//phase 1--get everything read and into bins

		Map url_to_result_map = new HashMap();
		List contexts_in_analysis = null;
		if (getMakeContextNodes())
		{
			contexts_in_analysis = contexts;
		}
		// The analyzer is started before any bot, so it is already listening when the bots begin
		// reporting results.
		_analyzer.analyze(this, do_result_analysis, contexts_in_analysis, net, interaction_lexicon, enabled_bots,
				_search_task, acf_loc);

		////////////////////////////////////////////////////////
		///// phase 2--kickoff bots for retrieving unread results
		////////////////////////////////////////////////////////
		int bot_i;
		for (bot_i = 0; bot_i < enabled_bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) enabled_bots.get(bot_i);
			// Every bot receives the same url_to_result_map.
			bot.doSearch(queries, max_num_matches, url_to_result_map, _search_task);
		}

		//////////////////////////////////////////////////////////
		///// phase 3--wait for the bots to be done and the analyzer to have finished
		///// their work.
		//////////////////////////////////////////////////////////
		waitTilBotsDone();
		waitTilAnalyzerDone();

		return buildQueryResult();
	}

	private QueryResult doContinue(String autosave_loc)
	{
		List<LSBot> bots = getBots(true);
		List contexts_in_analysis = null;
		if (getMakeContextNodes())
		{
			contexts_in_analysis = _contexts;
		}
		//let the analyzer restart
		_analyzer.doContinue(_searcher.doResultAnalysis(autosave_loc), contexts_in_analysis, getNetwork(),
				_interaction_lexicon);

		////////////////////////////////////////////////////////
		// signal the bots to wake up
		////////////////////////////////////////////////////////
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = bots.get(bot_i);

			bot.doContinue();

		}

		waitTilBotsDone();
		waitTilAnalyzerDone();

		return buildQueryResult();
	}

	/**
	 * Both counters are set to the number of enabled bots, so allBotsDone and
	 * isAllUnreadResultsCompleted are already true. Reanalysis does not wait for bots, only for
	 * the analyzer. This must run after prepareForContinue, which resets the completed count to 0.
	 */
	private void prepareForReanalyze(int num_bots)
	{
		setBotsUnreadCompleted(num_bots);
		setBotsCompleted(num_bots);
		if (_current_sfl == null)
		{
			//no listener is registered, so create a GUI search
			//feedback listener
			_current_sfl = new GUISearchFeedbackListener();
			addOrRemoveSearchFeedbackListener(_current_sfl, true);
		}
	}

	/**
	 * We blow away the network and have the analyzer recreate it, along with the
	 * bots recopying all the old stuff.
	 * 
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private QueryResult doReanalyze(Set not_deleted, String acf_loc, String interaction_lexicon)
	{
		List<LSBot> bots = getBots(true);
		List contexts_in_analysis = null;
		if (getMakeContextNodes())
		{
			contexts_in_analysis = _contexts;
		}
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBotImpl bot = (LSBotImpl) bots.get(bot_i);

			bot.prepareForReanalyze(_search_task);

		}

		// The lexicon and the interaction aliases are reset before the analyzer runs, so it
		// rebuilds the network with the current lexicon.
		ConceptLexiconManager.INSTANCE.resetLexicon();

		//let the interaction extraction system re-get the aliases
		ExtractInteractionsUtil.initialize();

		//blow away the network, the analyzer will recreate it
		setNetwork(null);

		//	super quick analysis, just regenerate the network
		_analyzer.reanalyze(not_deleted, contexts_in_analysis, getNetwork(), interaction_lexicon, acf_loc);

		waitTilAnalyzerDone();

		return buildQueryResult();
	}

	private QueryResult doLoad(QueryResult start_vals)
	{
		List<LSBot> bots = getBots(true);

		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = bots.get(bot_i);
			((LSBotImpl)bot).prepareForLoad(start_vals, _search_task);
		}

		//start the analyzer first
		_analyzer.doLoad(start_vals, this, bots, _search_task);
		// The analyzer-completed flag is set here rather than by the analyzerCompleted callback.
		// waitTilAnalyzerDone therefore does not block on it during a load.
		_analyzer_completed = true;

		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = bots.get(bot_i);
			bot.doLoad(start_vals, _search_task);
		}

		waitTilBotsDone();
		waitTilAnalyzerDone();

		return buildQueryResult();
	}

	private QueryResult buildQueryResult()
	{
		// An aborted search covers both a pause and a stop. The result counts as paused only when
		// the task is also flagged paused.
		if (getSearchAborted())
		{
			//something paused, so don't display the search is completed mesasage.
			/*
			 * This should be set to null, since it's flagged that this batch of
			 * results has not actually completed yet.
			 */
			_searcher.displaySearchInProgress(null, -1);
		}

		Map unread_results = getAllUnreadResults();
		Map read_results = getAllReadResults();
		Map completed_results = getAllCompletedResults();

		//this uses a map of string keys to QueryMatches as values.
		//is_paused will be set if the user aborted.
		//bot_disconnected_names will be a list of bot names that got disconnected
		//during the beginning of the search
		boolean search_aborted = getSearchAborted();
		List doc_limit_exceeded_bot_names = mapDocLimitExceededBotsToNames();
		return _factory.createQueryResult(completed_results, read_results, unread_results, getNetwork(),
				search_aborted, (search_aborted && _search_task.isPaused()), botToBotNames(_disconnected_bots),
				doc_limit_exceeded_bot_names);
	}

	/**
	 * Only the completed-bot count is reset. The unread-completed count carries over from before
	 * the pause.
	 */
	private void prepareForContinue()
	{
		// The searcher resets the current task instead of creating a new one, unlike
		// prepareForSearch.
		_searcher.resetSearchTask();
		setSearchAborted(false);
		_analyzer_completed = false;
		setBotsCompleted(0);
	}

	/**
	 * Notably _bots_completed not reset because they were never done in the first place
	 *  
	 * @param starting_vals
	 */
	@SuppressWarnings("unchecked")
	private void prepareForLoad(QueryResult starting_vals)
	{
		rebuildUnreadableURLsList(starting_vals);
		rebuildDocLimitExceededBots(starting_vals);
		// The disconnected list is replaced by a new list rather than cleared, so references
		// obtained earlier from getDisconnectedBots keep the old contents.
		_disconnected_bots = botNamesToBots(starting_vals.getDisconnectedBotNames());
		setSearchPausable(true);
		setNetwork(starting_vals.getNetwork());
	}

	@SuppressWarnings("unchecked")
	private SearchFeedbackListener prepareForGUISearch(int num_bots, int num_queries)
	{
		SearchFeedbackListener sfl = new GUISearchFeedbackListener();

		prepareForSearch(num_bots, sfl);

		// Each display-progress counter restarts for the new GUI search. _last_editor_loc is fed
		// back to displaySearchInProgress on each call.
		_last_editor_loc = 0;
		_display_queries_completed = 0;
		_all_queries_displayed = false;
		_display_analyzed_percentage = false;
		_all_articles_read_displayed = false;
		_num_queries = num_queries;
		_query_to_num_bots_map.clear();

		return sfl;
	}

	/**
	 * Each search gets a fresh Task, so an abort or pause from an earlier search cannot carry
	 * over.
	 */
	private void prepareForSearch(int num_bots, SearchFeedbackListener sfl)
	{
		startNewSearchTask();
		setSearchAborted(false);
		_doc_limit_exceeded_bots.clear();
		_analyzer_completed = false;
		_disconnected_bots.clear();
		_unreadable_urls.clear();
		_total_search_bots = num_bots;
		setBotsUnreadCompleted(0);
		setBotsCompleted(0);

		setNetwork(null);

		// The listener is added last, after the counters are zeroed, so no callback can count
		// against stale values.
		addOrRemoveSearchFeedbackListener(sfl, true);
	}

	@SuppressWarnings("unchecked")
	private Map getAllCompletedResults()
	{
		Map results = new HashMap();

		List<LSBot> bots = getBots(true);
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) bots.get(bot_i);
			results.put(bot.getName(), bot.getCompletedResults());
		}

		return results;
	}

	@SuppressWarnings("unchecked")
	private Map getAllReadResults()
	{
		Map results = new HashMap();

		List bots = getBots(true);
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) bots.get(bot_i);
			results.put(bot.getName(), bot.getReadResults());
		}

		return results;
	}

	@SuppressWarnings("unchecked")
	private Map getAllUnreadResults()
	{
		Map results = new HashMap();

		List<LSBot> bots = getBots(true);
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) bots.get(bot_i);
			results.put(bot.getName(), bot.getAllUnreadResults());
		}

		return results;
	}

	private int getNumUnreadResults()
	{
		int results = 0;

		List<LSBot> bots = getBots(true);
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) bots.get(bot_i);
			int unread = bot.getNumUnreadTextResults();
			results += unread;
		}

		return results;
	}

	private int getNumAnalyzed()
	{
		int results = 0;

		List<LSBot> bots = getBots(true);
		for (int bot_i = 0; bot_i < bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) bots.get(bot_i);
			results += bot.getNumAnalyzed();
		}

		return results;
	}

	/**
	 * This uses >= rather than ==. With _total_search_bots at 0 it is true at once.
	 */
	@Override
	public boolean allBotsDone()
	{
		return (getBotsCompleted() >= _total_search_bots);
	}

	/**
	 * This polls every 50 ms with no timeout and ignores interrupts. It returns only after every
	 * bot has reported LSBotCompleted. The abort state of the task is then copied into
	 * _search_aborted.
	 */
	private void waitTilBotsDone()
	{
		while (!allBotsDone()) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}

		if (aborted()) {
			setSearchAborted(true);
		}
	}

	private void waitTilAnalyzerDone()
	{
		while (!_analyzer_completed) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
			}
		}

		if (aborted()) {
			setSearchAborted(true);
		}
	}

	private boolean aborted()
	{
		return _search_task.isAborted();
	}


	/**
	 * Returns whether all unread results are completed. IF the search has been
	 * stopped, we return true.
	 */
	private boolean isAllUnreadResultsCompleted()
	{
		// An aborted task counts as complete, so listeners still make the search pausable after a
		// stop.
		if (aborted() || getBotsUnreadCompleted() >= _total_search_bots) return true;
		return false;
	}

	private void addUnconnectedBotWhenNecessary(LSBot bot)
	{
		synchronized (_disconnected_bots)
		{
			if (!_disconnected_bots.contains(bot))
			{
				_disconnected_bots.add(bot);
				_searcher.displayWarningLogWhenNecessary();
			}
		}
	}

	/**
	 * Adds a URL to the set of unreadable URLs, if not already there.
	 */
	void addUnreadableURLWhenNecessary(String url)
	{
		synchronized (_unreadable_urls)
		{
			if (!_unreadable_urls.contains(url))
			{
				_unreadable_urls.add(url);
				_searcher.displayWarningLogWhenNecessary();
			}
		}
	}

	/**
	 * Duplicate URLs are added only once. Only READ results are examined.
	 */
	private void rebuildUnreadableURLsList(QueryResult qr)
	{
		List<TextResult> results = qr.getResults(ResultType.READ);
		if (results == null) return;

		for (int i = 0; i < results.size(); i++)
		{
			TextResult tr = (TextResult) results.get(i);
			if (!tr.wasContentReadable())
			{
				String url = tr.getURL();
				if (!_unreadable_urls.contains(url))
				{
					_unreadable_urls.add(url);
				}
			}
		}
	}

	/**
	 * Names with no matching bot are skipped silently. The list from the result must not be null.
	 */
	private void rebuildDocLimitExceededBots(QueryResult qr)
	{
		List<String> bot_names = qr.getDocLimitExceededBotNames();
		if (bot_names.isEmpty()) return;

		for (int i = 0; i < bot_names.size(); i++) {
			String name = (String) bot_names.get(i);

			LSBot bot = findBot(name);
			if (bot == null)
			{
				continue;
			}
			_doc_limit_exceeded_bots.add(bot);
		}
	}

	private List<String> mapDocLimitExceededBotsToNames()
	{
		List<String> names = new ArrayList<String>();

		for (int i = 0; i < _doc_limit_exceeded_bots.size(); i++)
		{
			LSBot bot = _doc_limit_exceeded_bots.get(i);
			names.add(bot.getName());
		}

		return names;
	}

	private void startNewSearchTask()
	{
		_search_task = new TaskImpl();
		_searcher.setSearchTask(_search_task);
	}

	/**
	 * Does the work of saving the search results.
	 * 
	 * Performs an early exit if the file cannot be opened for writing.
	 *  
	 * @param main_save_url
	 * @param qr
	 * @param acf_loc
	 * @return true if the saving was successful.
	 */
	@Override
	public boolean saveSearchResults(String main_save_url, QueryResult qr, String acf_loc)
	{
		//use our proxy setup when saving to a net URL
		OutputStream main_save_url_as_stream = LSIURLUtils.getOutputStreamFromStringURL(main_save_url,
				LSFactory.INSTANCE.getLSManager().getProxyInfo().getProxy());

		if (main_save_url_as_stream == null) {
			String msg = "Couldn't open the location to save to = '" + main_save_url + "'";
			LSUtils.setStatus(msg);
			LSUtils.errorLog(msg);
			return false;
		}

		//save the ACF first
		_analyzer.copyLocalACFWhenNeeded(main_save_url, acf_loc, qr.isPaused());

		PrintWriter pw = new PrintWriter(main_save_url_as_stream);

		LSIXMLUtils.outputXMLHeader(pw, "litsearch");
		String indent = LSIXMLUtils.INDENT_INCREMENT;
		// The query parameters written here are the ones last stored by setQueryParameters, not
		// values taken from qr.
		LSIXMLUtils.saveElements(pw, _terms, "terms", "value", indent, /*nest_single_elem*/true);
		LSIXMLUtils.saveElements(pw, _contexts, "context", "value", indent, /*nest_single_elem*/true);
		LSIXMLUtils.saveElements(pw, _queries, "queries", "value", indent, /*nest_single_elem*/true);
		LSIXMLUtils.saveElement(pw, _concept_lexicon, "concept-lexicon", "value", indent);
		LSIXMLUtils.saveElement(pw, _interaction_lexicon, "interaction-lexicon", "value", indent);
		LSIXMLUtils.saveElement(pw, Boolean.valueOf(_use_context), "use-context", "value", indent);
		LSIXMLUtils.saveElement(pw, Boolean.valueOf(_use_restrict_search), "restrict-search", "value", indent);
		LSIXMLUtils.saveElement(pw, Boolean.valueOf(_use_aliases), "use-aliases", "value", indent);
		LSIXMLUtils.saveElement(pw, Boolean.valueOf(getMakeContextNodes()), "make-context-nodes", "value",
				indent);
		LSIXMLUtils.saveElement(pw, new Integer(_max_num_matches), "max-num-matches", "value", indent);
		LSIXMLUtils.saveElements(pw, qr.getDisconnectedBotNames(), "engines-down", "value", indent);
		LSIXMLUtils.saveElements(pw, qr.getDocLimitExceededBotNames(), "doc-limit-exceeded-bot-names", "value",
				indent);
		LSIXMLUtils.saveElements(pw, getBotsEnabledNames(), "engines-enabled", "value", indent);

		LSPersistUtils.saveSaveables(pw, qr.getResults(ResultType.UNREAD), "unread-results", indent);
		LSPersistUtils.saveSaveables(pw, qr.getResults(ResultType.READ), "read-results", indent);
		LSPersistUtils.saveSaveables(pw, qr.getResults(ResultType.COMPLETED), "completed-results", indent);

		LSUtils.infoLog("Load File, unread = " + qr.getResults(ResultType.UNREAD).size());
		LSUtils.infoLog("Load File, read = " + qr.getResults(ResultType.READ).size());
		LSUtils.infoLog("Load File, completed = " + qr.getResults(ResultType.COMPLETED).size());

		LSIXMLUtils.finishXMLOutput(pw, "litsearch");

		// The network is written after the XML streams are closed. It goes to the same location as
		// main_save_url with the suffix replaced by "alfa".
		LSIXMLUtils.closeStreamsAndWriters(main_save_url_as_stream, pw);

		if (qr.hasResults(ResultType.COMPLETED)) {
		}
		Network net = qr.getNetwork();
		if (net != null)
		{
			TextSourceInfoImpl.prepareTSIsForSaving(net);

			//write this to the same url as the main, but an alfa suffix
			String alfa_loc_url = URLUtils.replaceURLNameSuffix(main_save_url, "alfa");
			AlfaFactory.INSTANCE.getAlfaManager().saveNetwork(alfa_loc_url, net, false);
		}

		return true;
	}

	@Override
	public void setUserContextConceptLexicon(String concept_lexicon_name)
	{
		ConceptLexiconManager.INSTANCE.setConceptLexicon(concept_lexicon_name);
	}

	/**
	 * Updates the status line and the progress bar with the search progress.
	 */
	protected void updateDisplayFeedback()
	{
		// articles_read includes the analyzed ones, and total_articles adds the unread ones on
		// top. So analyzed <= read <= total holds as long as the bot counts are non-negative.
		int articles_analyzed = getNumAnalyzed();
		int articles_read = _analyzer.getNumReadArticles() + articles_analyzed;
		int total_articles = getNumUnreadResults() + articles_read;

		StringBuilder sb = new StringBuilder();

		// The query counter appears only when there is more than one query. It is still appended
		// on the call where it first equals _num_queries, and is left out from then on.
		if ((_display_queries_completed <= _num_queries) && (!_all_queries_displayed)) {
			if (_num_queries > 1) {
				//don't display this if only one query is involved as it's useless
				//and clutters the effect a bit
				if (_display_queries_completed == _num_queries) {
					_all_queries_displayed = true;
				}

				sb.append("Completed Queries:");
				sb.append(_display_queries_completed);
			}
		}

		// The read count drops out of the status after the first call where every article has been
		// read. The analyzed count keeps showing as long as it does not exceed the total.
		if (articles_read <= total_articles && (!_all_articles_read_displayed))
		{
			if (articles_read == total_articles)
			{
				_all_articles_read_displayed = true;
			}

			sb.append(" Articles Read:");
			sb.append(articles_read);
			sb.append('/');
			sb.append(total_articles);
		}

		if (articles_analyzed <= total_articles)
		{
			sb.append(" Articles Analyzed:");
			sb.append(articles_analyzed);
			sb.append('/');
			sb.append(total_articles);
		}

		LSUtils.setStatus(sb.toString());

		//// now update the progress bar
		int percent_read;
		// While reading is still going on, the bar shows the read fraction. Once every article has
		// been read, and there was at least one, the flag latches and all later calls show the
		// analyzed fraction instead. Example: 3 analyzed, 5 read by the analyzer and 12 unread
		// gives 8 read out of 20, so 40%. Later, with 15 of 20 analyzed, it shows 75%. With a
		// total of 0 the float division yields NaN, and the int cast turns that into 0.
		if (articles_read <= total_articles && (!_display_analyzed_percentage))
		{
			percent_read = (int) (((float) articles_read / (float) total_articles) * 100);
			if ((articles_read == total_articles) && total_articles > 0)
			{
				_display_analyzed_percentage = true;
			}
		}
		else
		{
			percent_read = (int) (((float) articles_analyzed / (float) total_articles) * 100);
		}

		setProgressBar(percent_read);
	}

	/**
	 * Returns a new list in _bots order, so callers may change it without affecting _bots.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<LSBot> getBots(boolean enabled_only)
	{
		List<LSBot> results = new ArrayList<LSBot>();
		for (int bot_i = 0; bot_i < _bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) _bots.get(bot_i);
			if (!enabled_only || bot.isEnabled())
			{
				results.add(bot);
			}
		}

		return results;
	}

	@Override
	public int getNumBots(boolean enabled_only)
	{
		int num = 0;
		for (int bot_i = 0; bot_i < _bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) _bots.get(bot_i);
			if (!enabled_only || bot.isEnabled())
			{
				num++;
			}
		}

		return num;
	}

	/**
	 * A null list throws. Bots whose names are missing from the list are disabled. Names must
	 * match exactly, unlike the case-insensitive findBot. Returns true if at least one bot ended
	 * up enabled.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public boolean setBotsEnabled(List enable_list)
	{
		if (enable_list == null)
		{
			LSUtils.throwIllegalArgumentException("searchManagerImpl.setBotsEnabled(): enable_list was null!");
		}

		boolean ret_val = false;
		for (Iterator<LSBot> bot_it = _bots.iterator(); bot_it.hasNext();)
		{
			LSBot bot = (LSBot) bot_it.next();
			boolean enable = enable_list.contains(bot.getName());
			bot.setEnabled(enable);
			if (enable)
			{
				ret_val = true;
			}
		}

		return ret_val;
	}

	private List<String> getBotsEnabledNames()
	{
		List<String> results = new ArrayList<String>();
		for (int bot_i = 0; bot_i < _bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) _bots.get(bot_i);
			if (bot.isEnabled())
			{
				results.add(bot.getName());
			}
		}

		return results;
	}

	/**
	 * 
	 * @param name
	 * @return
	 *    The bot with the name if it exists, null if not.
	 */
	@Override
	public LSBot findBot(String name)
	{
		// Matching is case-insensitive and the first match wins. Because addBotWhenNeeded uses
		// this, names that differ only in case count as duplicates.
		for (int bot_i = 0; bot_i < _bots.size(); bot_i++)
		{
			LSBot bot = (LSBot) _bots.get(bot_i);
			if (StringUtils.stringEqual(bot.getName(), name, /*case_sensitive*/false))
			{
				return bot;
			}
		}

		return null;
	}

	/**
	 * Converts the given bots to bot names
	 */
	private List<String> botToBotNames(List<LSBot> bots)
	{
		List<String> results = new ArrayList<String>(bots.size());

		for (Iterator<LSBot> bot_it = bots.iterator(); bot_it.hasNext();)
		{
			LSBot bot = (LSBot) bot_it.next();
			results.add(bot.getName());
		}

		return results;
	}

	/**
	 * Converts the given bot-names to bots
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List<LSBot> botNamesToBots(List<String> bot_names)
	{
		// Unknown names are logged and dropped, so the result may be shorter than the input.
		List<LSBot> results = new ArrayList<LSBot>(bot_names.size());

		for (Iterator<String> bn_it = bot_names.iterator(); bn_it.hasNext();)
		{
			String bot_name = bn_it.next();

			LSBot bot = findBot(bot_name);
			if (bot == null)
			{
				LSUtils.errorLog("SearchManagerImpl.botNamesToBots(): Found a bot name '"
						+ bot_name + "' with no corresponding LSBot.");
				continue;
			}
			results.add(bot);
		}

		return results;
	}

	@Override
	public SearchLimits getSearchLimits()
	{
		return _searcher.getSearchLimits();
	}

	@Override
	public String mapNameToDisplayName(String name)
	{
		LSBot bot = findBot(name);
		if (bot == null)
		{
			return null;
		}

		return bot.getDisplayName();
	}

	/**
	 * Adds the listener to (or removes it from) the analyzer and the enabled bots.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void addOrRemoveSearchFeedbackListener(SearchFeedbackListener sfl, boolean do_listen)
	{
		// Removing the current listener also clears _current_sfl.
		if (do_listen)
		{
			_analyzer.addAnalyzerListener(sfl);
		}
		else
		{
			_analyzer.removeAnalyzerListener(sfl);
			if (sfl == _current_sfl)
			{
				_current_sfl = null;
			}
		}

		// Only bots enabled at the time of the call are touched. Adding and removing a listener
		// therefore need the same enabled set.
		for (Iterator bot_i = _bots.iterator(); bot_i.hasNext();)
		{
			LSBot bot = (LSBot) bot_i.next();
			if (bot.isEnabled())
			{
				if (do_listen)
				{
					bot.addSearchStateListener(sfl);
				}
				else
				{
					bot.removeSearchStateListener(sfl);
				}
			}
		}
	}

	@Override
	public void createLSBots(Document doc)
	{
		//limits are established unless the search limits allow no-limit searching.
		boolean establish_limits = !_searcher.getSearchLimits().isNoLimitSearching();

		// pubmedbot elements are read before bot elements. A bot whose settings fail to read is
		// discarded. A later bot with a name already in use is skipped.
		NodeList nodes = doc.getElementsByTagName("pubmedbot");
		int cnt = nodes.getLength();
		for (int i = 0; i < cnt; i++)
		{
			Element elem = (Element) nodes.item(i);
			LSBot lsb = _factory.createPubMedLSBot(this, establish_limits, false);
			if (lsb.readSettings(elem, _searcher.getSearchLimits()))
			{
				addBotWhenNeeded(lsb);
			}
		}

		nodes = doc.getElementsByTagName("bot");
		cnt = nodes.getLength();
		for (int i = 0; i < cnt; i++)
		{
			Element elem = (Element) nodes.item(i);
			LSBot lsb = _factory.createLSBot(this, establish_limits, true);
			if (lsb.readSettings(elem, _searcher.getSearchLimits()))
			{
				addBotWhenNeeded(lsb);
			}
		}
	}

	/**
	 * Adds the bot if there isn't another bot with the same name
	 * 
	 * @param bot
	 */
	private void addBotWhenNeeded(LSBot bot)
	{
		// The first bot with a given name is kept. Later ones are logged and dropped.
		LSBot dup_bot = findBot(bot.getName());
		if (dup_bot != null)
		{
			LSUtils.errorLog("SearchManagerImpl.addBotWhenNeeded(): "
					+ "Found a bot with a duplicate name for '" + bot.getName() + "'. Skipping.");
		}
		else {
			_bots.add(bot);
		}
	}

	private void setProgressBar(int percent)
	{
		if (_searcher.hasGUI())
		{
			LSUtils.setProgressBar(percent);
		}
	}

	//////////////////////////////////////////////////////////////////////
	/////////////////// PRIVATE CLASSES ////////////////////////
	//////////////////////////////////////////////////////////////////////

	/**
	 * This feedback class runs the search with a GUI. 
	 */
	private class GUISearchFeedbackListener implements SearchFeedbackListener
	{

		@SuppressWarnings("unchecked")
		@Override
		public void LSBotUnreadResultsCompletedForQuery(LSBot bot, String query)
		{
			// Counts, per query, how many bots have finished its unread results. Example: with 3
			// search bots, the third call for a query displays it and advances
			// _display_queries_completed.
			int bots_done_with_query;
			synchronized (_query_to_num_bots_map) {
				Integer bots_done_with_query_obj = (Integer) _query_to_num_bots_map.get(query);
				if (bots_done_with_query_obj == null) {
					bots_done_with_query = 0;
				}
				else {
					bots_done_with_query = bots_done_with_query_obj.intValue();
				}

				bots_done_with_query++;
				_query_to_num_bots_map.put(query, new Integer(bots_done_with_query));
			}

			if (bots_done_with_query >= _total_search_bots) {
				//then all the bots are now completely done with this query and their
				//results can be analyzed and put into the components now.
				//first, let's show the query again for when the matches will have been analyzed
				_last_editor_loc = _searcher.displaySearchInProgress(query, _last_editor_loc);

				_display_queries_completed++;
			}

			updateDisplayFeedback();
		}

		@Override
		public void LSBotUnreadResultsCompleted(LSBot bot)
		{
			// Once every bot has finished its unread phase, or the task is aborted, the search
			// becomes pausable.
			synchronized (BOTS_UNREAD_COMPLETED_LOCK)
			{
				setBotsUnreadCompleted(getBotsUnreadCompleted() + 1);
			}
			if (bot.isDataSourceUnavailable()) {
				addUnconnectedBotWhenNecessary(bot);
			}

			if (isAllUnreadResultsCompleted()) {
				//ok, this pause flag has a shelf life of one search call
				setSearchPausable(true);
				_searcher.displaySearchInProgress(null, -1);
			}
		}

		@Override
		public void LSBotReadInMatch(LSBot bot, TextResult tr)
		{
			updateDisplayFeedback();
		}

		@Override
		public void LSBotCompleted(LSBot bot)
		{
			synchronized (BOTS_COMPLETED_LOCK)
			{
				setBotsCompleted(getBotsCompleted() + 1);
			}
			updateDisplayFeedback();

			LSUtils.infoLog("BOT " + bot.getName() + " finished.");
		}

		@Override
		public void analyzedMatch(TextResult tr, Network net)
		{
			updateDisplayFeedback();
		}

		@Override
		public void analyzerCompleted()
		{
			// waitTilAnalyzerDone polls this flag.
			_analyzer_completed = true;
		}
	}

	/**
	 * This is the listener that runs when the search is happening without any GUI
	 * running.
	 * 
	 *
	 */
	private class NoGUISearchFeedbackListener implements SearchFeedbackListener
	{

		@Override
		public void LSBotUnreadResultsCompletedForQuery(LSBot bot, String query)
		{
			//don't care about this
		}

		@Override
		public void LSBotUnreadResultsCompleted(LSBot bot)
		{
			synchronized (BOTS_UNREAD_COMPLETED_LOCK)
			{
				setBotsUnreadCompleted(getBotsUnreadCompleted() + 1);
			}
			if (bot.isDataSourceUnavailable()) {
				addUnconnectedBotWhenNecessary(bot);
			}

			if (isAllUnreadResultsCompleted()) {
				//ok, this pause flag has a shelf life of one search call
				setSearchPausable(true);
				//no searching screen to display!
			}
		}

		@Override
		public void LSBotReadInMatch(LSBot bot, TextResult tr)
		{
			//don't care about this
		}

		@Override
		public void LSBotCompleted(LSBot bot)
		{
			synchronized (BOTS_COMPLETED_LOCK)
			{
				setBotsCompleted(getBotsCompleted() + 1);
			}
			//no GUI updating!

			LSUtils.infoLog("BOT " + bot.getName() + " finished.");
		}

		@Override
		public void analyzedMatch(TextResult tr, Network net)
		{
			//not really needed in the non-GUI context
		}
		
		/**
		 * Marks the analyzer as completed.
		 */
		@Override
		public void analyzerCompleted()
		{
			_analyzer_completed = true;
		}
	}
}

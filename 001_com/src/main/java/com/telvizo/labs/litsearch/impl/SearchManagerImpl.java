/*
 * Coordinates literature searches run by a list of search nodes loaded from XML: it builds Boolean
 * query text, starts search, reanalysis, load and save work on new threads, and gathers each
 * node's links, tags and sources into SearchResults. A search first resets shared state and
 * registers a listener with the runner and the enabled nodes. It then starts the runner, has each
 * node execute, and polls until the done count reaches queryCount and the volatile finished flag
 * is set, before collecting results. Flags and counters that other threads change are each guarded
 * by their own lock object, and flag changes are pushed to toggle and flag listeners.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.lsiutils.impl.TaskImpl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchRunner;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.event.CombinedListener;
import com.telvizo.labs.litsearch.event.FlagListener;
import com.telvizo.labs.litsearch.event.ToggleListener;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;
import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;

import java.awt.Component;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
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
 * Implements SearchOptions; the window passed to the constructor receives busy, refresh, progress
 * and cancel calls throughout a search.
 */
public class SearchManagerImpl implements SearchOptions {

    /**
     * Words that buildTerm copies unchanged instead of expanding with aliases; matching is exact
     * and case-sensitive, so "and" is treated as an ordinary term.
     */
    private static final String[] BOOLEAN_OPERATORS = {"AND", "OR", "NOT"};

    private static final char[] PARENTHESES = {'(', ')'};

    /**
     * Matches a single whitespace character; quoteTerms only needs to know whether one is present.
     */
    private static final Pattern WHITESPACE = Pattern.compile("\\s");

    /**
     * Each lock is a separate instance made with new Boolean, so the eight flags never share a
     * monitor the way Boolean.TRUE would.
     */
    private final Boolean searchInProgressLock = new Boolean(true);

    private final Boolean pauseInProgressLock = new Boolean(true);

    private final Boolean reanalyzeInProgressLock = new Boolean(true);

    private final Boolean searchPausableLock = new Boolean(true);

    private final Boolean stopLock = new Boolean(true);

    private final Boolean loadedLock = new Boolean(true);

    private final Boolean doneLock = new Boolean(true);

    private final Boolean networkLock = new Boolean(true);

    private SearchFactory factory;

    /**
     * Polled by waitForFinished without a lock; volatile makes a write from another thread visible
     * to that loop.
     */
    volatile boolean finished;

    private List<SearchNode> bots;

    /**
     * Number of nodes expected to report; isExpanded compares doneCount to it and shouldStop
     * compares loadedCount to it.
     */
    int queryCount;

    int completedQueries;

    /**
     * Cleared by startNewSearch at the start of each new search.
     */
    Map queryResults;

    private Task task;

    private com.telvizo.labs.alfa.Network network;

    SearchWindow window;

    private List history;

    private List selection;

    private SearchRunner runner;

    private boolean stopRequested;

    /**
     * Guarded by doneLock and read through getDoneCount; waitForQueries waits for it to reach
     * queryCount.
     */
    private int doneCount;

    private int loadedCount;

    private List selectedBots;

    private boolean readDone;

    /**
     * Used with completedQueries by reportProgress to decide whether the completed-queries figure
     * is shown.
     */
    private int totalQueries;

    private boolean searchInProgress;

    private boolean pauseInProgress;

    private boolean reanalyzeInProgress;

    private boolean searchPausable;

    /**
     * Once-only flags for reportProgress: each is set the first time its figure reaches its total,
     * after which that figure drops out of later messages.
     */
    private boolean articlesReadDone;

    private boolean completedQueriesDone;

    int resultCount;

    private boolean readOnly;

    /**
     * Options kept by setOptions; saveResultsTo writes these fields, not the values passed to a
     * single search call.
     */
    List queries;

    List terms;

    List contexts;

    int maxMatches;

    boolean useContext;

    boolean restrictSearch;

    boolean useAliases;

    private String conceptLexicon;

    private String interactionLexicon;

    /**
     * Created lazily by the add methods; the notify methods return early while they are still
     * null.
     */
    private transient ListenerList toggleListeners;

    private transient ListenerList flagListeners;

    /**
     * The listener currently registered with the runner and the enabled nodes; fireEvent clears it
     * when it is removed.
     */
    CombinedListener combinedListener;

    /**
     * One idle binding per attached component; attaching the same component again replaces its
     * entry.
     */
    private Map componentBindings = new HashMap(2);

    /**
     * Starts with the default factory, an Analyzer as runner, and empty lists and maps; nodes are
     * added later by loadOptions.
     */
    protected SearchManagerImpl(SearchWindow window) {
        super();

        factory = SearchFactory.DEFAULT;

        bots = new ArrayList<SearchNode>();

        queryResults = new HashMap();

        history = new ArrayList();

        selection = new ArrayList();

        runner = new Analyzer();

        selectedBots = new ArrayList<SearchNode>();

        this.window = window;
    }

    /**
     * Reads under pauseInProgressLock so a value written by another thread through
     * setPauseInProgress is seen.
     */
    public final boolean isPauseInProgress() {
        boolean b;

        synchronized (pauseInProgressLock) {
            b = pauseInProgress;
        }

        return b;
    }

    public final boolean setPauseInProgress(boolean newPauseInProgress) {
        boolean oldPauseInProgress;

        // This writes the pauseInProgress field under pauseInProgressLock and notifies flag
        // listeners only when the value changes. Listeners run while the lock is held. Returns the previous value.
        synchronized (pauseInProgressLock) {
            oldPauseInProgress = pauseInProgress;
            pauseInProgress = newPauseInProgress;

            if (newPauseInProgress != oldPauseInProgress) {
                notifyPauseInProgress(newPauseInProgress);
            }
        }

        return oldPauseInProgress;
    }

    /**
     * Returns the flag last set by setSearchPausable or primSetSearchPausable.
     */
    public final boolean isSearchPausable() {
        boolean b;

        synchronized (searchPausableLock) {
            b = searchPausable;
        }

        return b;
    }

    public final boolean setSearchPausable(boolean newSearchPausable) {
        // The searchPausable value is read again under the lock before being sent to window.setBusy.
        boolean oldSearchPausable = primSetSearchPausable(newSearchPausable);

        synchronized (searchPausableLock) {
            window.setBusy(searchPausable);
        }

        return oldSearchPausable;
    }

    /**
     * Changes the flag without calling window.setBusy; searchWithNoGUI and finishSearch use this
     * form so the window is not touched.
     */
    private boolean primSetSearchPausable(boolean newSearchPausable) {
        boolean b;

        synchronized (searchPausableLock) {
            b = searchPausable;
            searchPausable = newSearchPausable;
        }

        return b;
    }

    public final boolean isSearchInProgress() {
        boolean b;

        synchronized (searchInProgressLock) {
            b = searchInProgress;
        }

        return b;
    }

    public final boolean setSearchInProgress(boolean newSearchInProgress) {
        boolean oldSearchInProgress;

        synchronized (searchInProgressLock) {
            oldSearchInProgress = searchInProgress;
            searchInProgress = newSearchInProgress;

            // Toggle listeners are called only on a real change, while searchInProgressLock is held.
            if (newSearchInProgress != oldSearchInProgress) {
                notifyToggleListeners(newSearchInProgress);
            }
        }

        return oldSearchInProgress;
    }

    public final boolean isReanalyzeInProgress() {
        boolean b;

        synchronized (reanalyzeInProgressLock) {
            b = reanalyzeInProgress;
        }

        return b;
    }

    /**
     * Unlike the other setters, a change here notifies no listeners; exportSet reads the flag to
     * skip a second reanalysis.
     */
    public final boolean setReanalyzeInProgress(boolean newReanalyzeInProgress) {
        boolean oldReanalyzeInProgress;

        synchronized (reanalyzeInProgressLock) {
            oldReanalyzeInProgress = reanalyzeInProgress;
            reanalyzeInProgress = newReanalyzeInProgress;
        }

        return oldReanalyzeInProgress;
    }

    /**
     * ListenerList.orDefault is used here so the list exists before the first listener is added.
     */
    public final boolean addToggleListener(ToggleListener l) {
        toggleListeners = ListenerList.orDefault(toggleListeners);

        return toggleListeners.addListener(l);
    }

    /**
     * Each registered ToggleListener is called in list order with the new search-in-progress
     * value.
     */
    private void notifyToggleListeners(boolean searchInProgress) {
        if (toggleListeners == null) {
            return;
        }

        Iterator iter = toggleListeners.listenerIterator();

        while (iter.hasNext()) {
            ((ToggleListener) iter.next()).onToggle(searchInProgress);
        }
    }

    public final boolean addFlagListener(FlagListener l) {
        flagListeners = ListenerList.orDefault(flagListeners);

        return flagListeners.addListener(l);
    }

    /**
     * Passes the new pause-in-progress value to each FlagListener.
     */
    private void notifyPauseInProgress(boolean running) {
        if (flagListeners == null) {
            return;
        }

        Iterator iter = flagListeners.listenerIterator();

        while (iter.hasNext()) {
            ((FlagListener) iter.next()).onFlagChanged(running);
        }
    }

    public final boolean isReadOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean value) {
        readOnly = value;
    }

    /**
     * Returns the live list; addToHistory and restoreSearch change it, and restoreSearch replaces
     * it with a new list.
     */
    public final List getHistory() {
        return history;
    }

    public final List getSelection() {
        return selection;
    }

    /**
     * Set by the waits when the task is aborted and read by collectResults to mark results as
     * stopped; beginSearch and cancelSearch clear it.
     */
    private void setStopRequested(boolean value) {
        synchronized (stopLock) {
            stopRequested = value;
        }
    }

    private boolean isStopRequested() {
        boolean b;

        synchronized (stopLock) {
            b = stopRequested;
        }

        return b;
    }

    /**
     * Read under doneLock because worker threads update the count while the search thread polls
     * it.
     */
    int getDoneCount() {
        int i;

        synchronized (doneLock) {
            i = doneCount;
        }

        return i;
    }

    void setDoneCount(int value) {
        synchronized (doneLock) {
            doneCount = value;
        }
    }

    int getLoadedCount() {
        int i;

        synchronized (loadedLock) {
            i = loadedCount;
        }

        return i;
    }

    void setLoadedCount(int value) {
        synchronized (loadedLock) {
            loadedCount = value;
        }
    }

    /**
     * Adds a node once, holding the list's own monitor, and refreshes the window only when the
     * node was new.
     */
    final void addSelectedBot(SearchNode bot) {
        synchronized (selectedBots) {
            if (!selectedBots.contains(bot)) {
                selectedBots.add(bot);
                window.refresh();
            }
        }
    }

    public final List getAllItems() {
        synchronized (selectedBots) {
            return selectedBots;
        }
    }

    /**
     * Guarded by networkLock; beginSearch and runReanalysis set it to null, and restoreSearch sets
     * it from earlier results.
     */
    final com.telvizo.labs.alfa.Network getNetwork() {
        com.telvizo.labs.alfa.Network rval;

        synchronized (networkLock) {
            rval = network;
        }

        return rval;
    }

    final void setNetwork(com.telvizo.labs.alfa.Network newValue) {
        synchronized (networkLock) {
            network = newValue;
        }
    }

    public final SearchRunner getSettings() {
        return runner;
    }

    /**
     * Clears the analyzer and the results of enabled nodes, requests garbage collection, then
     * marks the task aborted and not paused. The two waits then block until the done count reaches
     * queryCount and finished is set, and because the task is aborted they set stopRequested. The
     * window must be a LitSearchPanel for the dialog's parent lookup.
     */
    public final void handleOutOfMemory() {
        ((Analyzer) runner).reset();

        for (int i = 0; i < bots.size(); ++i) {
            Bot bot = (Bot) bots.get(i);

            if (bot.isEnabled()) {
                bot.clearResults();
            }
        }

        Runtime.getRuntime().gc();
        task.setAborted(true);
        task.setPaused(false);
        waitForQueries();
        waitForFinished();

        MiscGUI.presentMessageDialog(null,
                "OUT OF MEMORY!",
                "Ran out of memory! Please rerun with larger java memory setting (-xMx option).",
                SwingUtilities.windowForComponent((LitSearchPanel) window));

        SearchLog.info("OUT OF MEMORY--please rerun with larger java -xMx option");
    }

    /**
     * Produces one line per query. For a query split into p53, AND, apoptosis with contexts c1 and
     * c2, the line is (p53 AND apoptosis) AND (the two contexts joined with OR). A single context
     * is left without its own parentheses. When useContext is true but contexts is empty, no
     * parentheses or AND clause are added.
     */
    public final String buildQuery(List queryTerms, List contexts, boolean useContext,
            boolean useQueryAliases) {
        StringBuilder rval = new StringBuilder();
        String contextClause = "";

        if (useContext) {
            contextClause = StringUtils.joinListWithString(contexts, " OR ", "");

            if (contexts.size() > 1) {
                contextClause = '(' + contextClause + ')';
            }
        }

        for (int i = 0; i < queryTerms.size(); ++i) {
            String query = (String) queryTerms.get(i);
            List terms = StringUtil.splitIntoList(query);
            // Evaluated per query, so an empty context list turns off both the outer parentheses
            // and the AND clause.
            boolean currContext = useContext && (contexts.size() > 0);
            rval.append(buildTerm(terms, useQueryAliases, currContext));

            if (currContext) {
                rval.append(" AND ");
                rval.append(contextClause);
            }

            rval.append('\n');
        }

        return rval.toString();
    }

    /**
     * Builds one space-separated term; operators pass through unchanged and every other word goes
     * through wrapTerm. With wrapInParens set, the whole term is enclosed in one pair of
     * parentheses.
     */
    private String buildTerm(List terms, boolean useAliases, boolean wrapInParens) {
        StringBuilder term = new StringBuilder();

        if (wrapInParens) {
            term.append('(');
        }

        // Despite its name, this is false only before the first word, so a space goes before every
        // word except the first.
        boolean isFirst = false;

        for (int i = 0; i < terms.size(); ++i) {
            String nakedTerm;
            String curr = (String) terms.get(i);
            // Parentheses are removed only for the operator test, so "(NOT" counts as an operator
            // and is appended as written.
            nakedTerm = stripParentheses(curr);

            boolean isOperator = isOperator(nakedTerm);

            if (isFirst) {
                term.append(" ");
            }

            if (!isOperator) {
                curr = wrapTerm(curr, useAliases);
            }

            term.append(curr);
            isFirst = true;
        }

        if (wrapInParens) {
            term.append(')');
        }

        return term.toString();
    }

    /**
     * With aliases on, a word such as "(p53)" keeps its leading "(" and trailing ")". Between
     * them, the bare word is replaced by a parenthesized OR of its aliases, but only when
     * getAliases returns more than one id. Otherwise the bare word is kept.
     */
    private String wrapTerm(String term, boolean useAliases) {
        if (!useAliases) {
            return term;
        }

        StringBuilder rval = new StringBuilder();
        rval.append(leadingParens(term));
        String nakedTerm = stripParentheses(term);

        if (useAliases) {
            List ids = TextSourceUtils.getAliases(nakedTerm);
            String aliasTerm = nakedTerm;

            if (ids.size() > 1) {
                String joined = StringUtils.joinListWithString(quoteTerms(ids), " OR ", nakedTerm);
                aliasTerm = '(' + joined + ')';
            }

            rval.append(aliasTerm);
        } else {
            rval.append(nakedTerm);
        }

        rval.append(trailingParens(term));
        return rval.toString();
    }

    /**
     * Wraps any alias containing whitespace in double quotes, so "tumor protein" becomes "\"tumor
     * protein\"" and stays one phrase; single-word aliases are copied as they are.
     */
    private List quoteTerms(List terms) {
        List rval = new ArrayList();

        for (int i = 0; i < terms.size(); ++i) {
            String term = (String) terms.get(i);
            Matcher whitespace = WHITESPACE.matcher(term);

            if (whitespace.find()) {
                rval.add('"' + term + '"');
            } else {
                rval.add(term);
            }
        }

        return rval;
    }

    /**
     * Collects the run of '(' or ')' characters at the start of the word; a word made only of
     * parentheses is returned whole.
     */
    private String leadingParens(String term) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < term.length(); ++i) {
            char curr = term.charAt(i);

            if (!isParenthesis(curr)) {
                return sb.toString();
            }

            sb.append(curr);
        }

        return sb.toString();
    }

    /**
     * Scans from the end, so the run of closing characters is returned in reverse order.
     */
    private String trailingParens(String term) {
        StringBuilder sb = new StringBuilder();

        for (int i = term.length() - 1; i >= 0; --i) {
            char curr = term.charAt(i);

            if (!isParenthesis(curr)) {
                return sb.toString();
            }

            sb.append(curr);
        }

        return sb.toString();
    }

    /**
     * Removes every parenthesis, including any inside the word, not just those at the ends.
     */
    private String stripParentheses(String term) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < term.length(); ++i) {
            char curr = term.charAt(i);

            if (!isParenthesis(curr)) {
                sb.append(curr);
            }
        }

        return sb.toString();
    }

    private boolean isParenthesis(char c) {
        for (int i = 0; i < PARENTHESES.length; ++i) {
            if (PARENTHESES[i] == c) {
                return true;
            }
        }

        return false;
    }

    private boolean isOperator(String str) {
        for (int i = 0; i < BOOLEAN_OPERATORS.length; ++i) {
            if (BOOLEAN_OPERATORS[i].equals(str)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Stores the options of the current search so saveResultsTo and searchFor can use them later.
     */
    void setOptions(List queries, List terms, List contexts, int maxMatches, boolean useContext,
            boolean restrictSearch, boolean useAliases, String conceptLexicon, String interactionLexicon) {
        this.queries = queries;
        this.terms = terms;
        this.contexts = contexts;
        this.maxMatches = maxMatches;
        this.useContext = useContext;
        this.restrictSearch = restrictSearch;
        this.useAliases = useAliases;
        this.conceptLexicon = conceptLexicon;
        this.interactionLexicon = interactionLexicon;
    }

    /**
     * Synchronized on the manager; checkSearchStart only logs warnings, so the new thread starts
     * even when another search is running. The caller returns as soon as the thread starts.
     */
    public final synchronized void search(List queries, List terms, List contexts, int maxMatches,
            boolean useContext, boolean restrictSearch, boolean useAliases,
            String conceptLexicon, String interactionLexicon, String saveLoc, String title) {
        checkSearchStart(queries, "search");

        new Thread(new SearchRunnable(this, queries, terms, contexts, maxMatches, useContext, restrictSearch,
                useAliases, conceptLexicon, interactionLexicon, saveLoc, title)).start();
    }

    /**
     * Runs on the calling thread and returns only after both waits finish. With null or empty
     * queries, no node is run and empty results are passed through finishSearch.
     */
    public final SearchResults searchWithNoGUI(List queries, List terms, List contexts, int maxMatches,
            String conceptLexicon, String saveLoc, String title) {
        checkSearchStart(queries, "searchWithNoGUI");
        setSearchInProgress(true);
        primSetSearchPausable(false);
        // A fresh AnalysisListener is stored as combinedListener so finishSearch can remove the
        // same instance.
        combinedListener = new AnalysisListener(this);

        SearchResults rval;

        if ((queries != null) && !queries.isEmpty()) {
            // Enabled nodes only; this local list hides the bots field.
            List bots = getFields(true);
            beginSearch(bots.size(), combinedListener);
            rval = runSearchOn(bots, queries, maxMatches, contexts, null, conceptLexicon, true, title);
        } else {
            rval = buildEmptyResults();
        }

        finishSearch(rval, saveLoc, title, combinedListener);

        return rval;
    }

    /**
     * Logs warnings only and never blocks a start. Null queries count as zero, and the limit is
     * the progress model's total.
     */
    private void checkSearchStart(List queries, String method) {
        if (isSearchInProgress() || isPauseInProgress()) {
            SearchLog.warn(method + "(): Attempting to run two searches simultaneously");
        }

        int total = window.getProgressModel().getTotal();
        int queryCount = 0;

        if (queries != null) {
            queryCount = queries.size();
        }

        if (queryCount > total) {
            SearchLog.warn(method + "(): The queries given exceeded the maximum of " + total + " queries.");
        }
    }

    /**
     * Removing through fireEvent also clears combinedListener, so a later initProgress registers a
     * new counter.
     */
    public final void stopListening() {
        if (combinedListener != null) {
            fireEvent(combinedListener, false);
        }
    }

    /**
     * Results are saved and reported and the listener is removed before the search-in-progress and
     * pause-in-progress flags are cleared. Until then, a new start is logged as simultaneous by checkSearchStart.
     */
    private void finishSearch(SearchResults results, String saveLoc, String title, CombinedListener listener) {
        saveNetworkTo(results, saveLoc);
        runner.reportResults(results, false, title);
        fireEvent(listener, false);
        setSearchInProgress(false);
        setPauseInProgress(false);
        primSetSearchPausable(false);
    }

    /**
     * The network comes from the results' options. Nothing is saved when saveLoc is null, and
     * prepareForSave is skipped when the network is null.
     */
    protected final void saveNetworkTo(SearchResults results, String saveLoc) {
        com.telvizo.labs.alfa.Network net = results.getOptions();

        if (saveLoc == null) {
            return;
        }

        SearchLog.info("Saving Network...");

        if (net != null) {
            SentenceSourceInfo.prepareForSave(net);
        }

        AlfaGlobals.NetworkFactory.getAlfaManager().saveNetwork(saveLoc, net, false);
        SearchLog.info("Done saving Network.");
    }

    /**
     * Every map, list and network argument is null and both stopped flags are false.
     */
    private SearchResults buildEmptyResults() {
        return factory.buildResults(null, null, null, null, false, false, null, null);
    }

    /**
     * The mode and results directory are handed to a SearchStarter on its own thread.
     */
    public final synchronized void setOption(String mode, String resultsDir) {
        // A thread is started only when no search is in progress and a pause is in progress.
        if (isSearchInProgress() || !isPauseInProgress()) {
            return;
        }

        new Thread(new SearchStarter(this, mode, resultsDir)).start();
    }

    public final synchronized void exportSet(Set ids, String title, String resultsDir, String searchTerm) {
        // Reanalysis is skipped while a search or a reanalysis is in progress.
        if (isSearchInProgress() || isReanalyzeInProgress()) {
            return;
        }

        SearchLog.info("Beginning reanalysis, please wait...");
        new Thread(new ProcessSearchRunnable(this, searchTerm, ids, resultsDir, title)).start();
    }

    /**
     * Unlike exportSet and setOption, no in-progress flag is checked here; all arguments go to a
     * RunSearchRunnable on a new thread.
     */
    public final synchronized void applyResults(SearchResults results, List queries, List terms, List contexts,
            int maxMatches, boolean useContext, boolean restrictSearch,
            boolean useAliases, String conceptLexicon, List bots, String interactionLexicon,
            boolean isReadOnly, String saveResultsTarget) {
        new Thread(new RunSearchRunnable(this, queries, terms, contexts, maxMatches, useContext, restrictSearch,
                useAliases, conceptLexicon, interactionLexicon, bots, results, isReadOnly, saveResultsTarget)).start();
    }

    /**
     * The runner is started before any node executes. The same urls map is passed to every node,
     * so links found by one node are visible to the next. Contexts reach the runner only when the
     * manager is read-only; otherwise it gets null.
     */
    SearchResults runSearchOn(List bots, List queries, int maxResults, List contexts,
            com.telvizo.labs.alfa.Network alfaNet, String conceptLexicon, boolean isReadOnly, String saveResultsTarget) {
        Map urls = new HashMap();
        List finalContexts = null;

        if (isReadOnly()) {
            finalContexts = contexts;
        }

        runner.runSearch(this, isReadOnly, finalContexts, alfaNet, conceptLexicon, bots, task, saveResultsTarget);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode curr = (SearchNode) bots.get(i);
            curr.execute(queries, maxResults, urls, task);
        }

        waitForQueries();
        waitForFinished();

        return collectResults();
    }

    /**
     * Applies a filter built from window.containsTerm and the current network, then waits on the
     * same two conditions as a full search before collecting results.
     */
    SearchResults searchFor(String searchTerm) {
        List bots = getFields(true);
        List finalContexts = null;

        if (isReadOnly()) {
            finalContexts = contexts;
        }

        runner.applyFilter(window.containsTerm(searchTerm), finalContexts, getNetwork(), interactionLexicon);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            currBot.isDone();
        }

        waitForQueries();
        waitForFinished();

        return collectResults();
    }

    /**
     * Setting both counts to the given value makes isExpanded and shouldStop true once count is at
     * least queryCount. A TermHitCounter is registered only when no listener is currently held.
     */
    void initProgress(int count) {
        setLoadedCount(count);
        setDoneCount(count);

        if (combinedListener == null) {
            combinedListener = new TermHitCounter(this);
            fireEvent(combinedListener, true);
        }
    }

    /**
     * Each enabled node receives the current task, the lexicons are reset, and the network is
     * cleared before the runner is notified. Only waitForFinished is called here, so the done
     * count is not awaited.
     */
    SearchResults runReanalysis(Set matches, String resultsDir, String searchTerm) {
        List bots = getFields(true);

        List finalContexts = null;

        if (isReadOnly()) {
            finalContexts = contexts;
        }

        for (int i = 0; i < bots.size(); ++i) {
            Bot currBot = (Bot) bots.get(i);
            currBot.updateTask(task);
        }

        ConceptLexiconManager.INSTANCE.resetLexicon();
        InteractionTextUtil.initialize();
        setNetwork(null);
        runner.notifyStart(matches, finalContexts, getNetwork(), searchTerm, resultsDir);
        waitForFinished();

        return collectResults();
    }

    /**
     * Nodes restore their state from the earlier results before the runner publishes them.
     * finished is set before the nodes run, so waitForFinished returns at once, and only the done
     * count is awaited.
     */
    SearchResults analyzeResults(SearchResults previous) {
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            Bot currBot = (Bot) bots.get(i);
            currBot.restoreState(previous, task);
        }

        runner.publishResults(previous, this, bots, task);
        finished = true;

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            currBot.run(previous, task);
        }

        waitForQueries();
        waitForFinished();

        return collectResults();
    }

    /**
     * A requested stop first makes the window call findRow(null, -1). Each result map is keyed by
     * node name, and the paused flag is true only when the search was stopped and the task is
     * paused.
     */
    private SearchResults collectResults() {
        if (isStopRequested()) {
            window.findRow(null, -1);
        }

        Map links = collectLinks();
        Map tags = collectTags();
        Map texts = collectSources();

        boolean isStopped = isStopRequested();
        List botNames = getSelectedBotNames();

        return factory.buildResults(texts, tags, links, getNetwork(), isStopped, isStopped && task.isPaused(),
                namesOf(history), botNames);
    }

    /**
     * Resets the state the waits depend on, so a later search does not begin already stopped or
     * finished.
     */
    void cancelSearch() {
        window.cancel();
        setStopRequested(false);
        finished = false;
        setDoneCount(0);
    }

    /**
     * The order matters: read entries fill selection, selected nodes come from the warnings, and
     * history is rebuilt from the item names. setSearchPausable(true) marks the window busy, and
     * the network comes from the results' options.
     */
    void restoreSearch(SearchResults previous) {
        addReadEntryIds(previous);
        restoreSelectedBots(previous);
        history = namesToNodes(previous.getItems());
        setSearchPausable(true);
        setNetwork(previous.getOptions());
    }

    /**
     * Resets the counters and once-only flags that reportProgress reads. The returned counter is
     * the listener registered for this search, so the caller can remove it later.
     */
    CombinedListener startNewSearch(int botCount, int totalQueries) {
        TermHitCounter counter = new TermHitCounter(this);

        beginSearch(botCount, counter);
        resultCount = 0;
        completedQueries = 0;
        completedQueriesDone = false;
        readDone = false;
        articlesReadDone = false;
        this.totalQueries = totalQueries;
        queryResults.clear();
        return counter;
    }

    /**
     * A new task is created before anything else, and the listener is registered last, after all
     * counters and lists are reset. queryCount is set to the node count, so isExpanded waits for
     * that many done reports.
     */
    private void beginSearch(int botCount, CombinedListener handler) {
        initTask();
        setStopRequested(false);

        selectedBots.clear();
        finished = false;

        history.clear();
        selection.clear();

        queryCount = botCount;

        setLoadedCount(0);
        setDoneCount(0);

        setNetwork(null);

        fireEvent(handler, true);
    }

    /**
     * Keys are node names; addBotWhenNeeded rejects names findNode already matches, so entries do
     * not overwrite each other.
     */
    private Map collectSources() {
        Map texts = new HashMap();
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            texts.put(currBot.getName(), currBot.getSources());
        }

        return texts;
    }

    private Map collectTags() {
        Map tags = new HashMap();
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            tags.put(currBot.getName(), currBot.getTags());
        }

        return tags;
    }

    private Map collectLinks() {
        Map links = new HashMap();
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            links.put(currBot.getName(), currBot.getLinks());
        }

        return links;
    }

    /**
     * Sums getCount over the enabled nodes; reportProgress adds the read progress to this sum to
     * get its total.
     */
    private int sumCounts() {
        int count = 0;
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            count += currBot.getCount();
        }

        return count;
    }

    private int sumIndexes() {
        int count = 0;
        List bots = getFields(true);

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode currBot = (SearchNode) bots.get(i);
            count += currBot.getIndex();
        }

        return count;
    }

    /**
     * True as soon as the done count reaches queryCount; with queryCount zero it is true
     * immediately.
     */
    public final boolean isExpanded() {
        return getDoneCount() >= queryCount;
    }

    // Polls until every enabled bot has reported its queries as done.
    private void waitForQueries() {
        // There is no timeout, and an interrupt is swallowed, so the loop keeps polling every 50
        // ms.
        while (!isExpanded()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }

        if (isTaskAborted()) {
            setStopRequested(true);
        }
    }

    // Polls until the analysis has been marked as finished.
    private void waitForFinished() {
        while (!finished) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ex) {
            }
        }

        if (isTaskAborted()) {
            setStopRequested(true);
        }
    }

    private boolean isTaskAborted() {
        return task.isAborted();
    }

    /**
     * Lets callers stop once the task is aborted or the loaded count has reached queryCount.
     */
    boolean shouldStop() {
        return isTaskAborted() || (getLoadedCount() >= queryCount);
    }

    /**
     * Holds the history list's monitor so concurrent adds cannot duplicate a node; the window
     * refreshes only when a node is added.
     */
    void addToHistory(SearchNode bot) {
        synchronized (history) {
            if (!history.contains(bot)) {
                history.add(bot);
                window.refresh();
            }
        }
    }

    /**
     * The same list also receives entry ids from addReadEntryIds, so messages and ids share one
     * dedup check.
     */
    final void addMessage(String message) {
        synchronized (selection) {
            if (!selection.contains(message)) {
                selection.add(message);
                window.refresh();
            }
        }
    }

    /**
     * Of the entries in READ state, only those whose isReady is false add their id to selection,
     * each id at most once.
     */
    private void addReadEntryIds(SearchResults results) {
        List entries = results.listByState(ReadState.READ);

        if (entries == null) {
            return;
        }

        for (int i = 0; i < entries.size(); ++i) {
            SearchEntry entry = (SearchEntry) entries.get(i);

            if (!entry.isReady()) {
                String id = entry.getId();

                if (!selection.contains(id)) {
                    selection.add(id);
                }
            }
        }
    }

    /**
     * The names come from the results' warnings; names with no matching node are skipped without a
     * log entry. The local list hides the field, hence this.selectedBots.
     */
    private void restoreSelectedBots(SearchResults results) {
        List selectedBots = results.getWarnings();

        if (selectedBots.isEmpty()) {
            return;
        }

        for (int i = 0; i < selectedBots.size(); ++i) {
            String name = (String) selectedBots.get(i);
            SearchNode entry = findNode(name);

            if (entry != null) {
                this.selectedBots.add(entry);
            }
        }
    }

    private List getSelectedBotNames() {
        List rval = new ArrayList();

        for (int i = 0; i < selectedBots.size(); ++i) {
            SearchNode currBot = (SearchNode) selectedBots.get(i);
            rval.add(currBot.getName());
        }

        return rval;
    }

    /**
     * Each search gets its own TaskImpl, which is also given to the window; isTaskAborted and
     * collectResults read this field.
     */
    private void initTask() {
        task = new TaskImpl();
        window.runTask(task);
    }

    /**
     * URI.toURL throws IllegalArgumentException for a URI that is not absolute; a malformed URL is
     * turned into the same exception type. The save then runs on its own thread.
     */
    public final void setSourceUri(URI saveLoc) {
        String saveURL = null;

        try {
            saveURL = normalizeFileUrl(saveLoc.toURL().toExternalForm());
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("saveLoc has an illegal form: " + ex.getMessage());
        }

        GeneralUtils.debugPrint("SAVE URL = " + saveURL);
        new Thread(new SaveResultsTask(this, saveURL)).start();
    }

    public final void setTargetUri(URI loadLoc) {
        String loadURL = null;

        try {
            loadURL = normalizeFileUrl(loadLoc.toURL().toExternalForm());
        } catch (MalformedURLException ex) {
            throw new IllegalArgumentException("loadLoc has an illegal form: " + ex.getMessage());
        }

        new Thread(new LoadUriTask(this, loadURL)).start();
    }

    // Turns "file:/path" into "file:///path".
    private String normalizeFileUrl(String loadURL) {
        final String fileProtocol = "file:/";

        if (loadURL.startsWith(fileProtocol)) {
            int protLen = fileProtocol.length();
            char firstT = loadURL.charAt(protLen);

            if (firstT != '/') {
                return "file:///" + loadURL.substring(protLen);
            }
        }

        return loadURL;
    }

    public final void attachTo(Component component) {
        ComponentIdleBinding binding = new ComponentIdleBinding(this, component);
        componentBindings.put(component, binding);
    }

    /**
     * Returns false without writing when no output stream can be opened. The runner is told of the
     * save before writing starts. Options are written first, then the unread, read and completed
     * entries, and the stream is closed even if writing fails. A network in the results is then
     * saved to the same target with its extension replaced by "alfa".
     */
    boolean saveResultsTo(String saveResultsTarget, SearchResults results, String title) {
        OutputStream ostream = LSIURLUtils.getOutputStreamFromStringURL(saveResultsTarget,
                SearchFactory.DEFAULT.getSource().getProxy().getProxy());

        if (ostream == null) {
            SearchLog.info("Couldn't open the location to save to = '" + saveResultsTarget + "'");
            SearchLog.warn("Couldn't open the location to save to = '" + saveResultsTarget + "'");
            return false;
        }

        runner.matchesFlagged(saveResultsTarget, title, results.isFinished());

        PrintWriter pwriter = new PrintWriter(ostream);
        try {
            LSIXMLUtils.outputXMLHeader(pwriter, "litsearch");
            final String indent = LSIXMLUtils.INDENT_INCREMENT;
            LSIXMLUtils.saveElements(pwriter, terms, "terms", "value", indent, true);
            LSIXMLUtils.saveElements(pwriter, contexts, "context", "value", indent, true);
            LSIXMLUtils.saveElements(pwriter, queries, "queries", "value", indent, true);
            LSIXMLUtils.saveElement(pwriter, conceptLexicon, "concept-lexicon", "value", indent);
            LSIXMLUtils.saveElement(pwriter, interactionLexicon, "interaction-lexicon", "value", indent);
            LSIXMLUtils.saveElement(pwriter, Boolean.valueOf(useContext), "use-context", "value", indent);
            LSIXMLUtils.saveElement(pwriter, Boolean.valueOf(restrictSearch), "restrict-search", "value", indent);
            LSIXMLUtils.saveElement(pwriter, Boolean.valueOf(useAliases), "use-aliases", "value", indent);
            // The read-only flag is stored under the name make-context-nodes.
            LSIXMLUtils.saveElement(pwriter, Boolean.valueOf(isReadOnly()), "make-context-nodes", "value", indent);
            LSIXMLUtils.saveElement(pwriter, new Integer(maxMatches), "max-num-matches", "value", indent);
            LSIXMLUtils.saveElements(pwriter, results.getItems(), "engines-down", "value", indent);
            LSIXMLUtils.saveElements(pwriter, results.getWarnings(), "doc-limit-exceeded-bot-names", "value", indent);
            LSIXMLUtils.saveElements(pwriter, getEnabledBotNames(), "engines-enabled", "value", indent);

            ResultXml.writeElements(pwriter, results.listByState(ReadState.UNREAD), "unread-results", indent);
            ResultXml.writeElements(pwriter, results.listByState(ReadState.READ), "read-results", indent);
            ResultXml.writeElements(pwriter, results.listByState(ReadState.COMPLETED), "completed-results", indent);

            SearchLog.info("Load File, unread = " + results.listByState(ReadState.UNREAD).size());
            SearchLog.info("Load File, read = " + results.listByState(ReadState.READ).size());
            SearchLog.info("Load File, completed = " + results.listByState(ReadState.COMPLETED).size());

            LSIXMLUtils.finishXMLOutput(pwriter, "litsearch");
        } finally {
            LSIXMLUtils.closeStreamsAndWriters(ostream, pwriter);
        }

        if (results.hasState(ReadState.COMPLETED)) {
        }

        com.telvizo.labs.alfa.Network alfaNet = results.getOptions();

        if (alfaNet != null) {
            SentenceSourceInfo.prepareForSave(alfaNet);
            String alfaSaveTarget = URLUtils.replaceExtension(saveResultsTarget, "alfa");
            AlfaGlobals.NetworkFactory.getAlfaManager().saveNetwork(alfaSaveTarget, alfaNet, false);
        }

        return true;
    }

    /**
     * The given value is passed to ConceptLexiconManager as its concept lexicon.
     */
    public final void setTitle(String title) {
        ConceptLexiconManager.INSTANCE.setConceptLexicon(title);
    }

    /**
     * Example: runner count 2, index sum 8 and count sum 30 give currProgress 10 and currTotal 40,
     * so "Articles Read:10/40" is logged and 25 is reported. After the read figure first equals a
     * nonzero total, readDone is set and the percentage switches to index progress over the same
     * total.
     */
    protected final void reportProgress() {
        int botProgress = sumIndexes();
        int botCount = getSettings().getCount();
        int currProgress = botCount + botProgress;
        int currTotal = sumCounts() + currProgress;

        StringBuilder msgBuff = new StringBuilder();

        // The completed-queries figure is shown only for more than one query; at completedQueries
        // == totalQueries, for example 3 of 3, it is shown once more and then dropped.
        if ((completedQueries <= totalQueries) && !completedQueriesDone && (totalQueries > 1)) {
            if (completedQueries == totalQueries) {
                completedQueriesDone = true;
            }

            msgBuff.append("Completed Queries:");
            msgBuff.append(completedQueries);
        }

        if ((currProgress <= currTotal) && !articlesReadDone) {
            if (currProgress == currTotal) {
                articlesReadDone = true;
            }

            msgBuff.append(" Articles Read:");
            msgBuff.append(currProgress);
            msgBuff.append('/');
            msgBuff.append(currTotal);
        }

        if (botProgress <= currTotal) {
            msgBuff.append(" Articles Analyzed:");
            msgBuff.append(botProgress);
            msgBuff.append('/');
            msgBuff.append(currTotal);
        }

        SearchLog.info(msgBuff.toString());
        int reportProgress;

        if ((currProgress <= currTotal) && !readDone) {
            // Float division means a zero total with zero progress gives NaN, which casts to 0.
            reportProgress = (int) (((float) currProgress / (float) currTotal) * 100.0f);

            if ((currProgress == currTotal) && (currTotal > 0)) {
                readDone = true;
            }
        } else {
            reportProgress = (int) (((float) botProgress / (float) currTotal) * 100.0f);
        }

        showProgress(reportProgress);
    }

    /**
     * With selectedOnly false every node is returned in load order; with true only enabled nodes
     * are kept.
     */
    public final List getFields(boolean selectedOnly) {
        List rval = new ArrayList();

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode node = (SearchNode) bots.get(i);

            if (!selectedOnly || node.isEnabled()) {
                rval.add(node);
            }
        }

        return rval;
    }

    public final int getLimit(boolean selectedOnly) {
        int rval = 0;

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode node = (SearchNode) bots.get(i);

            if (!selectedOnly || node.isEnabled()) {
                ++rval;
            }
        }

        return rval;
    }

    /**
     * Each node is enabled exactly when its name is in the list, so nodes left out are disabled. A
     * null list logs a warning, changes nothing and returns false.
     */
    public final boolean setBotsEnabled(List botNames) {
        if (botNames == null) {
            SearchLog.warn("searchManagerImpl.setBotsEnabled(): enable_list was null!");
            return false;
        }

        boolean enabledAny = false;

        for (SearchNode bot : bots) {
            String name = bot.getName();
            boolean nowEnabled = botNames.contains(name);
            bot.setEnabled(nowEnabled);

            if (nowEnabled) {
                enabledAny = true;
            }
        }

        return enabledAny;
    }

    private List getEnabledBotNames() {
        List names = new ArrayList();

        for (int i = 0; i < bots.size(); ++i) {
            SearchNode node = (SearchNode) bots.get(i);

            if (node.isEnabled()) {
                names.add(node.getName());
            }
        }

        return names;
    }

    /**
     * Linear search that returns the first node whose name matches, or null.
     */
    public final SearchNode findNode(String name) {
        for (int i = 0; i < bots.size(); ++i) {
            SearchNode node = (SearchNode) bots.get(i);

            if (com.obbera.basic.StringUtils.equalsWithCase(node.getName(), name, false)) {
                return node;
            }
        }

        return null;
    }

    /**
     * The list must hold SearchNode objects, as history does.
     */
    private List namesOf(List entries) {
        List rval = new ArrayList(entries.size());

        for (SearchNode entry : (List<SearchNode>) entries) {
            rval.add(entry.getName());
        }

        return rval;
    }

    /**
     * Names without a matching node are logged and dropped, so the result can be shorter than the
     * input.
     */
    private List namesToNodes(List names) {
        List entries = new ArrayList(names.size());

        for (String nodeName : (List<String>) names) {
            SearchNode entry = findNode(nodeName);

            if (entry == null) {
                SearchLog.warn("SearchManagerImpl.botNamesToBots(): Found a bot name '" + nodeName +
                        "' with no corresponding LSBot.");
            } else {
                entries.add(entry);
            }
        }

        return entries;
    }

    public final ProgressModel getProgress() {
        return window.getProgressModel();
    }

    /**
     * Returns the matching node's query, or null when no node has that name.
     */
    public final String resolveName(String searchTerm) {
        SearchNode bot = findNode(searchTerm);

        if (bot == null) {
            return null;
        }

        return bot.getQuery();
    }

    /**
     * Adds or removes the listener on the runner and on each node that is enabled now. Removing
     * the stored combinedListener also sets that field to null.
     */
    public final void fireEvent(CombinedListener l, boolean addOrRemove) {
        if (addOrRemove) {
            runner.addResultHandler(l);
        } else {
            runner.removeResultHandler(l);

            if (l == combinedListener) {
                combinedListener = null;
            }
        }

        for (SearchNode bot : bots) {
            if (bot.isEnabled()) {
                if (addOrRemove) {
                    bot.addListener(l);
                } else {
                    bot.removeListener(l);
                }
            }
        }
    }

    /**
     * pubmedbot elements are loaded as leaves before bot elements are loaded as nodes, so on a
     * duplicate name the pubmedbot entry is kept. Elements whose load returns false are dropped.
     * Each new node is stopped when the progress model is not running.
     */
    public final void loadOptions(Document doc) {
        boolean isStopped = !window.getProgressModel().isRunning();

        NodeList pubmedBots = doc.getElementsByTagName("pubmedbot");

        for (int i = 0, n = pubmedBots.getLength(); i < n; ++i) {
            Element curr = (Element) pubmedBots.item(i);
            SearchNode bot = factory.createLeaf(this, isStopped, false);

            if (bot.load(curr, window.getProgressModel())) {
                addBotWhenNeeded(bot);
            }
        }

        NodeList xmlBots = doc.getElementsByTagName("bot");

        for (int i = 0, n = xmlBots.getLength(); i < n; ++i) {
            Element curr = (Element) xmlBots.item(i);
            SearchNode bot = factory.createNode(this, isStopped, true);

            if (bot.load(curr, window.getProgressModel())) {
                addBotWhenNeeded(bot);
            }
        }
    }

    /**
     * Keeps node names unique as far as findNode can tell; a duplicate is logged and discarded.
     */
    private void addBotWhenNeeded(SearchNode bot) {
        if (findNode(bot.getName()) != null) {
            SearchLog.warn("SearchManagerImpl.addBotWhenNeeded(): Found a bot with a duplicate name for '" +
                    bot.getName() + "'. Skipping.");
        } else {
            bots.add(bot);
        }
    }

    /**
     * The progress value is passed to the log only while the window reports itself modified.
     */
    private void showProgress(int reportProgress) {
        if (window.isModified()) {
            SearchLog.setProgress(reportProgress);
        }
    }
}

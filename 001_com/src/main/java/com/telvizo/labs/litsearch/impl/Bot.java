/*
 * Runs one configured literature search engine. loadConfig reads the URL template, regex and group
 * indices from an XML element, and load then names the engine and gets an abort timeout from the
 * progress model. searchAll turns each query's terms into a URL and fetches it while a
 * CountdownTimer thread guards the request. parseResponse turns each regex match into a
 * SearchEntry appended to results, skipping URLs already in the seenUrls map shared with the
 * caller. processResults then moves entries through readInMatch into pending and notifies
 * NodeListeners. A task must be set through resetForTask, updateTask or restoreState before
 * searching, since most steps call task.isAborted().
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.event.NodeListener;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A search engine configured from XML. It sends queries to a URL and
 * parses the hits out of the response with a regular expression.
 */
public class Bot implements SearchNode {
    /**
     * The locks are static, so every Bot instance shares them: lengthLock guards pending, nextLock
     * guards entries, workerLock the timer thread field and listenersLock the listener list. Each
     * is a distinct Boolean made with new, so no two of them share a monitor.
     */
    private static final Boolean lengthLock = new Boolean(true);
    private static final Boolean nextLock = new Boolean(true);
    private static final Boolean workerLock = new Boolean(true);
    private static final Boolean trueValue = new Boolean(true);
    private static final Boolean listenersLock = new Boolean(true);
    /** 简称 */
    private String name;
    /** 显示名称 */
    private String query;
    /** 查询URL */
    private String queryUrl;
    /** 查询分隔符 */
    private String queryDelim;
    private String queryHits;
    private String urlRegexp;
    private SearchOptions options;
    /**
     * Count of entries added so far. isLimitReached compares it with the progress model's per-node
     * limit, and restoreState sets it to the total of the three restored lists.
     */
    private int found;
    /**
     * Set by markFinished when the limit is hit. While it is set, searchAll skips fetching and
     * isLimitReached stays true, until resetForTask or restoreState clears it.
     */
    private boolean full;
    private CountdownTimer abortTimer;
    private Thread workerThread;
    /**
     * Entries parsed from responses but not yet read in; processResults always takes from the
     * head.
     */
    private LinkedList results = new LinkedList();
    /**
     * Entries read in by readInMatch; getSelection removes from its head under lengthLock.
     */
    private List pending = new LinkedList();
    private LinkedList entries = new LinkedList();
    private boolean enabled;
    private boolean hadError;
    /**
     * Appended after the query in buildQueryUrl and after each parsed result URL, so seen-URL
     * checks compare URLs that include it.
     */
    private String toolId = "";
    private Task task;
    private boolean limitEnabled;
    private boolean showPubEntries;
    /**
     * All the URLs already seen, mapped to their entries. Used to avoid
     * duplicates.
     */
    Map seenUrls;
    private boolean sleep;
    /**
     * Regex group numbers, where -1 means not configured; applyGroupDefaults fills in the title,
     * summary and url groups from the pattern.
     */
    private int authorGroup;
    private int titleGroup;
    private int summaryGroup;
    private int urlGroup;
    private String prefix;
    /** Should the url be url decoded? */
    private boolean urlDecode = false;
    /**
     * The compiler and matcher belong to this instance. The matcher keeps the last match, so
     * parseResponse reads getMatch right after contains.
     */
    private org.apache.oro.text.regex.Perl5Compiler patternCompiler = new org.apache.oro.text.regex.Perl5Compiler();
    private org.apache.oro.text.regex.Perl5Matcher matcher = new org.apache.oro.text.regex.Perl5Matcher();
    /**
     * Created lazily by addListener; every fire method returns early while it is still null.
     */
    private transient ListenerList listeners;

    /**
     * The limit flag decides whether isLimitReached and getDepth use the progress model's per-node
     * count; the time flag is only reported back by isExpanded.
     */
    protected Bot(SearchOptions context,
                  boolean showResultsConfig, boolean time) {
        options = context;
        limitEnabled = showResultsConfig;
        sleep = time;
    }

    /**
     * 服务是否可用
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置服务是否可用
     */
    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isVisible() {
        // Returns the error flag, which fetchContent sets on a failed request and which
        // resetForTask and restoreState clear.
        return hadError;
    }

    protected final void setHadError(boolean value) {
        hadError = value;
    }

    public String getName() {
        return name;
    }

    protected final void setEngineName(String value) {
        name = value;
    }

    public String getQuery() {
        return query;
    }

    public List getChildren() {
        return results;
    }

    /**
     * The entries that have been read in.
     */
    public List getTags() {
        synchronized (lengthLock) {
            // Returns the live pending list itself, so later additions by readInMatch show through
            // it.
            return pending;
        }
    }

    public List getLinks() {
        return results;
    }

    /**
     * Removes and returns the oldest read entry, or null if there is none.
     */
    public SearchEntry getSelection() {
        synchronized (lengthLock) {
            if (pending.isEmpty() == false) {
                // Pending is created as a LinkedList, which makes this cast hold.
                return (SearchEntry) ((LinkedList) pending).removeFirst();
            }
            return null;
        }
    }

    /**
     * Return the entries list.
     */
    public List getSources() {
        synchronized (nextLock) {
            return entries;
        }
    }

    /**
     * Add this entry onto the end of the entries list.
     */
    public void setSelection(SearchEntry v) {
        synchronized (nextLock) {
            entries.addLast(v);
        }
    }

    /**
     * Number of found entries not yet read in.
     */
    public int getCount() {
        // Size of results, the entries parsed but not yet read in.
        return results.size();
    }

    /**
     * The size of the entries list.
     */
    public int getIndex() {
        synchronized (nextLock) {
            return entries.size();
        }
    }

    /**
     * Whether pub entries are shown for this engine.
     */
    public boolean isDirty() {
        return showPubEntries;
    }

    /**
     * The search options given at construction.
     */
    protected final SearchOptions getContext() {
        return options;
    }

    /**
     * Reads the configuration and registers with the progress model.
     */
    public boolean load(Element e, ProgressModel mf) {
        // Config must come first, since detectSourceTag reads queryUrl and the display name;
        // runSearch then registers under the derived name.
        loadConfig(e);
        this.name = detectSourceTag();
        return runSearch(this.name, mf);
    }

    /**
     * 读取配置
     */
    protected final void loadConfig(Element e) {
        readUrlAuthorGroup(e);
        query = e.getAttribute("displayname");
        queryUrl = e.getAttribute("query_url");
        queryHits = e.getAttribute("query_hits");
        queryDelim = e.getAttribute("query_delim");
        urlRegexp = e.getAttribute("url_regexp");
        readGroupIndices(e);
        urlDecode = LSIXMLUtils.readBooleanAttribute(e, "url_decode", false);
        this.prefix = e.getAttribute("prefix");
        this.enabled = LSIXMLUtils.readBooleanAttribute(e, "initially-use-engine", false);
        this.showPubEntries = LSIXMLUtils.readBooleanAttribute(e, "show_pub_entries", true);
        String aToolId = e.getAttribute("tool_id");
        if (aToolId != null) this.toolId = aToolId;
        // The defaults depend on urlRegexp and the group attributes read above, so this call must
        // stay last.
        applyGroupDefaults();
    }

    private void readUrlAuthorGroup(Element e) {
        this.authorGroup = LSIXMLUtils.readIntegerAttribute(e, "url_regexp_contains_author", -1);
    }

    private void applyGroupDefaults() {
        // Example: a url_regexp holding five "(.*?)" groups and no group attributes gets url 1,
        // title 3 and summary 4; with three such groups it gets title 2 and summary 3.
        if (this.urlGroup < 0) this.urlGroup = 1;
        int size = countGroups();
        if (this.titleGroup < 0) {
            if (size > 4) this.titleGroup = 3;
            else this.titleGroup = 2;
        }
        if (this.summaryGroup < 0) {
            if (size > 4) this.summaryGroup = 4;
            else this.summaryGroup = 3;
        }
    }

    /**
     * Counts non-overlapping literal "(.*?)" occurrences only; other group syntax is not counted.
     */
    private int countGroups() {
        int count = 0;
        String token = "(.*?)";
        int pos = this.urlRegexp.indexOf(token, 0);
        while (pos >= 0) {
            count++;
            pos = this.urlRegexp.indexOf(token, pos + token.length());
        }
        return count;
    }

    private void readGroupIndices(Element e) {
        authorGroup = LSIXMLUtils.readIntegerAttribute(e, "regexp_authors_group", -1);
        titleGroup = LSIXMLUtils.readIntegerAttribute(e, "regexp_title_group", -1);
        summaryGroup = LSIXMLUtils.readIntegerAttribute(e, "regexp_summary_group", -1);
        urlGroup = LSIXMLUtils.readIntegerAttribute(e, "regexp_url_group", -1);
    }

    /**
     * Registers with the progress model and prepares the abort timer.
     */
    protected final boolean runSearch(String title, ProgressModel holder) {
        if (this.name == null) return false;
        holder.setNodeStatus(this, title);
        // The progress model supplies the timeout in milliseconds. When it is zero or negative no
        // abortTimer is made, and resetAbortTimer and stopAbortTimer then do nothing.
        int timeoutMS = holder.getProgressFor((SearchNode) this, null);
        if (timeoutMS > 0) {
            this.abortTimer = new CountdownTimer(this, timeoutMS);
        }
        return true;
    }

    private String detectSourceTag() {
        // A queryUrl containing one of these fragments gets a fixed short tag; any other engine is
        // named by its display name.
        if (StringUtils.indexOfMatch("db=Omim", queryUrl, false) >= 0) return "OMIM";
        else if (StringUtils.indexOfMatch("uspto.gov", queryUrl, false) >= 0) return "USPTO";
        else if (StringUtils.indexOfMatch("biologists.org", queryUrl, false) >= 0) return "COB";
        else return getQuery();
    }

    /**
     * Starts a search of the given queries on its own thread.
     */
    public boolean execute(final List queries,
                           final int batchSize,
                           final Map seen,
                           final Task cloneTask) {
        // A disabled engine starts nothing and returns false; otherwise the search runs on a new
        // thread and this returns at once.
        if (enabled == false) return false;
        Thread t = new Thread(
                new SearchTaskRunner(this, cloneTask, queries, batchSize, seen));
        t.start();
        return true;
    }

    protected final void clearResults() {
        // Clears the three lists but leaves found, full and the error flag as they are, unlike
        // resetForTask.
        results.clear();
        pending.clear();
        entries.clear();
    }

    /**
     * Starts a worker thread if enabled.
     */
    public boolean run(SearchResults model, Task cloneTask) {
        if (enabled == false) return false;
        // Same enabled check as execute; the runnable gets only this bot, not the model or task
        // passed in.
        Thread thread = new Thread(new BotRunnable(this));
        thread.start();
        return true;
    }

    /**
     * Starts a second kind of worker thread if enabled.
     */
    public boolean isDone() {
        if (enabled == false) return false;
        Thread thread = new Thread(new BotRunnable2(this));
        thread.start();
        return true;
    }

    /**
     * Returns 5000 while the progress is running, otherwise -1.
     */
    public int indexOf(Object v) {
        if (getContext().getProgress().isRunning()) {
            return 5000;
        }
        return -1;
    }

    /**
     * Starts a fresh run by resetting all three lists, the error flag, the found count and the
     * full flag.
     */
    protected void resetForTask(Task task) {
        this.task = task;
        results.clear();
        pending.clear();
        entries.clear();
        this.hadError = false;
        found = 0;
        this.full = false;
    }

    /**
     * Switches to the given task, clearing the entries unless it is paused.
     */
    protected final void updateTask(Task task) {
        // A paused task keeps its entries, so the resumed run continues with them.
        if (task.isPaused() == false) {
            entries.clear();
        }
        this.task = task;
    }

    /**
     * Restores the lists from the given results, then switches to the task.
     */
    protected void restoreState(SearchResults state, Task task) {
        results.clear();
        pending.clear();
        entries.clear();

        // Each state's map is keyed by engine name: unread entries go back to results, read ones
        // to pending and completed ones to entries.
        List items = (List) state.getByState(ReadState.UNREAD).get(getName());
        if (items != null) results.addAll(items);

        items = (List) state.getByState(ReadState.READ).get(getName());
        if (items != null) pending.addAll(items);

        items = (List) state.getByState(ReadState.COMPLETED).get(getName());
        if (items != null) entries.addAll(items);
        
        this.task = task;
        this.hadError = false;
        // Example: 3 unread, 2 read and 1 completed entry give found 6, so the limit counts
        // restored entries too.
        this.found = results.size() + pending.size() + entries.size();
        this.full = false;
    }

    /**
     * Runs each query and parses the response.
     */
    protected void searchAll(List queryList, int resultNum, Map seen) {
        // Must be set before parsing, since isSeenUrl and markSeen lock on this map; a map shared
        // between bots removes duplicate URLs across all of them.
        setSeenUrls(seen);
        for (int i = 0; i < queryList.size(); i++) {
            String query = (String) queryList.get(i);
            // Once the limit is full, the query is only announced to listeners and no request is
            // made.
            if (isLocked() == true) {
                fireQueryStarted(query);
            }
            else {
                String url = buildQueryUrl(StringUtil.splitIntoList(query), queryUrl, resultNum, queryHits);
                // Waits for any previous abort timer thread before starting a new one for this
                // request.
                waitForThread();
                SearchLog.info(name + " QUERY = " + url);
                resetAbortTimer(null);
                String response = fetchContent(url);
                // A failed or aborted fetch stops the timer. parseResponse then returns false for
                // the null response, so no label event fires.
                if (response == null) {
                    stopAbortTimer();
                }
                if (parseResponse(response, urlRegexp) == true) {
                    fireQueryStarted(query);
                }
                // An abort leaves the loop, but fireFinished below still runs.
                if (isTaskAborted() == true) break;
            }
        }
        fireFinished();
    }

    /**
     * Reads in the found entries until the task is aborted or none are left.
     */
    protected void processResults() {
        if (isTaskAborted()) return;
        // Each readInMatch call either removes the head of results or finds the task aborted, so
        // the loop always ends.
        while (!isTaskAborted() && results.isEmpty() == false)
            readInMatch((SearchEntry) results.getFirst());
    }

    /**
     * Reads in one entry.
     */
    protected final void readInMatch(SearchEntry v) {
        // Only entries already marked read are accepted; others are logged and dropped from
        // results.
        if (v.isRead() == false) {
            SearchLog.warn("LSBotImpl.readInMatch: FOUND UNEXPECTED IMCOMPLETE TEXTRESULT");
            results.remove(v);
            return;
        }
        // Waits for the previous timer thread, then starts a new one, passing the argument 1 to
        // the progress model's getProgressFor.
        waitForThread();
        resetAbortTimer(new Integer(1));
        // formatFor returning null marks the entry as already handled, and such an entry is not
        // added to pending.
        boolean alreadyDone = v.formatFor(task, false) == null;
        // An already handled entry that is not ready is reported by id to the manager; options
        // must then be a SearchManagerImpl, or the cast throws.
        if (alreadyDone == true && v.isReady() == false) {
            ((SearchManagerImpl) options).addMessage(v.getId());
        }
        // On abort the head stays in results and the timer is stopped. Otherwise the head is
        // removed, so v must be the head of results.
        if (isTaskAborted()) stopAbortTimer();
        else results.removeFirst();
        if (alreadyDone == false) {
            synchronized (lengthLock) {
                pending.add(v);
            }
            options.getSettings().handleEntry(v);
        }
        // Listeners hear about every read entry, including those already handled.
        fireResultAdded(v);
    }

    public boolean isExpanded() {
        return sleep;
    }

    /**
     * Builds the query URL from the given terms.
     */
    protected final String buildQueryUrl(List items, String queryUrl, int pubEntries, String queryHits) {
        // Example: terms a and b, delimiter "+", hits parameter "&n=" and 20 entries give queryUrl
        // + "a+b&n=20" + toolId. The hits part is left out when query_hits is empty. Each term is
        // URL-encoded, so quotes and parentheses arrive as %22, %28 and %29.
        if (isTaskAborted()) return null;
        List encoded = new ArrayList();
        // Each term is encoded as UTF-8 before joining, so the delimiter itself is not encoded.
        for (Iterator i = items.iterator(); i.hasNext();) encoded.add(URLEncoder.encode((String) i.next(), StandardCharsets.UTF_8));
        String joined = StringUtils.joinListWithString(encoded, this.queryDelim, null);
        String query = queryUrl + joined;
        if (StringUtils.isNullOrEmpty(queryHits) == false) {
            query += queryHits + pubEntries;
        }
        query += this.toolId;
        return query;
    }

    /**
     * Do the next HTTP request.
     */
    protected final String fetchContent(String query) {
        if (isTaskAborted()) return null;
        try {
            // The proxy comes from the default SearchFactory source. A bad URL or an I/O failure
            // sets the error flag and yields null.
            return LSIURLUtils.readURLContent(query, task, false,
                    SearchFactory.DEFAULT.getSource().getProxy().getProxy());
        }
        catch (MalformedURLException x) {
            this.hadError = true;
        }
        catch (IOException x) {
            this.hadError = true;
        }
        return null;
    }

    protected final void incrementActive() {
        found++;
    }

    protected final void decrementActive() {
        found--;
    }

    protected final boolean isLimitReached() {
        // Example: with limits enabled, a node limit of 20 and found at 20, this gives true; a
        // limit of 0 or less never ends the search.
        if (full) return true;
        int count = options.getProgress().getNodeProgress(this);
        return limitEnabled && count > 0 && found >= count;
    }

    public boolean isLocked() {
        return full;
    }

    public int getDepth() {
        // -1 means limits are off; otherwise this is the progress model's per-node limit.
        if (limitEnabled == false) return -1;
        else return options.getProgress().getNodeProgress(this);
    }

    protected final void markFinished(boolean isSelected) {
        // Only the first time the limit is hit, and only when selected, does the bot mark itself
        // full and register with the manager; options must be a SearchManagerImpl for that cast.
        if (full == false && isLimitReached() && isSelected) {
            full = true;
            ((SearchManagerImpl) options).addSelectedBot(this);
        }
    }

    protected final boolean parseResponse(String rspContent, String entryRegexp) {
        if (rspContent == null || isTaskAborted()) return false;
        // GET URL, TITLE, AUTHORS
        try {
            org.apache.oro.text.regex.PatternMatcherInput response = new org.apache.oro.text.regex.PatternMatcherInput(rspContent);
            // The pattern is compiled on each call; a malformed pattern is logged and gives false.
            org.apache.oro.text.regex.Pattern regexp = this.patternCompiler.compile(entryRegexp);
            // contains moves the input past each match, so the loop walks through successive hits
            // in the response.
            while (matcher.contains(response, regexp)) {
                // The limit is checked before each hit, so no more entries are added than the
                // limit allows; reaching it still returns true.
                if (isLimitReached()) {
                    markFinished(true);
                    return true;
                }
                org.apache.oro.text.regex.MatchResult match = matcher.getMatch();
                // The configured prefix goes in front of the captured URL group before any
                // decoding.
                String url = prefix + match.group(this.urlGroup);
                if (urlDecode == true) {
                    try {
                        String result = URLDecoder.decode(url, "UTF-8");
                        url = result;
                    }
                    catch (UnsupportedEncodingException e) {
                        SearchLog.warn("The LSBotImpl, '" + this.query + "' couldn't decode the given url '" + url + "'");
                        e.fillInStackTrace();
                        e.printStackTrace();
                    }
                }
                // toolId is appended after decoding, so it is never decoded itself.
                url += this.toolId;
                SearchLog.info("url = " + url);
                // Duplicate URLs, whether in this response or recorded earlier in the shared map,
                // are skipped without counting toward the limit.
                if (isSeenUrl(url)) {
                    continue;
                }
                String title = match.group(this.titleGroup);
                String summary = match.group(this.summaryGroup);
                String authors = "";
                // A negative author group leaves authors empty.
                if (this.authorGroup >= 0) {
                    authors = match.group(this.authorGroup);
                }
                addEntry(url, title, authors, truncate(summary));
            }
            // True even when nothing matched; false only for a null response, an aborted task or a
            // bad pattern.
            return true;
        }
        catch (org.apache.oro.text.regex.MalformedPatternException mpa) {
            SearchLog.warn("The LSBotImpl, '" + this.query + "' got an MalformedPatternException in parseResponse() for the pattern '"
                    + entryRegexp + "'.");
            mpa.fillInStackTrace();
            mpa.printStackTrace();
        }
        return false;
    }

    /**
     * This is limit the length of a summary.
     * Longer than this put a elipse at the end
     * Shorter than this just return the summary as is
     */
    protected final String truncate(String summary) {
        // Example: a 250-character summary becomes its first 100 characters plus "...", 103
        // characters in all; a summary of exactly 100 characters is returned unchanged.
        boolean check = summary.length() > 100;
        if (check == false) return summary;
        StringBuilder sb = new StringBuilder();
        sb.append(summary.substring(0, 100));
        sb.append("...");
        return sb.toString();
    }

    protected final void setSeenUrls(Map value) {
        seenUrls = value;
    }

    protected final boolean isSeenUrl(String url) {
        // Locking on the map itself lets bots that share one map coordinate their checks.
        synchronized (seenUrls) {
            return seenUrls.containsKey(url);
        }
    }

    protected final void markSeen(String url, SearchEntry t) {
        synchronized (seenUrls) {
            seenUrls.put(url, t);
        }
    }

    /**
     * Records a new entry found in a response.
     */
    protected final void addEntry(String url, String title, String authors, String summary) {
        Object moreInfo = null;
        // The pub entry carries only the engine name and title; its other fields are empty
        // strings.
        PubEntryImpl pubEntry = new PubEntryImpl(this.name, title, "", "", "", "");
        SearchEntry te = SearchFactory.DEFAULT.createEntry(url, title, authors, summary, pubEntry, this.name);
        // The URL is marked seen before the entry is queued, and each new entry raises found
        // toward the limit.
        markSeen(url, te);
        results.add(te);
        incrementActive();
    }

    /**
     * Creates the listener list as necessary and adds the listener to it.
     * @param l  the listener to add
     * @return the result of adding the listener to the list
     */
    public boolean addListener(NodeListener l) {
        synchronized (listenersLock) {
            // The list is made on first use inside the lock, so concurrent adds share one list.
            listeners = ListenerList.orDefault(listeners);
            return listeners.addListener(l);
        }
    }

    /**
     * Removes the listener from the listener list.
     * @param l  the listener to remove
     * @return false if there is no listener list, else the result of removing
     */
    public boolean removeListener(NodeListener l) {
        synchronized (listenersLock) {
            if (listeners != null) {
                return listeners.removeListener(l);
            }
            return false;
        }
    }

    /**
     * Waits until no abort timer thread is set or the task is aborted.
     */
    public final void waitForThread() {
        // Polls every 20 ms until the timer thread field is cleared through setWorkerThreadOf or
        // the task is aborted; interrupts are ignored and do not end the wait.
        while (isTaskAborted() == false && getWorkerThread() != null) {
            try {
                Thread.sleep(20);
            }
            catch (InterruptedException x) {
                // don't care
            }
        }
    }

    private Thread getWorkerThread() {
        synchronized (workerLock) {
            return workerThread;
        }
    }

    private void setWorkerThread(Thread thread) {
        synchronized (workerLock) {
            workerThread = thread;
        }
    }

    /**
     * Start the abort timeout to terminate this search if the connection
     * doesn't come back in time. If the timer is already executing do
     * nothing.
     */
    public final void resetAbortTimer(Object v) {
        // Does nothing while a timer thread is set or when no abortTimer exists. If the progress
        // model now gives another duration, say 10000 instead of 30000 ms, a new timer is made
        // before its thread starts.
        if (getWorkerThread() == null && abortTimer != null) {
            int number1 = abortTimer.getDurationMs();
            int progressFor = options.getProgress().getProgressFor(this, v);
            if (number1 != progressFor) {
                abortTimer = new CountdownTimer(this, progressFor);
            }
            setWorkerThread(new Thread(abortTimer));
            getWorkerThread().start();
        }
    }

    /**
     * Stops the abort timer if its thread is set.
     */
    public final void stopAbortTimer() {
        if (getWorkerThread() != null && abortTimer != null) {
            // stop is called, but this method leaves the thread field set, so waitForThread keeps
            // waiting on it.
            abortTimer.stop();
        }
    }

    protected final boolean isTaskAborted() {
        // Requires a task to have been set; it is read on nearly every step.
        return task.isAborted();
    }

    /**
     * Calls onNodeAdded on each listener while holding listenersLock.
     */
    protected final void fireFinished() {
        synchronized (listenersLock) {
            if (listeners == null) {
                return;
            }
            Iterator it = listeners.listenerIterator();
            while (it.hasNext() == true) {
                NodeListener listener = (NodeListener) it.next();
                listener.onNodeAdded(this);
            }
        }
    }

    /**
     * Passes the query text to each listener's onNodeLabel.
     */
    protected final void fireQueryStarted(String value) {
        synchronized (listenersLock) {
            if (listeners == null) {
                return;
            }
            Iterator it = listeners.listenerIterator();
            while (it.hasNext() == true) {
                NodeListener listener = (NodeListener) it.next();
                listener.onNodeLabel(this, value);
            }
        }
    }

    /**
     * Passes the read entry to each listener's onNodeEntry.
     */
    protected final void fireResultAdded(SearchEntry v) {
        synchronized (listenersLock) {
            if (listeners == null) {
                return;
            }
            Iterator it = listeners.listenerIterator();
            while (it.hasNext() == true) {
                NodeListener listener = (NodeListener) it.next();
                listener.onNodeEntry(this, v);
            }
        }
    }

    /**
     * Calls onNodeRemoved on each listener.
     */
    protected final void fireStopped() {
        synchronized (listenersLock) {
            if (listeners == null) {
                return;
            }
            Iterator it = listeners.listenerIterator();
            while (it.hasNext() == true) {
                NodeListener listener = (NodeListener) it.next();
                listener.onNodeRemoved(this);
            }
        }
    }

    /**
     * Package-level accessors expose this bot's private state to other classes in the package.
     */
    static final String engineNameOf(Bot lsBot) {
        return lsBot.name;
    }

    static final SearchOptions contextOf(Bot lsBot) {
        return lsBot.options;
    }

    static final Boolean getTrueValue() {
        return trueValue;
    }

    /**
     * Lets other classes in the package set or clear the timer thread field that waitForThread
     * polls.
     */
    static final void setWorkerThreadOf(Bot lsBot, Thread thread) {
        lsBot.setWorkerThread(thread);
    }
}

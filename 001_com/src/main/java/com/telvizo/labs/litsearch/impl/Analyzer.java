/*
 * Queues search entries and drains them in order. Each entry either has interactions extracted
 * into the manager's network or is only recorded as its node's selection. EntryListeners are told
 * about each processed entry and told once at the end. Entries come from handleEntry, from
 * publishResults (the READ entries of the selected nodes) or from loadReanalysis (entries in an
 * XML file whose ids are in a given set), and the pending queue they share is guarded by the
 * static LOCK. Other methods manage an optional XML output file and copy the analysis content file
 * to and from a save location.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.ItemSorter;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchRunner;
import com.telvizo.labs.litsearch.event.EntryListener;
import com.telvizo.labs.lsiutils.CantDeleteFileException;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;
import com.obbera.basic.ListenerList;
import com.obbera.basic.URLUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Analyzer implements SearchRunner {
    /**
     * Entries are appended at the tail and removed only from the head, and an entry is removed
     * only after it has been handled.
     */
    private LinkedList pending;
    private ListenerList handlers;
    /**
     * Stays null until openOutput succeeds and is reset to null by reportResults; while it is
     * null, debug entries are not written and reportResults does nothing.
     */
    private transient PrintWriter localWriter;
    private transient OutputStream localOutputStream;
    /**
     * Node list given to init; analyze passes it to the matcher on each query.
     */
    private List nodes;
    /**
     * Built in the constructor around this analyzer; analyze uses its compareItems result as a
     * gate, and a value of zero or less makes it keep waiting.
     */
    private ItemSorter matcher;
    /**
     * processResult and the OutOfMemoryError handler cast this to SearchManagerImpl, so init must
     * receive a SearchManagerImpl.
     */
    private SearchOptions options;
    /**
     * Polled for aborts throughout analyze and passed on to interaction extraction.
     */
    private Task task;
    // guards access to the pending queue
    private static final Boolean LOCK;

    public Analyzer() {
        pending = new LinkedList();
        matcher = new ConstantScorer(this);
    }

    /**
     * Calls init first, which empties the queue, then appends the READ entries of each selected
     * node, looked up by node name, in the order of the selected nodes. Nodes with no READ entries
     * are skipped.
     */
    public final void publishResults(SearchResults r, SearchOptions options, List selectedNodes, Task task) {
        init(options, selectedNodes, task);
        Map map = r.getByState(ReadState.READ);
        for (int i = 0; i < selectedNodes.size(); i++) {
            List list = (List) map.get(((SearchNode) selectedNodes.get(i)).getName());
            if (list != null)
                pending.addAll(list);
        }
    }

    /**
     * Stores the context that analyze and processResult read and clears the queue, so anything
     * queued before a new run is discarded.
     */
    private void init(SearchOptions options, List nodes, Task task) {
        this.nodes = nodes;
        this.task = task;
        this.options = options;
        clearPending();
    }

    /**
     * Returns at once; the search itself runs on a new thread built from all the arguments.
     */
    public final void runSearch(SearchOptions options, boolean createNew, List searchTerms, Network r, String fileName, List selectedNodes, Task task, String interactionType) {
        new Thread(new AnalysisRunnable(this, options, selectedNodes, task, interactionType, createNew, searchTerms, fileName, r)).start();
    }

    /**
     * Also returns at once, doing its work on a new thread.
     */
    public final void applyFilter(boolean loadAll, List searchTerms, Network r, String fileName) {
        new Thread(new SearchTask(this, loadAll, searchTerms, fileName, r)).start();
    }

    private void clearPending() {
        pending.clear();
    }

    /**
     * While options are not expanded, each pass handles at most one queued entry, or drains the
     * whole queue when analyze is false. Between passes it polls every 20 ms while the queue is
     * empty or compareItems gives zero or less. Once options are expanded it handles everything
     * left and stops. Abort is checked before and after each pass. Each return path, and the
     * OutOfMemoryError handler, calls notifyDone.
     */
    protected final void analyze(boolean analyze, List searchTerms, String fileName, Network r) {
        try {
            GeneralUtils.debugPrint("Begin Analyzer.analyzeMatches");
        // num is recomputed only in the waiting branch.
        int num = matcher.compareItems(nodes, this);
        do {
            // wait until there is something to analyze or the options are expanded
            if (!options.isExpanded() && !task.isAborted() && (isPendingEmpty() || num <= 0)) {
                try {
                    Thread.sleep(20L);
                } catch (InterruptedException ex) {
                }
                // Queried again after each sleep, so the wait ends once the matcher reports a
                // positive count.
                num = matcher.compareItems(nodes, this);
                continue;
            }
            if (task.isAborted()) {
                notifyDone();
                return;
            }
            // i starts at zero on every pass, so the check below lets at most one entry through
            // per pass; num only decides whether a pass runs at all.
            int i = 0;
            if (analyze) {
                if (!isPendingEmpty() && i < num) {
                    SearchEntry e = (SearchEntry) getPending().getFirst();
                    processResult(e, searchTerms, fileName);
                    i++;
                }
            } else {
                // Without analysis, entries only become their node's selection; nothing is
                // extracted and listeners are not called per entry.
                drainPending();
            }

            if (task.isAborted()) {
                notifyDone();
                return;
            }
            // Until options are expanded, go back to waiting or to the next single entry.
            if (!options.isExpanded())
                continue;
            if (analyze) {
                // Expanded mode processes the remaining entries back to back and stops when the
                // queue is empty or the task is aborted.
                do {
                    if (isPendingEmpty()) {
                        notifyDone();
                        return;
                    }
                    SearchEntry e = (SearchEntry) getPending().getFirst();
                    processResult(e, searchTerms, fileName);
                } while (!task.isAborted());
                notifyDone();
            } else {
                drainPending();
                notifyDone();
            }
            // Leaves the loop once expanded mode has finished.
            break;
        } while (true);
        }
        catch (OutOfMemoryError o) {
            SearchLog.warn( "Detected OUT OF MEMORY in Analyzer!" );
            notifyDone();
            ((SearchManagerImpl)options).handleOutOfMemory();
        }
    }

    /**
     * Discards all queued entries and notifies nobody.
     */
    protected final void reset() {
        pending.clear();
    }

    /**
     * Handles the head entry. It extracts interactions from the entry's DOI, id, publication entry
     * and the search terms into the manager's network, with the expanded flag of the entry's node,
     * then writes the debug entry, marks it read and makes it its node's selection. It then
     * removes it from the queue and passes the updated network to the entry listeners. e must be
     * the head of the queue, because removeFirst drops whatever is first.
     */
    private void processResult(SearchEntry e, List searchTerms, String fileName) {
        ((SearchManagerImpl) options).setNetwork(InteractionTextUtil.extractInteractions(e.getDoi(), e.getId(), e.getPubEntry(), ((SearchManagerImpl) options).getNetwork(), searchTerms, 3, fileName, options.findNode(e.getAbstract()).isExpanded(), task));
        writeDebugEntry(localWriter, e);
        e.markRead();
        // Nodes are found by the entry's getAbstract value.
        SearchNode n = options.findNode(e.getAbstract());
        n.setSelection(e);
        n.getSelection();
        // Removing the entry last keeps isPendingEmpty false while the entry is still being worked
        // on.
        synchronized (LOCK) {
            pending.removeFirst();
        }
        notifyEntryListeners(e, ((SearchManagerImpl) options).getNetwork());
    }

    /**
     * Empties the queue from the head, setting each entry as its node's selection; there is no
     * extraction, no read marking and no listener call.
     */
    private void drainPending() {
        while (!isPendingEmpty()) {
            SearchEntry e = (SearchEntry) getPending().getFirst();
            SearchNode n = options.findNode(e.getAbstract());
            n.setSelection(e);
            n.getSelection();
            synchronized (LOCK) {
                pending.removeFirst();
            }
        }
    }

    private boolean isPendingEmpty() {
        boolean flag;
        synchronized (LOCK) {
            flag = pending.isEmpty();
        }
        return flag;
    }

    /**
     * Returns the live list itself; the lock covers only the read of the field.
     */
    private LinkedList getPending() {
        LinkedList linkedlist;
        synchronized (LOCK) {
            linkedlist = pending;
        }
        return linkedlist;
    }

    /**
     * Appends under LOCK, so another thread can enqueue while analyze consumes the head.
     */
    public final void handleEntry(SearchEntry e) {
        synchronized (LOCK) {
            pending.add(e);
        }
    }

    /**
     * Returns the queue size at the moment of the call.
     */
    public final int getCount() {
        int i;
        synchronized (LOCK) {
            i = pending.size();
        }
        return i;
    }

    /**
     * handlers stays null until the first listener is added; removeResultHandler and both notify
     * methods treat null as having no listeners.
     */
    public final boolean addResultHandler(EntryListener handler) {
        handlers = ListenerList.orDefault(handlers);
        return handlers.addListener(handler);
    }

    public final boolean removeResultHandler(EntryListener handler) {
        if (handlers != null)
            return handlers.removeListener(handler);
        else
            return false;
    }

    /**
     * Logs the end marker, then calls onDone on each handler in iteration order.
     */
    private void notifyDone() {
        GeneralUtils.debugPrint("END Analyzer.analyzeMatches");
        if (handlers == null)
            return;
        Iterator x = handlers.listenerIterator();
        do {
            if (!x.hasNext())
                break;
            EntryListener handler = (EntryListener) x.next();
            handler.onDone();
        } while (true);
    }

    /**
     * Called once for each processed entry, with the manager's network after that entry's
     * extraction.
     */
    protected final void notifyEntryListeners(SearchEntry e, Network graph) {
        if (handlers == null)
            return;
        Iterator x = handlers.listenerIterator();
        do {
            if (!x.hasNext())
                break;
            EntryListener handler = (EntryListener) x.next();
            handler.onEntry(e, graph);
        } while (true);
    }

    /**
     * Starts a filter run with loadAll true only when the reanalysis file was read.
     */
    public final void notifyStart(Set matches, List searchTerms, Network r, String fileName, String analysisFile) {
        if (loadReanalysis(matches, analysisFile))
            applyFilter(true, searchTerms, r, fileName);
    }

    /**
     * Returns false without reading anything when matches is null or empty, or when the document
     * cannot be read. Otherwise it queues each TextResultImpl element whose id is in matches and
     * returns true, even if none matched. Example: matches {a, b} and a file holding ids a and c
     * queues only a.
     */
    public final boolean loadReanalysis(Set matches, String analysisFile) {
        if (matches != null && !matches.isEmpty()) {
            SearchLog.showStatus( "Loading reanalysis file..." );
            // The file is read through the default source's proxy settings.
            Document block = LSIXMLUtils.readDocument(analysisFile, false, SearchFactory.DEFAULT.getSource().getProxy().getProxy(), null);
            SearchLog.showStatus( "DONE Loading reanalysis file." );
            if (block == null) {
                String message = "We didn't find a '" + analysisFile + "' file when it was expected. Skipping.";
                SearchLog.showStatus( message );
                SearchLog.warn( message );
                return false;
            }
            List temp = LSIXMLUtils.getDocSubElementsByTagName(block, "TextResultImpl");
            for (int i = 0; i < temp.size(); i++) {
                SearchEntry sr = TextResult.readTextResult((Element) temp.get(i));
                if (matches.contains(sr.getId()))
                    handleEntry(sr);
            }

            return true;
        } else {
            String message = "We didn't find any query result. Skipping.";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
            return false;
        }
    }

    public final void reportResults(SearchResults r, boolean saved, String fileName) {
        // A call does nothing if the results were already saved, no output is open or the results
        // are finished.
        if (saved || localWriter == null || r.isFinished())
            return;
        // An empty result leaves no file behind: the streams are closed and the file is deleted.
        if (r.isEmpty()) {
            LSIXMLUtils.closeStreamsAndWriters(localOutputStream, localWriter);
            if (fileName != null)
                deleteIfExists(fileName);
        } else {
            // Otherwise the closing analysis-content element is written before the streams are
            // closed.
            LSIXMLUtils.finishXMLOutput(localWriter, "analysis-content");
            LSIXMLUtils.closeStreamsAndWriters(localOutputStream, localWriter);
        }
        // Clearing both fields makes any later call return at the first check.
        localOutputStream = null;
        localWriter = null;
    }

    /**
     * A null fileName leaves the fields unchanged. Otherwise any old file is deleted first, and no
     * output is opened if that delete fails or no stream can be opened. On success the XML header
     * with root analysis-content is written.
     */
    private void openOutput(String fileName) {
        if (fileName != null) {
            if (!deleteIfExists(fileName))
                return;
            localOutputStream = LSIURLUtils.getOutputStreamFromStringURL(fileName, SearchFactory.DEFAULT.getSource().getProxy().getProxy());
            if (localOutputStream == null) {
                String message = "Couldn't open the location to save to = '" + fileName + "'";
                SearchLog.showStatus( message );
                SearchLog.warn( message );
                return;
            }
            localWriter = new PrintWriter(localOutputStream);
            LSIXMLUtils.outputXMLHeader(localWriter, "analysis-content");
        }
    }

    /**
     * Copies the output file at fileName to acfFileName with its extension replaced by acf. If the
     * output file does not exist, any old acf copy is deleted and false is returned. When b3 is
     * set and output is open, the writer is closed before the copy and reopened in append mode
     * afterwards, so later entries extend the same file.
     */
    public final boolean matchesFlagged(String acfFileName, String fileName, boolean b3) {
        if (fileName == null)
            return false;
        if (b3 && localWriter != null)
            LSIXMLUtils.closeStreamsAndWriters(localOutputStream, localWriter);
        File file = new File(URLUtils.fileURLToPath(fileName));
        String string = URLUtils.replaceExtension(acfFileName, "acf");
        if (!file.exists()) {
            deleteIfExists(string);
            return false;
        }
        InputStream input = LSIURLUtils.getInputStreamFromStringURL(fileName, SearchFactory.DEFAULT.getSource().getProxy().getProxy());
        if (input == null) {
            String message = "Couldn't open the Analysis Content File '" + fileName + "' for copying to the save location.";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
            return false;
        }
        // copyToFile takes a local path, so the acf URL is converted here.
        string = URLUtils.fileURLToPath(string);

        try {
            URLUtils.copyToFile(input, string, 32768, 0);
        } catch (IOException ioe) {
            String message = "Couldn't open the save location for the Analysis Content File '" + string + "'. Details: '" + ioe.getMessage() + "'.";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
            return false;
        }
        // The writer is reopened with append set to true so the content already written is kept.
        if (b3 && localWriter != null) {
            try {
                localOutputStream = new FileOutputStream(URLUtils.fileURLToPath(fileName), true);
            } catch (FileNotFoundException e) {
                String message = "Couldn't open the Analysis Content File for appending = '" + fileName + "'";
                SearchLog.showStatus( message );
                SearchLog.warn( message );
                return false;
            }
            localWriter = new PrintWriter(localOutputStream);
        }
        return true;
    }

    /**
     * Copies in the opposite direction: the acf file next to fileName is copied to acf, after any
     * file already at acf has been deleted. Returns false if acf is null, the source is missing or
     * cannot be opened, the delete fails or the copy throws.
     */
    public final boolean matches(String fileName, String acf) {
        if (acf == null)
            return false;
        String string = URLUtils.replaceExtension(fileName, "acf");
        String string1 = URLUtils.fileURLToPath(string);
        File file = new File(string1);
        if (!file.exists())
            return false;
        InputStream input = URLUtils.openUrlStream(string);
        if (input == null) {
            String message = "Couldn't open the Analysis Content File '" + string + "' for copying to '" + acf + "'.";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
            return false;
        }
        if (!deleteIfExists(acf))
            return false;
        string = URLUtils.fileURLToPath(acf);
        try {
            URLUtils.copyToFile(input, string, 32768, 0);
        } catch (IOException ioe) {
            String message = "Couldn't open the save location for the Analysis Content File '" + string + "'. Details: '" + ioe.getMessage() + "'.";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
            return false;
        }
        return true;
    }

    /**
     * Returns true when there is nothing to delete (a null name or no such file) or when the
     * delete succeeded. After logging a malformed URL or a file that cannot be deleted it returns
     * false, which callers use to stop before writing.
     */
    private boolean deleteIfExists(String fileName) {
        if (fileName == null)
            return true;
        if (!(new File(URLUtils.fileURLToPath(fileName))).exists())
            return true;
        try {
            URLUtils.deleteLocalFileURL(fileName, true);
            return true;
        } catch (MalformedURLException e) {
            String message = "ERROR: Couldn't delete the analyze content file because the file URL is malformed = '" + fileName + "'!";
            SearchLog.showStatus( message );
            SearchLog.warn( message );
        } catch (CantDeleteFileException cde) {
            String message = "ERROR: Couldn't delete the analyze content file '" + fileName + "'. Reason: " + cde.getMessage();
            SearchLog.showStatus( message );
            SearchLog.warn( message );
        }
        return false;
    }

    /**
     * Appends the fixed relative path to the source URL's external form with plain concatenation,
     * so no separator is added between them.
     */
    public final String getStatusText() {
        String string = SearchFactory.DEFAULT.getSource().getUrl().toExternalForm();
        return string + "data/ls-analysis-content.acf";
    }

    /**
     * Writes only when the panel's debug flag is on and output is open; callers pass localWriter
     * as w.
     */
    private void writeDebugEntry(PrintWriter w, SearchEntry e) {
        if (LitSearchPanel.debugEnabled && localWriter != null)
            e.writeTo(w, LSIXMLUtils.INDENT_INCREMENT);
    }

    /**
     * Static access for same-package classes to the private init.
     */
    static final void initOf(Analyzer analyzer, SearchOptions options, List nodes, Task task) {
        analyzer.init(options, nodes, task);
    }

    /**
     * Static access for same-package classes to the private openOutput.
     */
    static final void openOutputOf(Analyzer analyzer, String fileName) {
        analyzer.openOutput(fileName);
    }

    static {
        // Created with new, so the lock is its own object rather than the shared Boolean.TRUE.
        LOCK = new Boolean(true);
    }
}

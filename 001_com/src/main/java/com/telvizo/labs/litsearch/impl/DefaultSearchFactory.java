/*
 * Binds each SearchFactory method to one concrete class of this package. The factory holds no
 * state of its own: every method but getSource builds a new object on each call from its arguments
 * alone, while getSource returns LSManagerImpl.getInstance().
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.LeafNode;
import com.telvizo.labs.litsearch.LogHandler;
import com.telvizo.labs.litsearch.MenuHost;
import com.telvizo.labs.litsearch.PanelProvider;
import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.ProxyConfig;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResultRecord;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchSource;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsibeans.StatusBar;
import com.telvizo.labs.lsiutils.PubEntry;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuBar;

/**
 * The SearchFactory.DEFAULT implementation: creates the classes of this package.
 */
public class DefaultSearchFactory implements SearchFactory {

    /**
     * Builds the same panel class as createWindowFromArgs, but also hands it the host's menu bar
     * and status bar.
     */
    public final SearchWindow createWindow(JMenuBar menuBar, StatusBar statusBar, String[] args, LogHandler logHandler) {
        return new LitSearchPanel(menuBar, statusBar, args, logHandler);
    }

    public final SearchWindow createWindowFromArgs(String[] args, LogHandler logHandler) {
        return new LitSearchPanel(args, logHandler);
    }

    public final SearchSource getSource() {
        return LSManagerImpl.getInstance();
    }

    public final PanelProvider getPanels() {
        return new ProxySettingsPanel();
    }

    /**
     * The class is written with its full name because the import of
     * com.telvizo.labs.litsearch.SearchResults takes the simple name SearchResults in this file.
     */
    public final SearchResults buildResults(Map completed, Map read, Map unread, Network network, boolean aborted,
            boolean paused, List enginesDown, List docLimitExceeded) {
        return new com.telvizo.labs.litsearch.impl.SearchResults(completed, read, unread, network, aborted, paused,
                enginesDown, docLimitExceeded);
    }

    public final MenuHost createMenuHost(SearchWindow window, JMenuBar menuBar) {
        return new ResultsFileChooser(window, menuBar);
    }

    /**
     * createNode and createLeaf pass the same three arguments; only the class differs, Bot here
     * and PubMedLSBotImpl there.
     */
    public final SearchNode createNode(SearchOptions options, boolean establishLimits, boolean bodiesContainMarkup) {
        return new Bot(options, establishLimits, bodiesContainMarkup);
    }

    public final LeafNode createLeaf(SearchOptions options, boolean establishLimits, boolean bodiesContainMarkup) {
        return new PubMedLSBotImpl(options, establishLimits, bodiesContainMarkup);
    }

    public final SearchResultRecord createRecord(String url, List incompleteKeys, String engineName) {
        return new BatchRetrieve(url, incompleteKeys, engineName);
    }

    /**
     * Uses TextResult's shorter constructor, which is given no HTML content, readability flag, key
     * or completeness flag, unlike createEntryFull.
     */
    public final SearchEntry createEntry(String url, String title, String authors, String summary, PubEntry pubEntry,
            String engineName) {
        return new TextResult(url, title, authors, summary, pubEntry, engineName);
    }

    public final SearchEntry createEntryFull(String url, String title, String authors, String summary,
            PubEntry pubEntry, String engineName, String htmlContent, boolean contentWasReadable, String key,
            boolean complete) {
        return new TextResult(url, title, authors, summary, pubEntry, engineName, htmlContent, contentWasReadable,
                key, complete);
    }

    /**
     * A new SearchLimits on each call, so a caller that tracks progress has to keep the object it
     * got.
     */
    public final ProgressModel getProgressModel() {
        return new SearchLimits();
    }

    public final ProxyConfig getProxyConfig() {
        return new ProxyInfoImpl();
    }

    /**
     * Unlike getProxyConfig, which uses ProxyInfoImpl's no-argument constructor, this one fills in
     * type, host, port and enabled; the port stays a String here.
     */
    public final ProxyConfig createProxyConfig(Proxy.Type type, String host, String port, boolean enabled) {
        return new ProxyInfoImpl(type, host, port, enabled);
    }

    /**
     * The SearchManagerImpl is given the window it is made for.
     */
    public final SearchOptions createSearchOptions(SearchWindow window) {
        return new SearchManagerImpl(window);
    }
}

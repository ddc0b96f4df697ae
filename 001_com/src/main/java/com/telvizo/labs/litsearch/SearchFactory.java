package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.impl.DefaultSearchFactory;
import com.telvizo.labs.lsibeans.StatusBar;
import com.telvizo.labs.lsiutils.PubEntry;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuBar;

/**
 * Construction methods for swing components associated with the litsearch problem domain allowing for reusability of one
 * or more search databases / literature search GUI implementations embedded within a larger application.
 */
public interface SearchFactory {
    /**
     * Interface fields are implicitly public static final, so this single shared instance is built
     * when SearchFactory is first initialised, and it ties the interface to its impl package.
     */
    SearchFactory DEFAULT = new DefaultSearchFactory();

    /**
     * Built from a bean and an array of source names; the next method builds a window from
     * command-line style arguments instead.
     */
    SearchWindow createWindow(final JMenuBar contextMenu, final StatusBar bean, final String[] searchSources, LogHandler debugHandler);

    SearchWindow createWindowFromArgs(String[] args, LogHandler debugHandler);

    SearchSource getSource();

    PanelProvider getPanels();

    /**
     * All maps and lists are raw types, so their key and element types rest on the caller.
     */
    SearchResults buildResults(Map entryLookup, Map flagMappings, Map proxySettings, Network opts, boolean add, boolean validPubmedQuery, List doAfterSearch, List entryListeners);

    MenuHost createMenuHost(final SearchWindow window, final JMenuBar menuBar);

    /**
     * Interior nodes represent search criteria
     *
     * @param settings         parameters
     * @param expanded         true if the node should be expanded
     * @param triggerListeners if true, we can fire change events
     */
    SearchNode createNode(final SearchOptions settings, boolean expanded, boolean triggerListeners);

    /**
     * Leaf nodes corresponds to a field values from a text file
     *
     * @param settings         entry
     * @param expanded         status
     * @param triggerListeners if true, we can fire change events
     */
    LeafNode createLeaf(final SearchOptions settings, boolean expanded, boolean triggerListeners);

    SearchResultRecord createRecord(String entryId, List requestFile, String uriSource);

    /**
     * The short form takes an author line and preformatted text; createEntryFull adds country,
     * date, comment, done and status.
     */
    SearchEntry createEntry(String entryId, String title, String abstractText, String authorLine, final PubEntry entry, String formattedText);

    SearchEntry createEntryFull(final String entryId, final String entryTitle, final String entryAbstract, final String country, final PubEntry entry, final String date, final String comment, final boolean done, final String status, boolean salienceTerms);

    ProgressModel getProgressModel();

    ProxyConfig getProxyConfig();

    /**
     * Takes proxy type, host, username and the viaNet flag, but no password.
     */
    ProxyConfig createProxyConfig(Proxy.Type proxyType, String hostname, String username, boolean viaNet);
}

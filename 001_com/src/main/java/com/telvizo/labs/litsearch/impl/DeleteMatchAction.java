/*
 * Removes one match, by id, from the current results' completed matches and then rebuilds and
 * redraws the results. The public constructor makes an unnamed, unkeyed instance whose lookupEntry
 * creates a keyed "Delete Match" instance for one match, and matches decides whether such an entry
 * applies to the current results. When the keyed instance fires, it builds a copy of the completed
 * map without the entry and drops that key's text source. It then builds new SearchResults that
 * keep every other state, option, flag, item and warning, and stores them in the panel and search
 * window. Finally it hands a RedisplayTask to runAsync, which calls back into the private
 * displayResults through the static bridge.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.obbera.basic.StringUtils;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class DeleteMatchAction extends SearchAction {
    private static final long serialVersionUID = -1113964646005227779L;

    /**
     * @param queryMatchesPanel the owning panel
     */
    public DeleteMatchAction(TabbedResultsPanel queryMatchesPanel) {
        // Template instance with no label or key; the keyed instances that do the deleting come
        // from lookupEntry.
        super(null, null);
        owner = queryMatchesPanel;
    }

    /**
     * @param queryMatchesPanel the owning panel
     * @param key the key of the match to delete
     */
    private DeleteMatchAction(TabbedResultsPanel queryMatchesPanel, String key) {
        super("Delete Match", key);
        owner = queryMatchesPanel;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent ae) {
        // A null map means no completed entry carries this id, so the method returns before
        // touching the text sources or the display.
        Map matches = removeMatch(getKey());
        if (matches == null)
            return;

        TextSourceUtils.removeSource(TabbedResultsPanel.currentResultsOf(owner).getOptions(), getKey(), true);

        // Only the completed map is replaced; the read and unread maps, options, empty and
        // finished flags, items and warnings are all read from the current results as they are.
        SearchResults r = SearchFactory.DEFAULT.buildResults(//
                matches, //
                TabbedResultsPanel.currentResultsOf(owner).getByState(ReadState.READ), //
                TabbedResultsPanel.currentResultsOf(owner).getByState(ReadState.UNREAD), //
                TabbedResultsPanel.currentResultsOf(owner).getOptions(), //
                TabbedResultsPanel.currentResultsOf(owner).isEmpty(), //
                TabbedResultsPanel.currentResultsOf(owner).isFinished(), //
                TabbedResultsPanel.currentResultsOf(owner).getItems(), //
                TabbedResultsPanel.currentResultsOf(owner).getWarnings());

        SearchLog.info("redisplaying matches...");
        // The rebuilt results become current right away, before the redisplay runs, so a second
        // delete starts from the map that no longer holds the first entry.
        TabbedResultsPanel.setCurrentResults(owner, r);

        ((LitSearchPanel) TabbedResultsPanel.searchWindowOf(owner)).setSearchResult(r);

        // The redisplay runs on the event thread, started from a helper thread rather than here.
        TabbedResultsPanel.runAsync(owner, new RedisplayTask(this, r));
        TabbedResultsPanel.notifyMessage(owner, getKey());

    }

    /**
     * @see com.telvizo.labs.litsearch.impl.SearchAction#lookupEntry(java.lang.String)
     */
    @Override
    public final SearchAction lookupEntry(String key) {
        // Each keyed instance shares the owning panel, so all of them act on whatever results are
        // current when they fire.
        return new DeleteMatchAction(owner, key);
    }

    /**
     * @see com.telvizo.labs.litsearch.impl.SearchAction#matches(com.telvizo.labs.litsearch.SearchResults, java.lang.String)
     */
    @Override
    public final boolean matches(SearchResults qr2, String key) {
        // True only for results that exist and are neither finished nor empty.
        return (qr2 != null && !qr2.isFinished() && !qr2.isEmpty());
    }

    /**
     * @param key the id of the match to remove
     * @return a copy of the completed matches without that match, or null if it is not found
     */
    private Map removeMatch(String key) {
        // Only the COMPLETED map is searched; an id listed only as read or unread gives null, so
        // nothing is deleted.
        return withoutEntry(key, TabbedResultsPanel.currentResultsOf(owner).getByState(ReadState.COMPLETED));
    }

    /**
     * @param qr the results to display
     */
    private void displayResults(SearchResults qr) {
        if (qr == null)
            SearchLog.warn("QueryMatchesDisplayerImpl.displayResults: called with a null 'qr'.");

        // The busy flag is cleared before any drawing, on the event thread where RedisplayTask
        // runs this.
        TabbedResultsPanel.setBusyFlag(owner, false);

        // msg stays null when the results are neither finished nor empty. Finished is tested
        // first, so results that are both finished and empty get the "paused" header.
        String msg = null;
        if (qr.isFinished())
            msg = "<STRONG>Fetch paused, partial results:</STRONG>";
        else if (qr.isEmpty())
            msg = "<STRONG>Fetch aborted, partial results:</STRONG>";

        List completed = qr.listByState(ReadState.COMPLETED);
        List read = qr.listByState(ReadState.READ);
        List unread = qr.listByState(ReadState.UNREAD);

        TabbedResultsPanel.setCurrentResults(owner, qr);

        // With all three lists empty, only the empty message is shown, and qr.isEmpty() is passed
        // along to pick its form.
        if (completed.isEmpty() && read.isEmpty() && unread.isEmpty()) {
            TabbedResultsPanel.showEmptyMessage(owner, msg, qr.isEmpty());
        } else {
            // The completed tab is enabled or disabled according to what writeResultsSimple
            // returns.
            boolean enabled = TabbedResultsPanel.completedPaneOf(owner).writeResultsSimple(msg, qr, completed);

            TabbedResultsPanel.tabbedPaneOf(owner).setEnabledAt(TabbedResultsPanel.tabIndexForPane(owner, TabbedResultsPanel.completedPaneOf(owner)), enabled);
        }

        TabbedResultsPanel.selectTab(owner, unread.isEmpty(), read.isEmpty(), completed.isEmpty());
    }

    /**
     * Returns a copy of the given map with the entry of the given id removed; keys whose list becomes empty are dropped.
     */
    private Map withoutEntry(String id, Map results) {
        // The first group that holds the id wins, and the method returns at once, so at most one
        // entry is removed per call.
        for (Object element0 : results.entrySet()) {
            Map.Entry element = (Map.Entry) element0;

            SearchEntry entry = findEntry((List) element.getValue(), id);
            if (entry != null) {
                String key = (String) element.getKey();
                // The map and the affected list are copied, so the original results stay
                // unchanged; lists in the other groups are shared with the original map.
                Map results2 = new HashMap(results);
                List list = (List) results2.get(key);
                List list2 = new LinkedList();

                list2.addAll(list);
                list2.remove(entry);

                // Example: group "k" holding [a, b] with id a becomes [b]; if it held only [a],
                // key "k" is dropped from the copy.
                if (list2.isEmpty())
                    results2.remove(key);
                else
                    results2.put(key, list2);

                return results2;
            }
        }

        return null;
    }

    /**
     * Returns the first entry whose id matches under StringUtils.equalsWithCase with the flag
     * false, or null when the list has no such entry.
     */
    private SearchEntry findEntry(List list, String id) {
        for (Object element0 : list) {
            SearchEntry element = (SearchEntry) element0;

            if (StringUtils.equalsWithCase(element.getId(), id, false))
                return element;
        }

        return null;
    }

    /**
     * Static bridge that lets RedisplayTask reach the private displayResults.
     */
    static final void displayResults(DeleteMatchAction action, SearchResults results) {
        action.displayResults(results);
    }

    final TabbedResultsPanel owner;
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.obbera.basic.CollectionUtils;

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
    public DeleteMatchAction(QueryMatchesPanel queryMatchesPanel) {
        // This instance carries no name or key. Keyed instances come from createForKey.
        super(null, null);
        owner = queryMatchesPanel;
    }

    /**
     * @param queryMatchesPanel the owning panel
     * @param key the key of the match to delete
     */
    private DeleteMatchAction(QueryMatchesPanel queryMatchesPanel, String key) {
        super("Delete Match", key);
        owner = queryMatchesPanel;
    }

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent ae) {
        // A null result means the key is not among the completed matches, and nothing is changed.
        Map matches = removeMatch(getKey());
        if (matches == null)
            return;

        // The entry is also removed from the query's source record, before the results are
        // rebuilt.
        TextSourceUtils.removeSource(QueryMatchesPanel.getQueryInfo(owner).getSourceRecord(), getKey(), true);

        // Only the completed map changes. The read and unread results and all other query state
        // are carried over as they are.
        SearchResults r = SearchFactory.DEFAULT.buildResults(//
                matches, //
                QueryMatchesPanel.getQueryInfo(owner).getResultsByState(ReadState.READ), //
                QueryMatchesPanel.getQueryInfo(owner).getResultsByState(ReadState.UNREAD), //
                QueryMatchesPanel.getQueryInfo(owner).getSourceRecord(), //
                QueryMatchesPanel.getQueryInfo(owner).isFullRefresh(), //
                QueryMatchesPanel.getQueryInfo(owner).isIncomplete(), //
                QueryMatchesPanel.getQueryInfo(owner).getIgnoredUrls(), //
                QueryMatchesPanel.getQueryInfo(owner).getSeenUrls());

        SearchLog.logInfo("redisplaying matches...");
        QueryMatchesPanel.setCurrentResults(owner, r);

        ((LitSearchPanel) QueryMatchesPanel.getSearcher(owner)).setSearchResult(r);

        // The redisplay is stored as the panel's pending task rather than run here.
        QueryMatchesPanel.setPendingTask(owner, new RedisplayTask(this, r));
        QueryMatchesPanel.setCurrentKey(owner, getKey());

    }

    /**
     * @see com.telvizo.labs.litsearch.impl.SearchAction#createForKey(java.lang.String)
     */
    @Override
    public final SearchAction createForKey(String key) {
        return new DeleteMatchAction(owner, key);
    }

    /**
     * @see com.telvizo.labs.litsearch.impl.SearchAction#isEnabledFor(com.telvizo.labs.litsearch.SearchResults, java.lang.String)
     */
    @Override
    public final boolean isEnabledFor(SearchResults qr2, String key) {
        // Deleting is allowed only while results exist, are not finished and are not empty.
        return (qr2 != null && !qr2.isFinished() && !qr2.isEmpty());
    }

    /**
     * @param key the id of the match to remove
     * @return a copy of the completed matches without that match, or null if it is not found
     */
    private Map removeMatch(String key) {
        // Only completed matches are searched for the key.
        return withoutEntry(key, QueryMatchesPanel.getQueryInfo(owner).getResultsByState(ReadState.COMPLETED));
    }

    /**
     * @param qr the results to display
     */
    private void displayResults(SearchResults qr) {
        if (qr == null)
            SearchLog.logWarning("QueryMatchesDisplayerImpl.displayResults: called with a null 'qr'.");

        QueryMatchesPanel.setLocked(owner, false);

        String msg = null;
        // A finished result reads as paused and an empty one as aborted. Otherwise the message
        // stays null.
        if (qr.isFinished())
            msg = "<STRONG>Fetch paused, partial results:</STRONG>";
        else if (qr.isEmpty())
            msg = "<STRONG>Fetch aborted, partial results:</STRONG>";

        List completed = qr.listByState(ReadState.COMPLETED);
        List read = qr.listByState(ReadState.READ);
        List unread = qr.listByState(ReadState.UNREAD);

        QueryMatchesPanel.setCurrentResults(owner, qr);

        // With all three lists empty only a status message is shown. Otherwise the renderer draws
        // the completed list and decides whether its tab is enabled.
        if (completed.isEmpty() && read.isEmpty() && unread.isEmpty()) {
            QueryMatchesPanel.setStatusMessage(owner, msg, qr.isEmpty());
        } else {
            boolean enabled = QueryMatchesPanel.getRenderer(owner).renderResults(msg, qr, completed);

            QueryMatchesPanel.getTabbedPane(owner).setEnabledAt(QueryMatchesPanel.indexOfPane(owner, QueryMatchesPanel.getRenderer(owner)), enabled);
        }

        QueryMatchesPanel.updateTabStates(owner, unread.isEmpty(), read.isEmpty(), completed.isEmpty());
    }

    /**
     * Returns a copy of the given map with the entry of the given id removed; keys whose list becomes empty are dropped.
     */
    private Map withoutEntry(String id, Map results) {
        // The first key whose list holds the id is used. The map copy is shallow and the list is
        // copied before removal, so neither input is changed. For example, removing a from
        // {q1:[a,b]} gives {q1:[b]}, and removing the last entry of a key drops that key.
        for (Object element0 : results.entrySet()) {
            Map.Entry element = (Map.Entry) element0;

            SearchEntry entry = findEntry((List) element.getValue(), id);
            if (entry != null) {
                String key = (String) element.getKey();
                Map results2 = new HashMap(results);
                List list = (List) results2.get(key);
                List list2 = new LinkedList();

                list2.addAll(list);
                list2.remove(entry);

                if (list2.isEmpty())
                    results2.remove(key);
                else
                    results2.put(key, list2);

                return results2;
            }
        }

        return null;
    }

    private SearchEntry findEntry(List list, String id) {
        for (Object element0 : list) {
            SearchEntry element = (SearchEntry) element0;

            if (CollectionUtils.equalsWithCase(element.getId(), id, false))
                return element;
        }

        return null;
    }

    /**
     * This static bridge lets RedisplayTask reach the private displayResults.
     */
    static final void displayResults(DeleteMatchAction action, SearchResults results) {
        action.displayResults(results);
    }

    final QueryMatchesPanel owner;
}

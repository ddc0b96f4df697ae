package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This handles listening for when the Apply Label Filter button is processed. This method is internal to {@link QueryMatchesPanel}.
 *
 *
 */
class ApplyFilterListener implements ActionListener {
    /**
     * @param owner
     *            the owning panel
     */
    ApplyFilterListener(QueryMatchesPanel owner) {
        this.owner = owner;
    }

    /**
     * This performs an action when the connected button is fired relative to ActionEvent e.
     * @param e the given ActionEvent
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // be sure not to minimize the results data
        QueryMatchesPanel.getSearcher(owner).setMaximized(false);

        // collect the ids of the listed matches
        Set unreadIds = new HashSet();
        // The ids are taken from the COMPLETED list. A null or empty list passes an empty set to
        // the refresh.
        List unread = QueryMatchesPanel.getSearcher(owner).getResults().listByState(ReadState.COMPLETED);
        if (unread != null && unread.size() > 0) {
            // The set drops duplicate ids.
            for (int ii = 0; ii < unread.size(); ++ii)
                unreadIds.add(((SearchEntry) unread.get(ii)).getId());
        }

        // refresh the search using the user's label choices
        QueryMatchesPanel.getRunner(owner).refreshQuery(unreadIds, ((LitSearchPanel) QueryMatchesPanel.getSearcher(owner)).getAutosavePath(), QueryMatchesPanel.getRunner(owner).getSource().getId(), QueryMatchesPanel.getSearcher(owner).getQueryText());
    }

    final QueryMatchesPanel owner;
}

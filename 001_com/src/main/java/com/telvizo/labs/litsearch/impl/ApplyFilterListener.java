package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchEntry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This handles listening for when the Apply Label Filter button is processed. This method is internal to {@link TabbedResultsPanel}.
 *
 *
 */
class ApplyFilterListener implements ActionListener {
    /**
     * @param owner
     *            the owning panel
     */
    ApplyFilterListener(TabbedResultsPanel owner) {
        this.owner = owner;
    }

    /**
     * This performs an action when the connected button is fired relative to ActionEvent e.
     * @param e the given ActionEvent
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // be sure not to minimize the results data
        TabbedResultsPanel.searchWindowOf(owner).setMaximized(false);

        // collect the ids of the listed matches
        Set unreadIds = new HashSet();
        // The ids are taken from the COMPLETED list. A null or empty list passes an empty set to
        // the refresh.
        List unread = TabbedResultsPanel.searchWindowOf(owner).getResults().listByState(ReadState.COMPLETED);
        if (unread != null && unread.size() > 0) {
            // The set drops duplicate ids.
            for (int ii = 0; ii < unread.size(); ++ii)
                unreadIds.add(((SearchEntry) unread.get(ii)).getId());
        }

        // refresh the search using the user's label choices
        TabbedResultsPanel.searchOptionsOf(owner).exportSet(unreadIds, ((LitSearchPanel) TabbedResultsPanel.searchWindowOf(owner)).getAutosavePath(), TabbedResultsPanel.searchOptionsOf(owner).getSettings().getStatusText(), TabbedResultsPanel.searchWindowOf(owner).getQueryText());
    }

    final TabbedResultsPanel owner;
}

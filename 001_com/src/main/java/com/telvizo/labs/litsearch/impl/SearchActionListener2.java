package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

class SearchActionListener2 implements ActionListener {
	final LitSearchPanel owner;

	SearchActionListener2(LitSearchPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		LitSearchPanel.showProgress(owner, 0, false);
		owner.setMaximized(false);
		List queries = owner.getQueryEditorText();
		List history = owner.getHistory();
		List fullTextUrls = owner.getSelectedItems();
		LitSearchPanel.getResultsView(owner).reset();
		List batch = queries;
		// Only the first getMaxQueries queries are searched. With a maximum of 10 and 25 queries,
		// queries 0 to 9 are sent. subList is a view backed by the editor's list.
		if (queries.size() > LitSearchPanel.getPreferences(owner).getMaxQueries()) {
			batch = queries.subList(0, LitSearchPanel.getPreferences(owner).getMaxQueries());
		}
		// The searcher is replaced first, so the saved last state comes from the new searcher
		// before the search starts.
		LitSearchPanel.setSearcher(owner, owner.getAutosavePath());
		LitSearchPanel.setLastState(owner,
				LitSearchPanel.getSearcher(owner).getResults().getState());
		LitSearchPanel.getSearcher(owner)
				.search(batch, fullTextUrls, history,
						owner.getResultCount(), owner
								.isReady(), owner
								.isRestrictSearch(), owner
								.isUseAliases(),
						owner.getSearchScope(),
						(String) LitSearchPanel.getSourceCombo(owner)
								.getSelectedItem(),
						LitSearchPanel.getSearchFilter(owner),
						LitSearchPanel.getSearchListener(owner));
	}
}

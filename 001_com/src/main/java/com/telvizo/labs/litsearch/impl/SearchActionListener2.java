/*
 * Starts a literature search from the panel when the action fires. It resets the fetch button,
 * leaves the maximized view, gathers the query text, history and selected items, and closes the
 * warning viewer later. It then stores the autosave path and current status text on the panel and
 * passes them to the options' search call, along with the capped query batch and the panel's
 * search settings.
 */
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
		LitSearchPanel.updateFetchButtonOf(owner, 0, false);
		owner.setMaximized(false);
		List queries = owner.getQueryEditorText();
		List history = owner.getHistory();
		List fullTextUrls = owner.getSelectedItems();
		LitSearchPanel.warningViewerOf(owner).closeLater();
		List batch = queries;
		// Example: 12 queries with a progress total of 10 send only the first 10; subList is a
		// view of the query list, not a copy.
		if (queries.size() > LitSearchPanel.progressModelOf(owner).getTotal()) {
			batch = queries.subList(0, LitSearchPanel.progressModelOf(owner).getTotal());
		}
		// The autosave path and the analysis file are kept, so that a paused search continues
		// with them.
		LitSearchPanel.setPendingTextOf(owner, owner.getAutosavePath());
		LitSearchPanel.setExitTextOf(owner,
				LitSearchPanel.optionsOf(owner).getSettings().getStatusText());
		LitSearchPanel.optionsOf(owner)
				.search(batch, fullTextUrls, history,
						owner.getResultCount(), owner
								.isReady(), owner
								.isRestrictSearch(), owner
								.isUseAliases(),
						owner.getConceptLexicon(),
						(String) LitSearchPanel.interactionBoxOf(owner)
								.getSelectedItem(),
						LitSearchPanel.pendingTextOf(owner),
						LitSearchPanel.exitTextOf(owner));
	}
}

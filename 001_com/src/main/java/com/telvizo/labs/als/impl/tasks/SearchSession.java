/*
 * Pairs the window built by setupSearch with its progress listener, so runSearch searches and
 * reports progress through the same objects; both are fixed at construction.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.litsearch.SearchWindow;

public class SearchSession {
	private final SearchWindow
	   litSearcher;
	private final SearchProgressListener
	   listener;

	public SearchSession(SearchWindow litSearcher, SearchProgressListener listener) {
		this.litSearcher = litSearcher;
		this.listener = listener;
	}

	public final SearchWindow getLitSearcher() {
		return this.litSearcher;
	}

	public final SearchProgressListener getListener() {
		return this.listener;
	}
}

// End SearchSession.java

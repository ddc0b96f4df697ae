package com.telvizo.labs.litsearch.impl;

class RefreshDisplayTask implements Runnable {
	/**
	 * @param liNavFilter the filter that rejected the extra line
	 */
	RefreshDisplayTask(LineLimitNavigationFilter liNavFilter) {
		this.owner = liNavFilter;
	}

    public final void run() {
        // This trims the last query line of the filter's panel. It runs as a queued task, after
        // the rejected caret move has returned.
        LitSearchPanel.trimExcessLinesOf(owner.owner, LitSearchPanel.termsAreaOf(owner.owner));
    }

	final LineLimitNavigationFilter owner;
}

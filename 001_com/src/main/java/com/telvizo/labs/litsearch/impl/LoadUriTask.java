package com.telvizo.labs.litsearch.impl;

/**
 * Loads saved search results from a URL into the manager's window.
 */
class LoadUriTask implements Runnable {

    final SearchManagerImpl owner;
    final String url;

    LoadUriTask(SearchManagerImpl owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void run() {
        owner.window.setMaximized(false);
        // The display is enabled again here only when loading fails.
        if (owner.window.matchesPair(url, owner.getSettings().getStatusText()))
            SearchLog.showStatus("DONE Loading saved search results.");
        else
            owner.window.setMaximized(true);
    }
}

package com.telvizo.labs.litsearch.impl;

/**
 * Saves the current results to a file, with the view un-maximized while the save runs.
 */
class SaveResultsTask implements Runnable {
    
    final SearchManagerImpl owner;
    final String path;

    SaveResultsTask(SearchManagerImpl owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        SearchLog.log("Saving your results, please wait...");
        SearchManagerImpl.getUiOf(owner).setMaximized(false);
        // An exception thrown here skips both the re-maximize and the done message.
        SearchManagerImpl.saveFileOf(owner, this.path, SearchManagerImpl.getUiOf(owner).getResults(), owner.getSettings().getProgress());
        SearchManagerImpl.getUiOf(owner).setMaximized(true);
        SearchLog.logDone("Done saving to '" + this.path + "'.");
    }
}

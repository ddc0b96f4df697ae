/*
 * Saves the window's results, together with the settings' status text, to the given path, with log
 * messages before and after.
 */
package com.telvizo.labs.litsearch.impl;

class SaveResultsTask implements Runnable {
    
    final SearchManagerImpl owner;
    final String path;

    SaveResultsTask(SearchManagerImpl owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final void run() {
        SearchLog.info("Saving your results, please wait...");
        // The window is taken out of maximized state for the save and set back to maximized
        // afterwards, whatever its state was before.
        owner.window.setMaximized(false);
        owner.saveResultsTo(this.path, owner.window.getResults(), owner.getSettings().getStatusText());
        owner.window.setMaximized(true);
        SearchLog.info("Done saving to '" + this.path + "'.");
    }
}

package com.telvizo.labs.litsearch.impl;

class LoadCompletedTask implements Runnable {
    final LoadProgressListener owner;

    /**
     * @param loadProgressListener the listener that was notified of the load
     */
    LoadCompletedTask(LoadProgressListener loadProgressListener) {
        owner = loadProgressListener;
    }

    public final void run() {
        SearchLog.showTimedStatus("LOAD Completed.");
        // This restores the cursor saved by LoadStartedTask. The value is null if that task has
        // not run.
        LitSearchPanel.restoreCursorOf(owner.owner, LoadProgressListener.getSavedCursor(owner));
    }
}

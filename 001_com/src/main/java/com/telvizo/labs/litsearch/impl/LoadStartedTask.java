package com.telvizo.labs.litsearch.impl;

class LoadStartedTask implements Runnable {
    
    /**
     * @param loadProgressListener the listener that was notified of the load
     */
    LoadStartedTask(LoadProgressListener loadProgressListener) {
        owner = loadProgressListener;
    }

    public final void run() {
        SearchLog.info("LOAD IN PROGRESS--please wait...");
        // The panel's current cursor is saved here so that LoadCompletedTask can restore it.
        LoadProgressListener.setSavedCursor(owner, LitSearchPanel.showWaitCursorOf(owner.owner));
    }

    final LoadProgressListener owner;
}

/*
 * Sets the LitSearchPanel buttons the other way round from ShowBusyStateTask. Abort is enabled and
 * clear is disabled, and the fetch button depends on whether the options allow pausing.
 */
package com.telvizo.labs.litsearch.impl;

class ShowIdleStateTask implements Runnable {
    
    final LitSearchPanel owner;

    ShowIdleStateTask(LitSearchPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SearchLog.setButtonEnabled(LitSearchPanel.abortButtonOf(owner), true, "abort--enabled after you begin a search", "terminate the search in progress");
        // getFields(false) is called before isSearchPausable is read, so the check sees the
        // options as getFields leaves them.
        LitSearchPanel.optionsOf(owner).getFields(false);
        // The pause button is offered only while the search can be paused.
        if (LitSearchPanel.optionsOf(owner).isSearchPausable()) {
            // Example: if the search is pausable, the button gets mode 1 and is enabled; if not,
            // it gets mode 0 and is disabled.
            LitSearchPanel.updateFetchButtonOf(owner, 1, true);
        }
        else {
            LitSearchPanel.updateFetchButtonOf(owner, 0, false);
        }
        SearchLog.setButtonEnabled(LitSearchPanel.clearButtonOf(owner), false, "<HTML>clear--enabled when Terms, Context, or the QueryEditor<P>have content and you are not searching</HTML>", "clear the Terms, Context, and QueryEditor areas");
    }
}

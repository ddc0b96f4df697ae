/*
 * Sets the LitSearchPanel buttons. Abort is disabled, the fetch button is updated with mode 0 and
 * enabled, and clear is enabled; each setButtonEnabled call also passes two fixed texts.
 */
package com.telvizo.labs.litsearch.impl;

class ShowBusyStateTask implements Runnable {
    
    final LitSearchPanel owner;

    ShowBusyStateTask(LitSearchPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SearchLog.setButtonEnabled(LitSearchPanel.abortButtonOf(owner), false, "abort--enabled after you begin a search", "terminate the search in progress");
        LitSearchPanel.updateFetchButtonOf(owner, 0, true);
        SearchLog.setButtonEnabled(LitSearchPanel.clearButtonOf(owner), true, "<HTML>clear--enabled when Terms, Context, or the QueryEditor<P>have content and you are not searching</HTML>", "clear the Terms, Context, and QueryEditor areas");
    }
}

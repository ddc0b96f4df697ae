/*
 * When run, asks the panel to update its fetch button with the constant 1 and the stored all flag.
 */
package com.telvizo.labs.litsearch.impl;

class DeferredUpdateRunnable implements Runnable {
    final LitSearchPanel panel;

    final boolean all;

    DeferredUpdateRunnable(final LitSearchPanel panel, final boolean all) {
        super();

        this.panel = panel;
        this.all = all;
    }

    public final void run() {
        LitSearchPanel.updateFetchButtonOf(panel, 1, all);
    }
}

package com.telvizo.labs.litsearch.impl;

import javax.swing.SwingUtilities;

class InvokeAndWaitThread extends Thread {
    /**
     * @param panel the owning panel
     * @param runnableAdapter the task to run on the event dispatch thread
     */
    InvokeAndWaitThread(TabbedResultsPanel panel, Runnable runnableAdapter) {
        owner = panel;
        runnable = runnableAdapter;
    }

    /**
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run() {
        try {
            // Only this helper thread blocks until the task finishes on the event dispatch thread.
            // Interruption or a failure in the task is printed and nothing more.
            SwingUtilities.invokeAndWait(runnable);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    final TabbedResultsPanel owner;
    final Runnable runnable;
}

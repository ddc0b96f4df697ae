/*
 * Reacts to search results that carry options and are non-empty and unfinished. For those it
 * queues a task launch on the Swing event thread through invokeLater.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.event.ResultsListener;

import javax.swing.SwingUtilities;

class SearchEventListener implements ResultsListener
{

    SearchEventListener(AgilentLiteratureSearch agilentliteraturesearch)
    {
        search = agilentliteraturesearch;
    }

    @Override
    public final void onResults(SearchResults searchresults)
    {
        if (searchresults.getOptions() == null || searchresults.isEmpty() || searchresults.isFinished())
            return;
        SwingUtilities.invokeLater(new TaskLaunchRunnable(this, searchresults));
    }

    @Override
    public final void onBusyChanged(boolean flag)
    {
    }

    final AgilentLiteratureSearch search;
}

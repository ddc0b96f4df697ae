/*
 * Queued by SearchEventListener, it builds a LexiconTaskFactory from the app and the options of
 * the search results. It then hands the factory's task iterator to the Cytoscape task manager.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.menus.LexiconTaskFactory;
import com.telvizo.labs.litsearch.SearchResults;

import org.cytoscape.work.TaskFactory;

class TaskLaunchRunnable implements Runnable
{

    TaskLaunchRunnable(SearchEventListener searcheventlistener, SearchResults searchresults)
    {
        listener = searcheventlistener;
        result = searchresults;
    }

    @Override
    public final void run()
    {
        // Options are read when the runnable runs, not when it is queued; the third factory
        // argument is null.
        TaskFactory taskfactory = new LexiconTaskFactory(listener.search, result.getOptions(), null);
        AgilentLiteratureSearch.getAdapter().getTaskManager().execute(taskfactory.createTaskIterator());
    }

    final SearchResults result;
    final SearchEventListener listener;
}

/*
 * Carries sentence search results to the Swing event thread. There run gets a SentenceWindow
 * placed at the task's location with the shared icon and calls dispatch on it with the originating
 * task.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.quattrolite.gui.SentenceWindow;
import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.awt.Component;
import java.util.List;

class ResultsDisplayRunnable implements Runnable {
	final List items;

	final SourceInfo results;

	final Component parent;

	final String title;
	
	final SentenceSearchTask task;

	ResultsDisplayRunnable(final SentenceSearchTask task,final List items, final SourceInfo results, 
			final Component parent, final String title)
	{
		this.task = task;
		this.items = items;
		this.results = results;
		this.parent = parent;
		this.title = title;
	}

	@Override
	public final void run() {
		SentenceWindow.getOrCreate(items, results, parent, SentenceSearchTask.getLocation(task),
				SentenceSearchTask.getIcon(), title).dispatch(task);
	}
}

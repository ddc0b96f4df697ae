/*
 * Runs one Bot's search for a task on whatever thread executes this Runnable. It resets the bot
 * for the task, searches all queries up to maxMatches against the given seen-URL map, processes
 * the results, and finally fires stopped.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.lsiutils.Task;

import java.util.List;
import java.util.Map;

class SearchTaskRunner implements Runnable {
  final Bot bot;
  final Task task;
  final List queries;
  final int maxMatches;
  final Map seenUrls;

  SearchTaskRunner(Bot bot, Task task, List queries, int maxMatches, Map seenUrls) {
    this.bot = bot;
    this.task = task;
    this.queries = queries;
    this.maxMatches = maxMatches;
    this.seenUrls = seenUrls;
  }

  @Override
  public final void run() {
    try {
      this.bot.resetForTask(this.task);
      this.bot.searchAll(this.queries, this.maxMatches, this.seenUrls);
      this.bot.processResults();
      this.bot.fireStopped();
    }
    catch (OutOfMemoryError e) {
      SearchLog.warn("Detected OUT OF MEMORY in Bot " + Bot.engineNameOf(this.bot));
      this.bot.fireStopped();
      ((SearchManagerImpl) Bot.contextOf(this.bot)).handleOutOfMemory();
    }
  }
}

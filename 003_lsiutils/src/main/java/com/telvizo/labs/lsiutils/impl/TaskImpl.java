package com.telvizo.labs.lsiutils.impl;

import com.telvizo.labs.lsiutils.Task;

public class TaskImpl implements Task {

   // Set by one thread and read by the thread running the job.
   private volatile boolean _aborted = false;
   private volatile boolean _paused = false;

   public boolean isAborted() { return _aborted; }

   public void setAborted(boolean aborted) { _aborted = aborted; }

   public boolean isPaused() { return _paused; }

   public void setPaused(boolean paused) { _paused = paused; }
}

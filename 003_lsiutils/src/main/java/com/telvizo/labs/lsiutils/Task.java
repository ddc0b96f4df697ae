package com.telvizo.labs.lsiutils;

/**
 * A long-running job that others may pause or abort; the job checks these flags as it goes.
 */
public interface Task {

   boolean isAborted();

   void setAborted(boolean aborted);

   boolean isPaused();

   void setPaused(boolean paused);
}

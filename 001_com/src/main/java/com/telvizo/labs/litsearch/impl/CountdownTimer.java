/*
 * Counts down a bot's time limit on its own thread, sleeping in 100 ms steps until the duration
 * has passed or stop() is called from another thread. It then logs and clears the bot's
 * worker-thread reference. The running flag is read and written under a lock object taken from
 * Bot, so the sleeping loop sees a stop.
 */
package com.telvizo.labs.litsearch.impl;

class CountdownTimer implements Runnable {
	private boolean running;

	private int durationMs;

	final Bot owner;

	public CountdownTimer(Bot theOwner, int aValue) {
		owner = theOwner;
		durationMs = aValue;
	}

	public final int getDurationMs() {
		return durationMs;
	}

	/**
	 * Stops the current countdown.
	 */
	public final void stop() {
		setRunning(false);
	}

	private void setRunning(boolean b) {
		Object m = Bot.getTrueValue();
		synchronized (m) {
			running = b;
		}
	}

	private boolean isRunning() {
		Object m = Bot.getTrueValue();
		synchronized (m) {
			return running;
		}
	}

	public final void run() {
		// A zero or negative duration returns at once, without logging and without clearing the
		// worker-thread reference.
		if (durationMs <= 0)
			return;

		SearchLog.info(Bot.engineNameOf(owner) + " timer started for " + (durationMs / 1000) + " seconds");
		int msSleepInterval = 100;
		setRunning(true);
		// Integer division drops any remainder below 100 ms; for example, 2550 ms gives 25
		// intervals, about 2.5 s.
		int intervals = durationMs / msSleepInterval;
		int i = 0;
		// an interrupted sleep does not count as an elapsed interval
		while (i < intervals && isRunning()) {
			try {
				Thread.sleep(msSleepInterval);
				i++;
			} catch (InterruptedException e1) {
			}
		}
		SearchLog.info(Bot.engineNameOf(owner) + " timer stopped.");
		Bot.setWorkerThreadOf(owner, null);
	}
}

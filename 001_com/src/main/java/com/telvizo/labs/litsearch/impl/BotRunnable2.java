/*
 * Processes a bot's results and then signals that it stopped; if memory runs out, it logs a
 * warning, still signals the stop, and hands recovery to the search manager.
 */
package com.telvizo.labs.litsearch.impl;

class BotRunnable2 implements Runnable {
	final Bot owner;

	BotRunnable2(Bot theOwner) {
		owner = theOwner;
	}

	public final void run() {
		try {
			owner.processResults();
			owner.fireStopped();
		} catch (OutOfMemoryError err) {
			SearchLog.warn("Detected OUT OF MEMORY in Bot " + Bot.engineNameOf(owner));
			owner.fireStopped();
			((SearchManagerImpl) Bot.contextOf(owner)).handleOutOfMemory();
		}
	}

}

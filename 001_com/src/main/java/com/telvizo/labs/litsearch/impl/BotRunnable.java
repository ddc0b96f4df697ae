/*
 * Runs a bot's result processing and then signals that it stopped; after an out-of-memory error it
 * logs, still signals the stop, and notifies the search manager.
 */
package com.telvizo.labs.litsearch.impl;

class BotRunnable implements Runnable
{
	final Bot bot;

	BotRunnable(Bot bot)
	{
		this.bot = bot;
	}

	public final void run()
	{
		try {
			bot.processResults();
			bot.fireStopped();
		}catch(OutOfMemoryError ooma){
			SearchLog.info
					("Detected OUT OF MEMORY in Bot " + Bot.engineNameOf(bot));
			bot.fireStopped();
			((SearchManagerImpl)Bot.contextOf(bot)).handleOutOfMemory();
		}
	}
}

package com.telvizo.labs.litsearch;

import java.util.List;

/****************************************************************************
 * This interface is used to determine when text resources are analyzed.
 * It answers the question should the indicated bots complete their results'
 * analysis now, or should they wait.
 *
 */
public interface AnalyzeNow {
	/**
	 * Called after a bot has successfully completed analyzing all of its available text resources.
	 * Obtains from the user whether that bot may be informed that it can begin its analysis now
	 * or that it is to not begin its analysis of its text resources.
	 * @param bots The LSBots to get permission for analyzing. Must be nonnull
	 * @param analyzer The analyzer that is ready to analyze the results in the given bots. Must be nonnull.
	 * @return A code indicating whether the given bots may analyze their text resources now.
	 */
	public int shouldAnalyze(List<LSBot> bots, Analyzer analyzer);
}

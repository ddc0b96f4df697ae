/*
 * Runs one analysis job as a Runnable. The constructor only stores its arguments. run() then sets
 * up the analyzer with the options, entries and task, opens its output at outputPath, and calls
 * analyze with the rest, in that fixed order.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.lsiutils.Task;

import java.util.List;

/**
 * Prepares the analyzer, opens its output and runs the analysis.
 */
class AnalysisRunnable implements Runnable {
	final SearchOptions options;
	final List entries;
	final Task task;
	final String outputPath;
	final boolean analyze;
	final List matchList;
	final String name;
	final Network context;
	final Analyzer analyzer;

	AnalysisRunnable(Analyzer analyzer, SearchOptions options,
			List entries, Task task, String outputPath, boolean analyze,
			List matchList, String name, Network context) {
		this.analyzer = analyzer;
		this.options = options;
		this.entries = entries;
		this.task = task;
		this.outputPath = outputPath;
		this.analyze = analyze;
		this.matchList = matchList;
		this.name = name;
		this.context = context;
	}

	/**
	 * Every step reads fields fixed at construction, so running the same instance again repeats
	 * the setup, the output opening and the analysis.
	 */
	public final void run() {
		Analyzer.initOf(analyzer, options, entries, task);
		Analyzer.openOutputOf(analyzer, outputPath);
		analyzer.analyze(analyze, matchList, name, context);
	}
}

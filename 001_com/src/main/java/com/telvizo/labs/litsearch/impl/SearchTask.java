/*
 * Captures the arguments for one Analyzer.analyze call at construction and passes them to it when
 * run. The call can then be handed off as a Runnable and performed later with exactly those
 * values.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.Network;

import java.util.List;

class SearchTask implements Runnable
{
	final boolean useFlag;
	final List terms;
	final String scope;
	final Network reference;
	final Analyzer owner;

	SearchTask(Analyzer owner0, boolean useFlag0, List terms0, String scope0, Network reference0)
	{
		this.owner = owner0;
		this.useFlag = useFlag0;
		this.terms = terms0;
		this.scope = scope0;
		this.reference = reference0;
	}

	public final void run()
	{
		this.owner.analyze(this.useFlag, this.terms, this.scope, this.reference);
	}
}

/*
 * Implements ItemSorter with a comparison that ignores both the list and the search runner and
 * returns 1 on every call.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ItemSorter;
import com.telvizo.labs.litsearch.SearchRunner;

import java.util.List;

class ConstantScorer implements ItemSorter
{
	final Analyzer owner;

	ConstantScorer(Analyzer owner0)
	{
		this.owner = owner0;
	}

	public final int compareItems(List fpl, SearchRunner opt)
	{
		return 1;
	}
}

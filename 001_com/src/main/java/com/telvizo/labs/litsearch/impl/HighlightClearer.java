/*
 * Wraps the removal of all highlights from one DefaultHighlighter in a Runnable, so that code
 * taking Runnables can perform the clearing later.
 */
package com.telvizo.labs.litsearch.impl;

import javax.swing.text.DefaultHighlighter;

class HighlightClearer implements Runnable
{
	final LitSearchPanel owner;
	final DefaultHighlighter highlighter;

	HighlightClearer(LitSearchPanel owner0, DefaultHighlighter highlighter0)
	{
		this.owner = owner0;
		this.highlighter = highlighter0;
	}

	public final void run()
	{
		this.highlighter.removeAllHighlights();
	}
}

/*
 * Handles an action event by passing its panel to LitSearchPanel.updateQueryTextOf. The event's
 * contents are ignored.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearActionListener implements ActionListener
{
	final LitSearchPanel owner;

	ClearActionListener(LitSearchPanel owner0)
	{
		this.owner = owner0;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		LitSearchPanel.updateQueryTextOf(this.owner);
	}
}

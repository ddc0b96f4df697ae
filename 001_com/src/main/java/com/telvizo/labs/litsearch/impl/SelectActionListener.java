/*
 * On an action, unchecks the panel's restrict box when the panel is not ready and the box is
 * checked, then refreshes the query text.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectActionListener implements ActionListener
{
	final LitSearchPanel owner;

	SelectActionListener(LitSearchPanel owner0)
	{
		this.owner = owner0;
	}

	public final void actionPerformed(ActionEvent ae)
	{
		if (!this.owner.isReady() && LitSearchPanel.restrictBoxOf(this.owner).isSelected())
			LitSearchPanel.restrictBoxOf(this.owner).doClick();
		LitSearchPanel.updateQueryTextOf(this.owner);
	}
}

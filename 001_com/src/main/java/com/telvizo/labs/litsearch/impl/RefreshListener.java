/*
 * On an action, stores the owning panel's pending text and exit text into its options through
 * setOption, passed in that order.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
	final LitSearchPanel owner;

	RefreshListener(LitSearchPanel theOwner) {
		owner = theOwner;
	}

	public final void actionPerformed(ActionEvent e) {
		LitSearchPanel.optionsOf(owner).setOption(LitSearchPanel.pendingTextOf(owner), LitSearchPanel.exitTextOf(owner));
	}

}

/*
 * Action listener that clears its owning search panel each time it fires.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClearListener implements ActionListener {
	final LitSearchPanel owner;

	ClearListener(LitSearchPanel theOwner) {
		owner = theOwner;
	}

	public final void actionPerformed(ActionEvent e) {
		owner.clear();
	}

}

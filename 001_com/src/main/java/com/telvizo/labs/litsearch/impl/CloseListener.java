/*
 * Closes the preferences frame on any action by dispatching a window-closing event, so the frame's
 * normal close handling runs as if the window were closed.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class CloseListener implements ActionListener {
	final PreferencesFrame owner;

	CloseListener(PreferencesFrame theOwner) {
		owner = theOwner;
	}

	public final void actionPerformed(ActionEvent e) {
		WindowEvent w = new WindowEvent(owner, WindowEvent.WINDOW_CLOSING);
		owner.dispatchEvent(w);
	}

}

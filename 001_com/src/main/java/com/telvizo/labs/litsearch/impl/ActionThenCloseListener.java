/*
 * Runs a wrapped action listener, then asks the preferences frame to close by dispatching a
 * window-closing event to it, so the frame's own close handling runs after the action.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class ActionThenCloseListener implements ActionListener {
	private ActionListener listener;
	final PreferencesFrame owner;

	public ActionThenCloseListener(PreferencesFrame theOwner, ActionListener l) {
		owner = theOwner;
		listener = l;
	}

	public final void actionPerformed(ActionEvent e) {
		listener.actionPerformed(e);

		WindowEvent w = new WindowEvent(owner, WindowEvent.WINDOW_CLOSING);
		owner.dispatchEvent(w);
	}

}

package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingChangeListener implements ActionListener {
	private String previous = null;

	final LitSearchPanel owner;

	/**
	 * Constructs the listener that reacts to changes of the panel's current
	 * setting.
	 * 
	 * @param theOwner
	 *            the panel whose setting is watched
	 * @param defaultSetting
	 *            the setting in effect before the first change
	 */
	public SettingChangeListener(LitSearchPanel theOwner, String defaultSetting) {
		owner = theOwner;
		previous = defaultSetting;

	}

	/**
	 * Passes the current setting on as title and, if the search is restricted,
	 * replaces the previous setting with the current one.
	 */
	public final void actionPerformed(ActionEvent e) {
		String current = owner.getConceptLexicon();
		LitSearchPanel.optionsOf(owner).setTitle(current);
		if (owner.isRestrictSearch()) {
			// previous is used as the setting to remove, so it must hold the last applied value.
			LitSearchPanel.removeAliasesOf(owner, previous);
			LitSearchPanel.addAliasesOf(owner, current);
		}

		LitSearchPanel.updateQueryTextOf(owner);

		// Updated even when the search is unrestricted, so a later restricted change removes the
		// right setting.
		previous = current;
	}

}

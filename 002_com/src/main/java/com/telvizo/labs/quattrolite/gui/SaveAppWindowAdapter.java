/*
 * When the window is closing and the shared AlfaManager reports unsaved changes, asks the user
 * whether to save and, on yes, saves everything to the current save URL. setSaveURL can replace
 * that URL after construction, so the save uses whichever value was set last.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.StatusLog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;

public class SaveAppWindowAdapter extends WindowAdapter {

	private String _save_url;
	private String _app_name;
	private String _app_abbr;
	/**
	 * Fetched once, at construction, so this adapter keeps that manager even if the factory later
	 * returns another.
	 */
	private AlfaManager _manager = AlfaGlobals.NetworkFactory.getAlfaManager();
	private JComponent _parent_comp;

	public SaveAppWindowAdapter(String app_name, String app_abbr, String version_num, String save_url,
		                        JComponent parent_comp) {
		_app_name = app_name;
		_app_abbr = app_abbr;
		_save_url = save_url;
		_parent_comp = parent_comp;
	}

	public void setSaveURL(String save_url) {
		_save_url = save_url;
	}

	@Override
	public void windowClosing(WindowEvent event) {
		// With nothing dirty, no dialog is shown.
		if (_manager.isAnyDirty()) {
			// The user may choose yes, no, or cancel:
			int answer = MiscGUI.presentYesNoDialog(_app_abbr,
													"Save " + _app_name + '?',
													"Save changes before quitting?",
													_parent_comp,
													null);
			// Only answer 0 saves; -1, 1 and 2 do nothing, and any other value is logged as an
			// error.
			switch (answer) {
				case -1:
				case 1:
				case 2: {
					break;
				}
				case 0: {
					_manager.saveAll(_save_url, true);
					break;
				}
				default: {
					StatusLog.logError(_app_name + ": Unexpected option, '" + answer + "'");
				}
			}
		}
	}

}

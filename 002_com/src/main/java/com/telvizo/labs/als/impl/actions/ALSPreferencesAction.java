package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.impl.LitSearchImpl;
import com.telvizo.labs.lsiutils.gui.MiscGUI;

import cytoscape.dialogs.preferences.ProxyServerDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Implements ALS's Preferences menu item.
 */
public class ALSPreferencesAction extends AbstractAction {

	private static final long serialVersionUID = 8583775140961548146L;
	private AgilentLiteratureSearch als;

	/** Creates a new ALSPreferencesAction object. For now, this shows a simple dialog
     *
     */
    public ALSPreferencesAction(AgilentLiteratureSearch als) {
	   	this.als = als;
    }

    /** Executes the dialog box action.
     */
    public void actionPerformed(ActionEvent e) {
		// The dialog is parented to the ALS pane.
		ProxyServerDialog proxyServerDialog = new ProxyServerDialog(als.getALSPane());
		// The searcher must be a LitSearchImpl, or this cast throws. It is configured before
		// setVisible so the dialog is set up before it appears.
		MiscGUI.configureComponent(proxyServerDialog, (LitSearchImpl)als.getLitsearcher(), null, null);
		proxyServerDialog.setVisible(true);
    }
}

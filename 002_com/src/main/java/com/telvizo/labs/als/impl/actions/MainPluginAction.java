/*
 * Opens the plugin's main window after making sure the legal agreement is accepted. If the
 * searcher is not ready and the user does not accept, the window is disposed and nothing else
 * happens. Otherwise the proxy is set up, and when the searcher then reports ready an
 * init-completed event fires before the window is shown.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.LitSearch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Main plugin action just makes pane visible
 */
public class MainPluginAction extends AbstractAction
{ 

	private static final long serialVersionUID = 2605055116277702844L;

	private AgilentLiteratureSearch als;

	
	public MainPluginAction(AgilentLiteratureSearch als)
	{
		super("Agilent Literature Search");
		this.als = als;
	}


	public String describe()
	{
		return("Builds a cytoscape network by extracting interactions from literature ");
	}
	
	
	
	/**
	 * Display the ALF(A) Pane.
	 *
	 * @param ae the <CODE>ActionEvent</CODE> that spawned this action
	 */
	@Override
	public void actionPerformed(ActionEvent ae)
	{
		JFrame pane = als.getALSPane();
		LitSearch litsearcher = als.getLitsearcher();
		
		if (pane == null)
		{
			// A missing pane is treated as a setup error and throws, instead of silently doing
			// nothing.
			throw new IllegalStateException("MainPluginAction.actionPerformed(): "
				                              + "pane was null!");
		}
		
		if (!litsearcher.okToMakeVisible())
		{
			if (!litsearcher.verifyLegalAgreement())
			{
				pane.dispose();
				return;
			}
		}
		
		litsearcher.setupProxy();
			
		// Checked again after the agreement step and proxy setup; if still not ready, the window
		// stays hidden and no event fires.
		if (litsearcher.okToMakeVisible())
		{
			als.fireALSInitCompletedEvent();
			pane.setVisible(true);
		}
	}

	
	
}  // end class MainPluginAction

/*
 * Shows an about box, with the searcher's tool name and the version constant, when the action
 * fires. The box is parented to the window that holds the searcher component, which must be a
 * LitSearchImpl or the cast fails.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.impl.LitSearchImpl;
import com.telvizo.labs.lsibeans.LSIAboutBox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AboutALSAction extends AbstractAction {

	private static final long serialVersionUID = 2333268917017313139L;
	private AgilentLiteratureSearch als;
	
   public AboutALSAction(AgilentLiteratureSearch als) {
	   this.als = als;
    }

    public void actionPerformed(ActionEvent e) {
		LSIAboutBox.show((JFrame)SwingUtilities.windowForComponent( (LitSearchImpl)als.getLitsearcher()), 
	          als.getLitsearcher().getToolName(),
	          AgilentLiteratureSearch.VERSION.toString(),
	          "10-Apr-2009",
			  false
		);
    }
}

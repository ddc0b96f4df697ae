/*
 * Opens the About dialog, parented to the top-level window holding the search panel and titled
 * with that panel's window title.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.impl.LitSearchPanel;
import com.telvizo.labs.lsibeans.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/* About Action, constructs and shows the About: Dialog
*/
public class AboutAction extends AbstractAction {
	private static final long serialVersionUID = 2333268917017313139L;
	
	private AgilentLiteratureSearch search;

	public AboutAction(final AgilentLiteratureSearch search) {
		this.search = search;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The casts assume the searcher is a LitSearchPanel and that its top-level window is a
		// JFrame.
		AboutDialog.show((JFrame)SwingUtilities.windowForComponent((LitSearchPanel) search.getLitsearcher()), 
				search.getLitsearcher().getWindowTitle(), "3.0.3.beta", "11-Oct-2012", false);
	}
}

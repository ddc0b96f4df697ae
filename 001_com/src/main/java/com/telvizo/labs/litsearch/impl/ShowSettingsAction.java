/*
 * Opens an about dialog for the default search source, showing its name and id under the
 * searcher's window title.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchSource;
import com.telvizo.labs.lsibeans.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class ShowSettingsAction extends AbstractAction {
    private static final long serialVersionUID = -7817148160894432722L;
    final ResultsFileChooser owner;

    ShowSettingsAction(ResultsFileChooser owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ae) {
        SearchSource src = SearchFactory.DEFAULT.getSource();
        // The dialog's parent is the window holding the searcher panel, and the cast requires that
        // window to be a JFrame.
        AboutDialog.show((JFrame) SwingUtilities.windowForComponent((LitSearchPanel) ResultsFileChooser.searcherOf(owner)),
                ResultsFileChooser.searcherOf(owner).getWindowTitle(),
                src.getName(), src.getId(), false);
    }
}

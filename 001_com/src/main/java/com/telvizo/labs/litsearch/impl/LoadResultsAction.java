package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 *
 * This is the default handler for loading search results.
 *
 *
 */
class LoadResultsAction extends AbstractAction {
    private static final long serialVersionUID = -6477923915177155685L;

    /**
     * @param owner the owner holding the searcher and the load directory
     */
    public LoadResultsAction(ResultsFileChooser owner) {
        this.owner = owner;
    }

    /**
     * This performs the action relative to the event
     * @param e the given event
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(ActionEvent e) {
        // While a search is active the user must confirm. Any answer other than 0 cancels the
        // load.
        if (ResultsFileChooser.searcherOf(owner).getSearchOptions().isSearchInProgress()) {
            String title = ResultsFileChooser.searcherOf(owner).getWindowTitle();
            String topLine = "<HTML>You are in the middle of a search. Are you sure you want to lose" + "<P>" + "your existing search results "
                    + "by loading a new set of search results?" + "</HTML>";

            int answer = MiscGUI.presentYesNoDialog(title, "Lose Existing Search?", topLine, (LitSearchPanel) ResultsFileChooser.searcherOf(owner), null);
            if (answer != 0)
                return;
        }

        // let the user load a XML search result.
        String pathname = FileChooser.chooseFile((LitSearchPanel) ResultsFileChooser.searcherOf(owner), ResultsFileChooser.loadLocationOf(owner), 0, "Load a Search Result",
                "Load", "Loads a Search result from the chosen file.", new String[] { "Please choose a search result (.xml)",
                        "file to load into Agilent Literature Search." }, new XmlFileFilter(owner));
        // A null path means the chooser was cancelled. Only a status message is logged.
        if (pathname != null) {
            try {
                File file = new File(pathname);
                // The folder is remembered for the next load before the load itself, so it is kept
                // even if loading fails.
                ResultsFileChooser.setLoadLocation(owner, file.getParent());
                GeneralUtils.debugPrint("LOAD FILE = " + file);

                // load the search from disk
                ResultsFileChooser.searcherOf(owner).getSearchOptions().setTargetUri(file.toURI());
            }
            catch(Exception ex) {
                // A load failure is printed and reported in the status line. The current results
                // are left to whatever loadFrom did before it failed.
                ex.printStackTrace();
                SearchLog.showTimedStatus("The search result could not be loaded from " + pathname + ".");
            }
        } else {
            SearchLog.showTimedStatus("No file was chosen.");
        }
    }

    final ResultsFileChooser owner;
}

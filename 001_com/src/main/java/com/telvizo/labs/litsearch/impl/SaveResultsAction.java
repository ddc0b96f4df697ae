package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.FileChooser;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 *
 * This is the default handler for saving search results.
 *
 *
 */
class SaveResultsAction extends AbstractAction {
    private static final long serialVersionUID = 2547475319270797341L;

    /**
     * @param owner
     *            the owner holding the searcher and the save directory
     */
    SaveResultsAction(ResultsFileChooser owner) {
        this.owner = owner;
    }

    /**
     * This performs the action relative to the event.
     * @param e the given event
     * @see javax.swing.Action#actionPerformed(java.awt.event.ActionEvent)
     */
    public final void actionPerformed(final ActionEvent e) {
        String pathname = null;
        boolean proceed = true;
        File file = null;

        LitSearchPanel searcher = (LitSearchPanel) ResultsFileChooser.searcherOf(owner);
        // The chooser repeats until the user cancels or accepts overwriting the chosen file.
        while (proceed) {
            // let the user choose where the output will be put
            pathname = FileChooser.chooseFile(searcher, ResultsFileChooser.saveLocationOf(owner), 0, "Save a Search Result", "Save",
                    "Saves a Search result to the chosen file.", new String[] { "Please choose a location and name",
                            "for where to save your search results." }, new XmlFileFilter(owner));
            if (pathname == null) {
                proceed = false;
                continue;
            }

            // The xml suffix is added before the overwrite check, so the check sees the name that
            // will be written.
            pathname = MiscGUI.ensureCorrectSuffix(pathname, new String[] { "xml" }, "xml");
            file = new File(pathname);
            // The folder is remembered even when the user then declines the overwrite.
            ResultsFileChooser.setSaveLocation(owner, file.getParent());

            // CHECK WITH THE USER TO MAKE SURE THEY WANT TO OVERWRITE THE FILE.
            if (MiscGUI.checkIfOverwriteOK("Agilent Literature Search", pathname, searcher))
                proceed = false;
        }

        // The path is null only when the chooser was cancelled. In that case file is never set.
        if (pathname == null) {
            SearchLog.showTimedStatus("No file was chosen.");
            return;
        }
        // save the search to disk
        ResultsFileChooser.searcherOf(owner).getSearchOptions().setSourceUri(file.toURI());
    }

    final ResultsFileChooser owner;
}

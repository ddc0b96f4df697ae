package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.NetworkConversionTask;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.FileChooser;

import java.io.File;

import javax.swing.JFrame;

import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * A TaskFactory that saves the Agilent Literature Search network.
 *
 */
public class SaveNetworkTaskFactory implements TaskFactory {

    private AgilentLiteratureSearch search;
    /**
     * Must be set, by the two-argument constructor or setSaveAction, before createTaskIterator,
     * because promptSaveFile reads and updates it.
     */
    private SaveNetworkAction saveAction;

    /**
     * Creates a new SaveNetworkTaskFactory.
     *
     * @param aSearch the search lifecycle.
     */
    public SaveNetworkTaskFactory(AgilentLiteratureSearch aSearch) {
        search = aSearch;
    }

    public SaveNetworkTaskFactory(AgilentLiteratureSearch aSearch, SaveNetworkAction saveNetworkAction) {
        this(aSearch);
        saveAction = saveNetworkAction;
    }

    /**
     * This opens up a File Save Dialog to get the filename to save.
     * It then saves using that file name.
     *
     * @return {@inheritDoc}
     */
    @Override
    public final TaskIterator createTaskIterator() {
        String filePath = promptSaveFile();
        // The network is whichever one is current when the iterator is created. A cancelled dialog
        // passes a null path to the task.
        return new TaskIterator(new NetworkConversionTask(Cy2Mimic.INSTANCE.getCurrentNetwork(), filePath));
    }

    /**
     * Returns whether the current state of this object is ready.
     *
     * @return true if the app is active for the search.
     */
    @Override
    public final boolean isReady() {
        return LitSearchServices.INSTANCE.isPluginActive(search);
    }

    public final void setSaveAction(SaveNetworkAction saveNetworkAction) {
        saveAction = saveNetworkAction;
    }

    /**
     * Prompts the user for the name of the file to save the information in.
     * This must understand the initial save directory held by the save action,
     * and if the user chose something on it, it must change the internal state.
     * @return a filename chosen by the user.
     */

    private String promptSaveFile() {
        String filePath = null;
        boolean done = true;
        JFrame c = LitSearchServices.INSTANCE.getAdapter().getCySwingApplication().getJFrame();
        // The loop repeats only when the user declines to overwrite an existing file. A cancel or
        // an accepted file ends it.
        while (done) {
            filePath = FileChooser.chooseFile(c, saveAction.getFilePath(), 0,
                    "Choose Agilent Literature Search File to save to", "Save",
                    "Saves a given Network to a file", new String[]{
                        "Please choose an Agilent Literature Search (.alfa) data",
                        "file to save to."}, new AlfaFileFilter());
            if (filePath == null) {

                done = false;
                continue;
            }
            filePath = MiscGUI.ensureCorrectSuffix(filePath, new String[]{"alfa"}, "alfa");
            File f = new File(filePath);
            // The directory is stored before the overwrite check, so a declined overwrite reopens
            // the dialog in the same directory.
            saveAction.setFilePath(f.getParent());
            // Declining the overwrite shows the dialog again instead of returning. Cancelling that
            // dialog then ends with null.
            if (!MiscGUI.checkIfOverwriteOK("Cytoscape", filePath, c)) {
                continue;
            }
            done = false;
        }
        if (filePath == null) {
            System.err.println("No file was chosen.");
        }
        return filePath;
    }
}

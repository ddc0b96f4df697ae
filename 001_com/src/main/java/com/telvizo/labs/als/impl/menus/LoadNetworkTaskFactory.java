package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.tasks.RestoreNetworkTask;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.FileChooser;

import java.io.File;

import javax.swing.JFrame;

import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * A TaskFactory that has inserts the Agilent Literature Search network import task into the Cytoscape File.
 */
public class LoadNetworkTaskFactory implements TaskFactory {

    // gives access to the search lifecycle
    private AgilentLiteratureSearch search;
    /**
     * Holds the load action that stores the last-used directory. It must be set, by the
     * two-argument constructor or setDirectoryHolder, before createTaskIterator runs, because
     * promptLoadFile reads and updates it.
     */
    private SearchAction directoryHolder;

    /**
     * Constructs a new LoadNetworkTaskFactory.
     *
     * @param aSearch the agilent search lifecycle.
     */
    public LoadNetworkTaskFactory(AgilentLiteratureSearch aSearch) {

        search = aSearch;
    }

    public LoadNetworkTaskFactory(AgilentLiteratureSearch aSearch, SearchAction directoryHolderFactory) {
        this(aSearch);
        directoryHolder = directoryHolderFactory;
    }

    /**
     * This opens up a File Load Dialog to get the filename to load.
     * It then loads the network from that file name.
     *
     * @return {@inheritDoc}
     */
    @Override
    public final TaskIterator createTaskIterator() {
        // The file dialog opens here, when the iterator is created. If the user cancels, filePath
        // is null and that null is handed to RestoreNetworkTask.
        String filePath = promptLoadFile();
        return new TaskIterator(new RestoreNetworkTask(filePath, false, search));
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

    /**
     * Lets load be dependent on the load action.
     *
     * @param directoryHolder the load action.
     */
    public final void setDirectoryHolder(SearchAction directoryHolder) {
        this.directoryHolder = directoryHolder;
    }

    /**
     * Prompts the user for the name of the file to load the information from.
     * This must understand the initial directory held by the load action,
     * and if the user chose something on it, it must change the internal state.
     * @return a filename chosen by the user.
     */
    private String promptLoadFile() {
        String filePath = null;
        boolean done = true;
        JFrame c = LitSearchServices.INSTANCE.getAdapter().getCySwingApplication().getJFrame();
        // The body runs once. Both a cancel and a chosen file clear done, so the dialog is never
        // shown again within one call.
        while (done) {
            filePath = FileChooser.chooseFile(c, directoryHolder.getSearchName(), 0,
                    "Choose Agilent Literature Search File to Load", "Load",
                    "Loads an Agilent Literature Search network from the chosen file.", new String[]{
                        "Please choose an Agilent Literature Search (.alfa) data",
                        "file to load into Cytoscape."}, new AlfaFileFilter());
            if (filePath == null) {
                done = false;
                continue;
            }
            filePath = MiscGUI.ensureCorrectSuffix(filePath, new String[]{"alfa"}, "alfa");
            File f = new File(filePath);
            // The chosen file's directory is stored on the load action, so the next load dialog
            // opens there. File.getParent returns null for a bare file name with no directory
            // part.
            directoryHolder.setSearchName(f.getParent());
            done = false;
        }
        if (filePath == null) {
            System.err.println("No file was chosen.");
        }
        return filePath;
    }
}

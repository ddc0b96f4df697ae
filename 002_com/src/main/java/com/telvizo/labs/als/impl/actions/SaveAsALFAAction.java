/*
 * Export-menu action that asks for a .alfa file name and writes the current Cytoscape network to
 * it by running a Cytoscape2Alfa task under the TaskManager. getAlfaSaveFilename loops on the
 * chooser until the user cancels or accepts a file, forcing the alfa suffix and remembering the
 * folder.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.als.impl.Cytoscape2Alfa;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.Dialogs;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.task.Task;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.task.util.TaskManager;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CytoscapeDesktop;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

public class SaveAsALFAAction extends CytoscapeAction
{
	private static final long serialVersionUID = 8122255169136290319L;

	private String saveDirectory;
	
	
	public SaveAsALFAAction(String saveDirectory)
	{
		super("as Agilent Literature Search network ...");
		setPreferredMenu("Export");
		this.saveDirectory = saveDirectory;
	}
	

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The network is captured before the dialog opens, so it is the one current when the menu
		// item was chosen.
		CyNetwork network = Cytoscape.getCurrentNetwork();
		
		String file_name = getAlfaSaveFilename();
		
		if (file_name != null)
		{
			cytoscapeToAlfa(network, file_name);
		}
	}

	public void cytoscapeToAlfa(CyNetwork cyNet, String fileName)
	{
		Task outputAlfaTask = new Cytoscape2Alfa(cyNet, fileName);

		JTaskConfig jTaskConfig = new JTaskConfig();

		// The progress dialog offers close, status and elapsed time but no cancel button.
		jTaskConfig.setOwner(Cytoscape.getDesktop());
		jTaskConfig.displayCloseButton(true);
		jTaskConfig.displayStatus(true);
		jTaskConfig.displayTimeElapsed(true);
		jTaskConfig.setAutoDispose(true);

		TaskManager.executeTask(outputAlfaTask, jTaskConfig);	
	}

	public String getAlfaSaveFilename()
	{
		String saveFile = null;
		boolean saveProb = true;
		CytoscapeDesktop desktop = Cytoscape.getDesktop();
		
		// Leaves with null when the chooser is cancelled, reopens the chooser when overwriting is
		// declined, and otherwise returns the accepted name.
		while (saveProb)
		{
			saveFile = Dialogs.presentFileChooserDialog(desktop, 
				saveDirectory, JFileChooser.OPEN_DIALOG, "Choose Agilent Literature Search File to save to",
					"Save", "Saves a given Network to a file", 
					new String[] {"Please choose an Agilent Literature Search (.alfa) data", 
					  "file to save to."}, 
					new AlfaLoadSaveFilter());
			
			if (saveFile == null)
			{
				saveProb = false;
				continue;
			}
			
			// The suffix is enforced before the overwrite check, so the check applies to the file
			// that will really be written.
			saveFile = MiscGUI.ensureCorrectSuffix(saveFile, new String[] {"alfa"}, "alfa");
			
			File file = new File(saveFile);
			// The folder is remembered even when the user then declines to overwrite.
			saveDirectory = file.getParent();
			
			if (!MiscGUI.checkIfOverwriteOK("Cytoscape", saveFile, desktop))
			{
				continue;
			}

			saveProb = false;
		}
		
		if (saveFile == null)
		{
			System.err.println("No file was chosen.");
		}
		
		return saveFile;
	}	
}

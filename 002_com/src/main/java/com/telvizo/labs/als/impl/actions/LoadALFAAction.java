/*
 * Import-menu action that asks for a .alfa file, restores its contents through the Alfa manager on
 * a background thread, and sends every restored Network to the plugin for display.
 * loadAlfaNetworks runs the chooser and remembers the folder for the next dialog. loadDataFile
 * starts the thread under a wait cursor, and primLoadDataFile performs the restore and returns the
 * URL and loaded info, both null on failure.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;
import com.obbera.basic.URLUtils;
import com.obbera.gui.Dialogs;

import cytoscape.Cytoscape;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CytoscapeDesktop;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;

public class LoadALFAAction extends CytoscapeAction
{	
	private static final long serialVersionUID = -2243201032737533111L;
	
	/**
	 * Starting folder for the file chooser, replaced by the parent of each chosen file.
	 */
	private String loadDirectory;
	
	private AgilentLiteratureSearch als;
	
	public LoadALFAAction(AgilentLiteratureSearch als, String loadDirectory)
	{
		super("Agilent Literature Search network ...");
		this.loadDirectory = loadDirectory;
		this.als = als;
		setPreferredMenu("Import");
	}
	 

	@Override
	public void actionPerformed(ActionEvent e)
	{
		loadAlfaNetworks();
	}


	/**
	 * Load Alfa Network(s).
	 */
	public void loadAlfaNetworks()
	{
		CytoscapeDesktop desktop = Cytoscape.getDesktop();
		
		String loadFile = Dialogs.presentFileChooserDialog(desktop, 
			loadDirectory, JFileChooser.OPEN_DIALOG, "Choose Agilent Literature Search File to Load",
				"Load", "Loads an Agilent Literature Search network from the chosen file.", 
				new String[] {"Please choose an Agilent Literature Search (.alfa) data",
					"file to load into Cytoscape."}, new AlfaLoadSaveFilter());
		
		if (loadFile != null)
		{
			try
			{
				File file = new File(loadFile);
				// Updated before loading, so even a failed load opens the chooser in this folder
				// next time.
				loadDirectory = file.getParent();
				
				// Menu loads always use copy mode.
				loadDataFile(loadFile, false);	
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}else
		{
			System.err.println("No file was chosen.");
		}
	}


	/**
	 * Load a network from a file in a separate thread.
	 * 
	 * @param file_path the file to load
	 * @param delete    false to just copy
	 */
	public void loadDataFile(final String file_path, final boolean delete)
	{

		// Loading runs off the calling thread; the caller's try block only covers starting the
		// thread, so errors inside it are not caught there.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Cursor saved_cursor = MiscGUI.useWaitCursor(Cytoscape.getDesktop());
				try
				{
				
				Object[] ret_val = primLoadDataFile(file_path, delete);
				// Slot 1 holds the restored info; its element 1 is cast to a Set of all restored
				// objects, and anything that is not a Network is ignored.
				List loaded_info = (List)ret_val[1];
				
				if (loaded_info != null)
				{
					Set all_loaded_objs = (Set)loaded_info.get(1);
					
					for (Iterator it = all_loaded_objs.iterator(); it.hasNext();)
					{
						Object per = it.next();
						
						if (per instanceof Network)
						{
							Network alfaNet = (Network) per;
							
							// Text-source info is rebuilt for the restored network before it is
							// handed to the plugin for output.
							TextSourceInfoImpl.createTSIsAfterRestoring(alfaNet);
							
							als.outputToCytoscape(alfaNet);
						}
					}
				}
				
				}finally
				{
					// Restores the cursor even when the restore or the output throws.
					MiscGUI.resetCursor(saved_cursor, Cytoscape.getDesktop());
				}
			}
		});

		thread.start();
	}

	/**
	 * Load a network from a file.
	 * 
	 * @param file_path the file to load
	 * @param delete    false to just copy
	 * @return Object[] containing {url, loaded info}; both are null if loading failed
	 */
	public Object[] primLoadDataFile(String file_path, boolean delete)
	{
		String url = URLUtils.fileToLocalURL(file_path);
		System.err.println("Reading In Agilent Literature Search network ...");
		
		List loadedInfo;
		
		// Chooses between the manager's delete and copy restore modes.
		if (delete)
		{
			loadedInfo = AlfaFactory.INSTANCE.getAlfaManager().restoreWithDelete(url);
		}else
		{
			loadedInfo = AlfaFactory.INSTANCE.getAlfaManager().restoreWithCopy(url);
		}
		
		if (loadedInfo != null)
		{
			System.err.println("DONE Reading In Agilent Literature Search network.");
		}
		
		// Clearing the URL makes both slots of the result signal failure together.
		if (loadedInfo == null)
		{
			url = null;
		}
		
		Object[] ret_val = new Object[2];
		ret_val[0] = url;
		ret_val[1] = loadedInfo;
				
		return ret_val;
	}

}

/*
 * Builds the File, Edit, View and Help menus of a literature-search tool into the menu bar it is
 * given, and wires each item to an action that works on the shared LitSearch instance. buildMenus
 * must run first, since bringUpPreferences and replaceAboutMenuItemAction use menu items that only
 * it creates. The load and save directories start as the "data/" folder under the LS home.
 * setLoadSaveLocs overrides them from a settings DOM document and keeps that document, and each
 * later directory change is written back into it and saved. The load and save actions listen to
 * the search manager to enable or disable their items, and they run the actual load or save on a
 * new thread.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.LSFactory;
import com.telvizo.labs.litsearch.LSManager;
import com.telvizo.labs.litsearch.LSMenus;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.event.PauseListener;
import com.telvizo.labs.litsearch.event.SearchInProgressListener;
import com.telvizo.labs.lsibeans.LSIAboutBox;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.gui.MenuUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;
import com.obbera.basic.Validate;
import com.obbera.gui.Dialogs;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.WindowPresentation;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This Class provides the menus (and custom menu items) for a LitSearch Tool.
 * <p>
 * 
 * The implementation supports the following actions:<br>
 * <ul>
 * <li>Load Search Results (File menu)
 * <li>Save Search Results (File menu)
 * <li>Preferences (Edit menu)
 * <li>Engine Selections (View menu)
 * <li>Help Contents and About (Help menu)
 * </ul>
 * <p>
 * 
 * To see what menu names are provided, simply look at this class' list of "XXX_MENU_NAME" variables.
 */

public class LSMenusImpl implements LSMenus {

	/**
	 * Menu names given to MenuUtils.addMenuWhenNecessary, so a menu of the same name already on
	 * the bar can be shared.
	 */
	public static final String EDIT_MENU_NAME = "Edit";

	public static final String FILE_MENU_NAME = "File";

	public static final String VIEW_MENU_NAME = "View";

	public static final String HELP_MENU_NAME = "Help";

	public static final String EDIT_PREFERENCES_MENU_ITEM_NAME = "Preferences...";

	/**
	 * Names of the settings element and its two attributes that persist the last load and save
	 * directories.
	 */
	private static final String SR_LOCATIONS_ELEMENT_NAME = "search-result-locations";

	private static final String SR_LOAD_TAG_NAME = "load-loc";

	private static final String SR_SAVE_TAG_NAME = "save-loc";

	private LitSearch _searcher;

	private JMenuBar _menu_bar;

	/**
	 * Created on the first Preferences click and reused afterwards; null until then.
	 */
	private PreferencesControlPanelImpl _preferences_panel;

	/**
	 * Created on the first Engine Selections click and shown again on later clicks.
	 */
	private EngineList _engine_list;

	/**
	 * Settings document supplied by setLoadSaveLocs; directory changes are written into it, so it
	 * must be set before the user picks a new directory.
	 */
	private Document _LS_settings_dom_doc;

	/**
	 * File-system path where the load chooser opens; it is updated and persisted after every
	 * successful load choice.
	 */
	private String _load_directory;

	private String _save_directory;

	/**
	 * These items are kept so other code can click, enable or re-wire them after the menus have
	 * been built.
	 */
	private JMenuItem _pref_mi;

	private JMenuItem _load_mi;

	private JMenuItem _save_mi;

	private JMenuItem _about_mi;

	/**
	 * Held as a field so replaceAboutMenuItemAction can detach this default listener from the
	 * About item.
	 */
	private AboutLSAction _aboutLSAction = new AboutLSAction();

	// --------------------------------------------------------------------------------------------------------

	protected LSMenusImpl(LitSearch searcher, JMenuBar menu_bar) {
		Validate.notNull(searcher, "searcher", false);
		this._searcher = searcher;
		this._menu_bar = menu_bar;

		// Note: this string will have the URL "file:" or "http:" in it, prepended to the path
		String load_save_dir = LSFactory.INSTANCE.getLSManager().getLSHome().toExternalForm() + "data/";
		// The LS home is a URL string, so it is converted to a local file path before it serves as
		// the chooser's start directory.
		load_save_dir = URLUtils.localStringURLToFile(load_save_dir);
		_load_directory = load_save_dir;
		_save_directory = load_save_dir;
	}

	// --------------------------------------------------------------------------------------------------------

	/* javadoc inherited */
	public JMenuBar buildMenus() {
		// Each build method adds its menu to _menu_bar and returns it, so the same bar object that
		// was passed in is returned.
		buildFileMenu();
		buildEditMenu();
		buildViewMenu();
		buildHelpMenu();
		return _menu_bar;
	}

	public JMenuBar getMenuBar() {
		return _menu_bar;
	}

	// --------------------------------------------------------------------------------------------------------

	private JMenu buildFileMenu() {
		MenuUtils.addSeparator(FILE_MENU_NAME, _menu_bar);
		JMenu file_menu = MenuUtils.addMenuWhenNecessary(FILE_MENU_NAME, _menu_bar);
		file_menu.setMnemonic(KeyEvent.VK_F);

		// Creating LoadSearchAction registers it with the search manager; its listener callbacks
		// then toggle _load_mi.
		_load_mi = com.obbera.menus.MenuUtils.buildMenuItem("Load Search Results",
		KeyEvent.VK_L, new LoadSearchAction(), null, 0, null, file_menu, true, "load the (partial)results of a search");

		_save_mi = com.obbera.menus.MenuUtils.buildMenuItem("Save Search Results",
		KeyEvent.VK_S, new SaveSearchAction(), null, 0, null, file_menu, false,
				"save the (partial)results of a search");

		return file_menu;

	} // end buildFileMenu()

	// --------------------------------------------------------------------------------------------------------

	private JMenu buildEditMenu() {
		MenuUtils.addSeparator(EDIT_MENU_NAME, _menu_bar);
		JMenu edit_menu = MenuUtils.addMenuWhenNecessary(EDIT_MENU_NAME, _menu_bar);
		edit_menu.setMnemonic(KeyEvent.VK_E);

		// Kept in _pref_mi so bringUpPreferences can trigger this action programmatically.
		_pref_mi = com.obbera.menus.MenuUtils.buildMenuItem(EDIT_PREFERENCES_MENU_ITEM_NAME, KeyEvent.VK_P, new PreferencesAction(), null, 0, null,
				edit_menu, true, "view and change your preferences");
		return edit_menu;
	}

	// --------------------------------------------------------------------------------------------------------

	private JMenu buildViewMenu() {
		MenuUtils.addSeparator(VIEW_MENU_NAME, _menu_bar);
		JMenu view_menu = MenuUtils.addMenuWhenNecessary(VIEW_MENU_NAME, _menu_bar);
		view_menu.setMnemonic(KeyEvent.VK_V);

		com.obbera.menus.MenuUtils.buildMenuItem("Engine Selections", KeyEvent.VK_E, new EngineViewAction(), null, 0, null, view_menu, true,
				"select engines for searching");
		return view_menu;
	}

	// --------------------------------------------------------------------------------------------------------

	private JMenu buildHelpMenu() {
		MenuUtils.addSeparator(LSMenusImpl.HELP_MENU_NAME, _menu_bar);
		JMenu help_menu = MenuUtils.addMenuWhenNecessary(HELP_MENU_NAME, _menu_bar);
		help_menu.setBackground(null);
		help_menu.setMnemonic(KeyEvent.VK_H);

		// createHelpBroker returns null when the help-set URL is malformed or the help set fails
		// to load; in that case no Contents item is added, but the separator and About still are.
		HelpBroker hb = createHelpBroker();
		if (hb != null) {
			JMenuItem help_item = com.obbera.menus.MenuUtils.buildMenuItem("Contents...", KeyEvent.VK_H, null, null, 0, null, help_menu, true, "show "
					+ _searcher.getToolName() + " Help Contents");
			// CSH.DisplayHelpFromSource opens the help window through the given broker when the
			// item fires.
			help_item.addActionListener(new CSH.DisplayHelpFromSource(hb));
			help_item.setAccelerator(KeyStroke.getKeyStroke("F1"));
		}
		help_menu.add(new JSeparator());

		_about_mi = com.obbera.menus.MenuUtils.buildMenuItem("About", KeyEvent.VK_A, _aboutLSAction, null, 0, null, help_menu, true, "show "
				+ _searcher.getToolName() + " version information");
		return help_menu;
	}

	/* javadoc inherited */
	public void replaceAboutMenuItemAction(AbstractAction oldAction, AbstractAction newAction) {
		// A null oldAction removes the built-in About action; a non-null one removes only that
		// listener, so the built-in action stays attached unless it is the one passed.
		// buildHelpMenu must have run, or _about_mi is null.
		if (oldAction != null) {
			_about_mi.removeActionListener(oldAction);
		} else {
			_about_mi.removeActionListener(_aboutLSAction);
		}
		_about_mi.addActionListener(newAction);
	}

	// -------------------------------------------------------------------------------------------------

	private HelpBroker createHelpBroker() {
		HelpSet hs = null;
		URL hsURL = null;

		// The help set is looked up at a fixed relative path under the LS home URL.
		String urlString = LSFactory.INSTANCE.getLSManager().getLSHome().toExternalForm() + "litsearch-help-docs/litsearch.hs";

		try {
			hsURL = new URL(urlString);
		} catch (MalformedURLException e) {
			GeneralUtils.log("The Help Set URL '" + urlString + "' was malformed!");
			e.printStackTrace();
			return null;
		}

		try {
			// The null class loader means the help set resolves its resources only through hsURL.
			hs = new HelpSet((ClassLoader) null, hsURL);
		} catch (Exception ee) {
			// only report the error when the help set is actually reachable
			if (helpSetExists(hsURL)) {
				GeneralUtils.log("HelpSet error: '" + ee.getMessage() + "' for " + hsURL);
			}
			return null;
		}
		// LSHelpBroker puts the tool's icon on the help window when it is constructed.
		return new LSHelpBroker(hs);
	}

	// -------------------------------------------------------------------------------------------------

	/**
	 * Returns a boolean that is true if and only the given helpset is accessible.
	 * <p>
	 */
	private boolean helpSetExists(URL hsURL) {
		// Reachability is checked by opening a stream; if the open succeeds the URL counts as
		// existing, even when the following close fails.
		try {
			final InputStream is = hsURL.openStream();
			try {
				is.close();
			} catch (IOException ioe) {
			}

			return true;
		} catch (IOException ioe) {
			return false;
		}
	}

	// --------------------------------------------------------------------------------------------------------

	public void bringUpPreferences() {
		// Fires PreferencesAction just as a user click would; it requires buildEditMenu to have
		// run first.
		_pref_mi.doClick();
	}

	public void preferencesToTop() {
		// Does nothing until the panel has been created and is showing.
		if (_preferences_panel != null && _preferences_panel.isVisible()) {
			_preferences_panel.toFront();
		}
	}

	// --------------------------------------------------------------------------------------------------------

	private void setSaveDirectory(String dir) {
		// Settings are rewritten only when the directory actually changes, so picking a file in
		// the same folder causes no save.
		if (!dir.equals(_save_directory)) {
			_save_directory = dir;
			// The DOM must be updated before saveSettings, because saveSettings writes out the
			// document as it stands.
			modifyLSSettingsDOMDoc(_LS_settings_dom_doc);
			LSUtils.saveSettings(_LS_settings_dom_doc);
		}
	}

	// --------------------------------------------------------------------------------------------------------

	private void setLoadDirectory(String dir) {
		if (!dir.equals(_load_directory)) {
			_load_directory = dir;
			modifyLSSettingsDOMDoc(_LS_settings_dom_doc);
			LSUtils.saveSettings(_LS_settings_dom_doc);
		}
	}

	// --------------------------------------------------------------------------------------------------------

	private void modifyLSSettingsDOMDoc(Document doc) {
		NodeList sr_loc_nodes = doc.getElementsByTagName(SR_LOCATIONS_ELEMENT_NAME);
		int num_nodes = sr_loc_nodes.getLength();
		Element ele;

		// With no locations element, one is created under the document root, so the first save of
		// a fresh settings file still records the paths.
		if (num_nodes == 0) {
			ele = doc.createElement(SR_LOCATIONS_ELEMENT_NAME);
			doc.getDocumentElement().appendChild(ele); // <search-result-locations>
		} else {
			// With duplicates, only the first element is updated; the others are left unchanged.
			ele = (Element) sr_loc_nodes.item(0);
			if (num_nodes > 1) {
				LSUtils
						.errorLog("WARNING: LSMenusImpl.modifyLSSettingsDOMDoc(): Found more than one 'search-result-locations' tag in file. Only using the first.");
				num_nodes = 1;
			}
		}

		try {
			// Both attributes are always rewritten from the current fields, with reserved
			// characters escaped by addAmpStrings.
			ele.setAttribute(SR_LOAD_TAG_NAME, LSIXMLUtils.addAmpStrings(_load_directory));
			ele.setAttribute(SR_SAVE_TAG_NAME, LSIXMLUtils.addAmpStrings(_save_directory));
		} catch (DOMException e) {
			LSUtils
					.errorLog("WARNING: LSMenusImpl.modifyLSSettingsDOMDoc(): The 'search-result-locations' element's 'load-loc' or 'save-loc' had unescaped reserved characters in it!");
		}
	}

	// --------------------------------------------------------------------------------------------------------

	public void setLoadSaveLocs(Document doc) {
		_LS_settings_dom_doc = doc;
		// The current field values serve as defaults, so when the settings lack these attributes
		// the constructor's "data/" directory stays in use.
		_save_directory = LSIXMLUtils.readStringElement(doc, SR_LOCATIONS_ELEMENT_NAME, SR_SAVE_TAG_NAME, _save_directory, false);
		_load_directory = LSIXMLUtils.readStringElement(doc, SR_LOCATIONS_ELEMENT_NAME, SR_LOAD_TAG_NAME, _load_directory, false);
	}

	// --------------------------------------------------------------------------------------------------------

	private class LoadSearchAction extends AbstractAction implements SearchInProgressListener, PauseListener {

		private static final long serialVersionUID = -6477923915177155685L;

		// ----------------------------------------------------------------------------------------------

		public LoadSearchAction() {
			// Registering here keeps the item's enabled state in step with search and pause events
			// for as long as the search manager holds this listener.
			_searcher.getSearchManager().addSearchInProgressListener(this);
			_searcher.getSearchManager().addPauseListener(this);
		}

		// ----------------------------------------------------------------------------------------------

		public void actionPerformed(ActionEvent e) {
			// tell the user what's going on.
			if (_searcher.getSearchManager().isPauseInProgress()) {
				// The item is enabled only while no search runs or while one is paused, so a
				// paused search is the one case where a load can discard results, and that case
				// asks the user first.
				int answer = MiscGUI.presentYesNoDialog(_searcher.getToolName(), "Loose Existing Search?",
						"<HTML>You are in the middle of a search. Are you sure you want to loose<P>"
								+ "your existing search results by loading a new set of search results?</HTML>", (LitSearchImpl) _searcher,
						null);
				if (answer != JOptionPane.YES_OPTION) {
					return;
				}
			}
			((LitSearchImpl) _searcher).primAbortSearch(true); // abort any in-progress search

			// Returns the chosen path, or null when the dialog is cancelled.
			String load_file = Dialogs.presentFileChooserDialog((LitSearchImpl) _searcher, _load_directory,
					JFileChooser.FILES_ONLY, "Load a Search Result", "Load", "Loads a Search result from the chosen file.", new String[] {
							"Please choose a search result (.xml)", "file to load into Agilent Literature Search." },
					new SearchResultFilter());

			if (load_file != null) {
				try {
					File file = new File(load_file);
					// Persists the chosen file's folder so that the next load opens there.
					setLoadDirectory(file.getParent()); // overwrite the GLOBAL load path

					GeneralUtils.log("LOAD FILE = " + file);

					final String load_url = URLUtils.fileToLocalURL(load_file); // need this var below
					// The load runs on its own thread so the Swing event thread stays responsive;
					// the display is re-enabled here only when loading fails, and on success it is
					// left as loadSearchResults leaves it.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							_searcher.enableLSDisplay(false);
							if (_searcher.loadSearchResults(load_url, _searcher.getSearchManager().getAnalyzer().getACFName())) {
								LSUtils.setStatus("DONE Loading saved search results.");
							} else {
								_searcher.enableLSDisplay(true);
							}
						}
					});
					thread.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				LSUtils.setTimedStatus("No file was chosen.");
			}
		}

		// ------------------------------------------------------------------------------------------------------

		/* javadoc inherited */
		public void searchInProgress(boolean state) {
			// The item is enabled when no search runs or the search is paused; for example, a
			// search starting without a pause (state true, paused false) disables it.
			_load_mi.setEnabled((!state) || _searcher.getSearchManager().isPauseInProgress());
		}

		// ------------------------------------------------------------------------------------------------------

		/* javadoc inherited */
		public void pauseInProgress(boolean state) {
			// A pause (state true) enables the item; ending a pause re-enables it only when no
			// search is still in progress.
			_load_mi.setEnabled(state || (!_searcher.isSearchInProgress()));
		}

	} // end class LoadSearchAction()

	// --------------------------------------------------------------------------------------------------------

	private class SaveSearchAction extends AbstractAction implements SearchInProgressListener, PauseListener {

		private static final long serialVersionUID = 2547475319270797341L;

		// ----------------------------------------------------------------------------------------------

		public SaveSearchAction() {
			_searcher.getSearchManager().addSearchInProgressListener(this);
			_searcher.getSearchManager().addPauseListener(this);
		}

		// ----------------------------------------------------------------------------------------------

		public void actionPerformed(ActionEvent e) {
			// Loops until the user either cancels (save_file becomes null) or picks a file and
			// accepts any overwrite.
			boolean save_prob = true;
			String save_file = null;
			Component owner = (LitSearchImpl) _searcher;
			while (save_prob) {
				// pop up a file save dialog, letting the user pick a proposed name for the (as of yet undetermined) xml file
				save_file = Dialogs.presentFileChooserDialog(owner, _save_directory, JFileChooser.FILES_ONLY, "Save a Search Result",
						"Save", "Saves a Search result to the chosen file.", new String[] { "Please choose a location and name",
								"for where to save your search results." }, new SearchResultFilter());

				if (save_file == null) { // the Save_Cancel button was hit
					save_prob = false;
					continue; // technically redundent
				}

				// The name is normalized to the xml suffix before the overwrite check, so the
				// check is done on the name that will actually be written.
				save_file = MiscGUI.ensureCorrectSuffix(save_file, new String[] { "xml" }, "xml");

				File file = new File(save_file);
				// The directory is persisted even if the user then declines to overwrite and picks
				// again.
				setSaveDirectory(file.getParent()); // overwrite the GLOBAL save path

				// Declining the overwrite leaves save_prob true, so the dialog opens again.
				if (!(MiscGUI.checkIfOverwriteOK("Agilent Literature Search", save_file, owner))) {
					continue; // user got cold feet. Just go around.
				}

				save_prob = false; // we've got it, so play happy, happy
			}
			// Only the cancel path leaves save_file null here.
			if (save_file == null) {
				LSUtils.setTimedStatus("No file was chosen.");
				return;
			}

			final String save_url = URLUtils.fileToLocalURL(save_file);
			final String final_save_file = save_file;
			GeneralUtils.log("SAVE URL = " + save_file);
			// The save runs off the event thread, with the display disabled for its duration, and
			// writes the searcher's last results.
			Thread thread = new Thread(new Runnable() {
				public void run() {
					LSUtils.setStatus("Saving your results, please wait...");
					_searcher.enableLSDisplay(false);
					_searcher.getSearchManager().saveSearchResults(save_url, _searcher.getLastSearchResults(),
							_searcher.getSearchManager().getAnalyzer().getACFName());
					_searcher.enableLSDisplay(true);
					LSUtils.setTimedStatus("Done saving to '" + final_save_file + "'.");
				}
			});
			thread.start();
		}

		// ------------------------------------------------------------------------------------------------------

		/* javadoc inherited */
		public void searchInProgress(boolean state) {
			// Same enabling rule as the Load item: enabled when idle or paused.
			_save_mi.setEnabled((!state) || _searcher.getSearchManager().isPauseInProgress());
		}

		// ------------------------------------------------------------------------------------------------------

		/* javadoc inherited */
		public void pauseInProgress(boolean state) {
			_save_mi.setEnabled(state || (!_searcher.isSearchInProgress()));
		}

	} // end class SaveSearchAction

	// --------------------------------------------------------------------------------------------------------

	private class SearchResultFilter extends FileFilter {

		/**
		 * Returns a description that specifies that this filter accepts XML files.
		 * 
		 * @return the description of this filter
		 * @see #accept
		 */
		@Override
		public String getDescription() {
			return "Agilent Literature Search Result Files (*.xml)";
		}

		/**
		 * Returns true if this file is acceptable to XML. Directories and XML files (with ".xml" extension) are acceptable.
		 * 
		 * @return true if this file is an .xml file or a directory
		 * @see #getDescription
		 */
		@Override
		public boolean accept(File f) {
			// Directories are accepted so the user can browse into them in the chooser.
			boolean accept = f.isDirectory();
			if (!accept) {
				String suffix = StringUtils.getSuffix(f.getPath(), '.');
				if (suffix != null) {
					// The suffix is lowercased, so "Results.XML" is accepted; a name with no
					// suffix gives null, and "xml".equals(null) rejects it.
					suffix = suffix.toLowerCase();
				}
				accept = "xml".equals(suffix);
			}
			return accept;
		}
	}

	// --------------------------------------------------------------------------------------------------------

	private class PreferencesAction extends AbstractAction {
		// -----------------------------------------------------------------------------------------------------------------------

		/**
		 * a generated UID
		 */
		private static final long serialVersionUID = -5742727112154225585L;

		public void actionPerformed(ActionEvent e) {
			// The panel is built only once; later clicks reuse it with the settings it already
			// has.
			if (_preferences_panel == null) {
				_preferences_panel = new PreferencesControlPanelImpl((LitSearchImpl) _searcher);
			}
			// The panel is configured relative to the searcher on every opening, before it is made
			// visible.
			MiscGUI.configureComponent(_preferences_panel, (LitSearchImpl) _searcher, null, null);
			_preferences_panel.setVisible(true);
		}
	}

	// --------------------------------------------------------------------------------------------------------

	private class EngineViewAction extends AbstractAction {
		// -----------------------------------------------------------------------------------------------------------------------

		/**
		 * a generated UID
		 */
		private static final long serialVersionUID = 2059856971867851479L;

		// ----------------------------------------------------------------------------------------------

		public void actionPerformed(ActionEvent e) {
			// On the first click the list is only constructed and not explicitly made visible
			// here; later clicks show the instance that already exists.
			if (_engine_list != null) {
				_engine_list.setVisible(true);
			} else {
				_engine_list = new EngineList(_searcher.getSearchManager().getBots(false), (LitSearchImpl) _searcher);
			}
		}
	}

	// -------------------------------------------------------------------------------------------------
	/*
	 * Help broker that puts the tool's icon on its help window
	 */
	private class LSHelpBroker extends DefaultHelpBroker {

		/**
		 * This constructor sets no icon, because there is no help set yet to present.
		 */
		public LSHelpBroker() {
			super();
		}

		public LSHelpBroker(HelpSet hs) {
			super(hs);
			setHelpIcon();
		}

		/*
		 * Set the icon that will appear on the window frame of all of
		 * HelpBroker's windows.
		 */
		private void setHelpIcon() {
			// initPresentation is called first, so the window presentation exists before its help
			// window is read.
			initPresentation();
			WindowPresentation pres = getWindowPresentation();
			JFrame frame = (JFrame) pres.getHelpWindow();
			// The icon is skipped when either the help window or the tool icon is missing.
			if (frame != null && _searcher.getIcon() != null) {
				frame.setIconImage(_searcher.getIcon().getImage());
			}
		}

	}

	// -------------------------------------------------------------------------------------------------------

	private class AboutLSAction extends AbstractAction {

		private static final long serialVersionUID = -7817148160894432722L;

		// ----------------------------------------------------------------------------------------------

		public void actionPerformed(ActionEvent e) {
			LSManager man = LSFactory.INSTANCE.getLSManager();
			// The About box is parented to the window that contains the searcher component and
			// shows the version and version date from the LS manager.
			LSIAboutBox.show((JFrame) SwingUtilities.windowForComponent((LitSearchImpl) _searcher), _searcher.getToolName(),
					man.getVersion(), man.getVersionDate(), false);
		}
	}

	// --------------------------------------------------------------------------------------------------------

}

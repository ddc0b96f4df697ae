/*
 * Builds and holds the search window's menu bar. The constructor works out a folder for saved
 * search results. getMenuBar adds File, Edit, View and Help menus whose actions get this object.
 * Static accessors let those actions read and change the shared load and save locations and the
 * cached preferences and engine-selection frames. A location change is written into the settings
 * document given to loadDocument, so loadDocument must run before either location setter.
 * setActions and reset use menu items that getMenuBar creates, so they need it to have run first.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.MenuHost;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.gui.MenuUtils;
import com.obbera.basic.AppProperties;
import com.obbera.basic.Args;
import com.obbera.menus.MenuItemFactory;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Builds the search window's File, Edit, View and Help menus.
 */
public class ResultsFileChooser implements MenuHost {
	private SearchWindow searcher;
	private JMenuBar menuBar;
	private PreferencesFrame preferencesFrame;
	private EngineSelectionFrame engineSelectionFrame;
	/**
	 * Settings DOM stored by loadDocument. It stays null until then, yet both location setters
	 * pass it to updateSettingsDocument, which dereferences it.
	 */
	private Document settingsDocument;
	/**
	 * Load and save locations start as the same folder, set in initLocations. loadDocument can
	 * replace each from the settings, and the actions change them through the static setters.
	 */
	private String loadLocation;
	private String saveLocation;

	private JMenuItem preferencesItem, loadResultsItem, saveResultsItem,
			aboutItem;
	/**
	 * One instance per chooser, so setActions can remove this exact listener from the About item.
	 */
	private ShowSettingsAction aboutAction = new ShowSettingsAction(this);

	/**
	 * Creates a MenuHost that resides at the search result menu bar.
	 * 
	 * @param searcher
	 *            the search entry point.
	 * @param menuBar
	 *            the menu bar to add the menus to.
	 */
	protected ResultsFileChooser(SearchWindow searcher, JMenuBar menuBar) {
		Args.checkNotNull(searcher, "searcher", false);
		this.searcher = searcher;
		this.menuBar = menuBar;
		initLocations(searcher.getSettings());
	}

	private void initLocations(AppProperties props) {
		// When the property is missing, falls back to a MySearches/ folder under the default
		// search source URL.
		String loc = props.getStringProperty("saveload.search.loc", null);
		if (loc == null) {
			SearchLog
					.warn("The save load search location saveload.search.locdidn't have a default value!");
			loc = (SearchFactory.DEFAULT.getSource().getUrl())
					.toExternalForm()
					+ "MySearches/";
		}
		// Turns the URL string into a local file path so the folder can be created with File.
		String targetLoc = LSIURLUtils.localStringURLToFile(loc);
		// mkdirs returns false both when the folder already exists and when creation fails. The
		// result has no effect, and the path is used either way.
		if (!createDirectory(targetLoc)) {
		}
		saveLocation = loadLocation = targetLoc;
	}

	private boolean createDirectory(String urlLocation) {
		return new File(urlLocation).mkdirs();
	}

	// Interface methods from MenuHost.

	/**
	 * Adds the File, Edit, View and Help menus to the menu bar.
	 * 
	 * @return this menu's menu bar.
	 */
	public final JMenuBar getMenuBar() {
		// Creates the items that setActions and reset use later, so it must be called before them.
		addFileMenu();
		addEditMenu();
		addViewMenu();
		addHelpMenu();
		return menuBar;
	}

	/**
	 * @return this menu's menu bar.
	 */
	public final JMenuBar getHelpMenuBar() {
		return menuBar;
	}

	private JMenu addFileMenu() {
		MenuUtils.addSeparator("File", menuBar);
		JMenu fileMenu = MenuUtils.addMenuWhenNecessary("File", menuBar);
		fileMenu.setMnemonic(KeyEvent.VK_F);

		loadResultsItem = MenuItemFactory.createMenuItem("Load Search Results",
				KeyEvent.VK_L, new LoadResultsAction(this), null, 0, null,
				fileMenu, true, "load the (partial)results of a search");

		saveResultsItem = MenuItemFactory.createMenuItem("Save Search Results",
				KeyEvent.VK_S, new SaveResultsAction(this), null, 0, null,
				fileMenu, false, "save the (partial)results of a search");

		searcher.getSearchOptions().attachTo(saveResultsItem);
		searcher.getSearchOptions().attachTo(loadResultsItem);

		return fileMenu;
	}

	private JMenu addEditMenu() {
		MenuUtils.addSeparator("Edit", menuBar);
		JMenu editMenu = MenuUtils.addMenuWhenNecessary("Edit", menuBar);
		editMenu.setMnemonic(KeyEvent.VK_E);

		preferencesItem = MenuItemFactory.createMenuItem("Preferences...",
				KeyEvent.VK_P, new ConfigureAction(this), null, 0, null,
				editMenu, true, "view and change your preferences");

		return editMenu;
	}

	private JMenu addViewMenu() {
		MenuUtils.addSeparator("View", menuBar);
		JMenu viewMenu = MenuUtils.addMenuWhenNecessary("View", menuBar);
		viewMenu.setMnemonic(KeyEvent.VK_V);

		MenuItemFactory.createMenuItem(
				"Engine Selections", KeyEvent.VK_E, new ShowWindowAction(this),
				null, 0, null, viewMenu, true, "select engines for searching");
		return viewMenu;
	}

	/**
	 * Adds the 'Help' menu to the menu bar, with a contents item when the help
	 * set can be loaded, and an 'About' item.
	 * 
	 * @return the 'Help' JMenu.
	 */
	private JMenu addHelpMenu() {
		MenuUtils.addSeparator("Help", menuBar);
		JMenu helpMenu = MenuUtils.addMenuWhenNecessary("Help", menuBar);
		helpMenu.setBackground(null);
		helpMenu.setMnemonic(KeyEvent.VK_H);

		// The Contents item is added only when the help set loads. Otherwise the menu holds just
		// the separator and About.
		HelpSet contents = loadHelpSet();
		if (contents != null) {
			JMenuItem helpItem = MenuItemFactory.createMenuItem("Contents...",
					KeyEvent.VK_H, null, null, 0, null, helpMenu, true, "show "
							+ searcher.getWindowTitle() + " Help Contents");
			helpItem.addActionListener(new HelpActionListener(this, contents));
			// F1 opens the help contents as well as the menu item.
			helpItem.setAccelerator(KeyStroke.getKeyStroke("F1"));
		}
		helpMenu.add(new JSeparator());
		aboutItem = MenuItemFactory.createMenuItem("About", KeyEvent.VK_A,
				aboutAction, null, 0, null, helpMenu, true, "show "
						+ searcher.getWindowTitle() + " version information");
		return helpMenu;
	}

	/**
	 * getMenuBar must run first, since it creates aboutItem. aboutAction is always removed, so
	 * showAction replaces it.
	 */
	public final void setActions(AbstractAction selectEnginesAction,
			AbstractAction showAction) {
		// Removing a listener that was never added does nothing in Swing, so a non-null action
		// that is not attached is harmless.
		if (selectEnginesAction != null) {
			aboutItem.removeActionListener(selectEnginesAction);
		}
		// Taking off the built-in aboutAction first means About runs showAction instead of showing
		// the settings.
		aboutItem.removeActionListener(aboutAction);
		aboutItem.addActionListener(showAction);
	}

	private HelpSet loadHelpSet() {
		HelpSet contents = null;
		// Uses the same source URL as the default save folder in initLocations, with the help set
		// path appended.
		String helpSetUrlString = SearchFactory.DEFAULT.getSource()
				.getUrl().toExternalForm()
				+ "litsearch-help-docs/litsearch.hs";
		URL helpSetURL = null;
		try {
			helpSetURL = new URL(helpSetUrlString);
		} catch (MalformedURLException ex) {
			GeneralUtils.debugPrint("The Help Set URL '" + helpSetUrlString
					+ "' was malformed!");
			ex.printStackTrace();
			return null;
		}
		try {
			// Any exception while building the HelpSet makes this return null, which addHelpMenu
			// treats as having no help.
			contents = new HelpSet(null, helpSetURL);
		} catch (Exception e) {
			// only reported when the help set file itself can be read
			boolean reachable = isUrlReachable(helpSetURL);
			if (reachable)
				GeneralUtils.debugPrint("HelpSet error: '" + e.getMessage()
						+ "' for " + helpSetURL);
			return null;
		}
		return contents;
	}

	/**
	 * Checks access by opening a stream and closing it at once. A failure on close still counts as
	 * reachable; only a failure on open returns false.
	 */
	private boolean isUrlReachable(URL helpSetURL) {
		try {
			InputStream stream = helpSetURL.openStream();
			try {
				stream.close();
			} catch (IOException e) {
			}
			return true;
		} catch (IOException x) {
		}
		return false;
	}

	/**
	 * Opens the preferences by clicking the 'Preferences...' menu item.
	 */

	public final void reset() {
		// preferencesItem is null until addEditMenu has run, so getMenuBar must be called before
		// this.
		preferencesItem.doClick();
	}

	/**
	 * Updates the save location and saves the settings when it changed.
	 */
	private void setSaveLocation(String path) {
		// Comparing first skips rewriting and saving the settings when the chosen folder is
		// unchanged. path must be non-null, since equals is called on it.
		if (!path.equals(saveLocation)) {
			saveLocation = path;
			// Both locations are written to the document before it is saved, so the stored
			// settings always hold the current pair.
			updateSettingsDocument(settingsDocument);
			SearchLog.saveSettings(settingsDocument);
		}
	}

	/**
	 * Updates the load location and saves the settings when it changed.
	 */
	private void setLoadLocation(String path) {
		if (!path.equals(loadLocation)) {
			loadLocation = path;
			updateSettingsDocument(settingsDocument);
			SearchLog.saveSettings(settingsDocument);
		}
	}

	private void updateSettingsDocument(Document xDoc) {
		// Uses the first search-result-locations element and creates one under the root when none
		// exists. Extra elements are left in place; only a warning is logged.
		NodeList nodes = xDoc
				.getElementsByTagName("search-result-locations");
		int numFound = nodes.getLength();
		Element typeElem;
		if (numFound == 0) {
			typeElem = xDoc
					.createElement("search-result-locations");
			Element root = xDoc.getDocumentElement();
			root.appendChild(typeElem);
		} else {
			typeElem = (Element) nodes.item(0);
			if (numFound > 1) {
				SearchLog
						.warn("WARNING: LSMenusImpl.modifyLSSettingsDOMDoc(): Found more than one 'search-result-locations' tag in file. Only using the first.");
				numFound = 1;
			}
		}
		try {
			// Paths go through addAmpStrings before being stored. If setAttribute throws, the
			// exception is only logged; when load-loc fails, save-loc is not written either.
			typeElem.setAttribute("load-loc", LSIXMLUtils
					.addAmpStrings(loadLocation));
			typeElem.setAttribute("save-loc", LSIXMLUtils
					.addAmpStrings(saveLocation));
		} catch (DOMException ex) {
			SearchLog
					.warn("WARNING: LSMenusImpl.modifyLSSettingsDOMDoc(): The 'search-result-locations' element's 'load-loc' or 'save-loc' had unescaped reserved characters in it!");
		}
	}

	/**
	 * Keeps the settings document for later updating and reads the save/load
	 * locations from it.
	 */
	public final void loadDocument(Document xDoc) {
		settingsDocument = xDoc;
		// Reads save-loc and load-loc from the same element that updateSettingsDocument writes, so
		// values saved by the setters are read back here on the next load.
		saveLocation = LSIXMLUtils.readStringElement(xDoc,
				"search-result-locations",
				"save-loc", saveLocation, false);
		loadLocation = LSIXMLUtils.readStringElement(xDoc,
				"search-result-locations",
				"load-loc", loadLocation, false);

	}

	// Accessors used by the menu actions.

	static final SearchWindow searcherOf(ResultsFileChooser chooser) {
		return chooser.searcher;
	}

	static final String loadLocationOf(ResultsFileChooser chooser) {
		return chooser.loadLocation;
	}

	static final void setLoadLocation(ResultsFileChooser chooser, String path) {
		chooser.setLoadLocation(path);
	}

	static final String saveLocationOf(ResultsFileChooser chooser) {
		return chooser.saveLocation;
	}

	static final void setSaveLocation(ResultsFileChooser chooser, String path) {
		chooser.setSaveLocation(path);
	}

	static final PreferencesFrame preferencesFrameOf(ResultsFileChooser chooser) {
		return chooser.preferencesFrame;
	}

	/**
	 * Returns the frame it stores, so a caller can cache and use it in one expression.
	 */
	static final PreferencesFrame setPreferencesFrame(
			ResultsFileChooser chooser, PreferencesFrame preferencesFrame) {
		chooser.preferencesFrame = preferencesFrame;
		return preferencesFrame;
	}

	static final EngineSelectionFrame engineSelectionFrameOf(
			ResultsFileChooser chooser) {
		return chooser.engineSelectionFrame;
	}

	static final EngineSelectionFrame setEngineSelectionFrame(
			ResultsFileChooser chooser,
			EngineSelectionFrame engineSelectionFrame) {
		chooser.engineSelectionFrame = engineSelectionFrame;
		return engineSelectionFrame;
	}
}

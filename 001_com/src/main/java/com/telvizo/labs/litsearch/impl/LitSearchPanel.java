/*
 * Builds and runs a Swing panel for composing literature-search queries from Terms, Context and
 * Query Editor text areas, with option controls, a three-state fetch/pause/continue button, abort
 * and clear buttons, and an optional tabbed results panel. The GUI constructor first reads
 * command-line arguments and an ini properties file, then loads a license text and an alias map,
 * then reads an XML settings document that seeds the lexicon, autosave and results options before
 * any widgets are built. A failure at any of these steps stops construction early. A second
 * constructor builds no widgets for command-line use. Restoring a saved search reads an XML
 * document plus a sibling network file, and objectCreated captures the Network built from that
 * file. Busy and result changes go out to registered ResultsListeners, and package helper classes
 * reach private state through the static accessors at the end.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.telvizo.labs.litsearch.LogHandler;
import com.telvizo.labs.litsearch.ResultFormatter;
import com.telvizo.labs.litsearch.MenuHost;
import com.telvizo.labs.litsearch.PanelModel;
import com.telvizo.labs.litsearch.PanelProvider;
import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.litsearch.SearchSource;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.litsearch.event.CombinedListener;
import com.telvizo.labs.litsearch.event.MessageListener;
import com.telvizo.labs.litsearch.event.ResultsListener;
import com.telvizo.labs.litsearch.event.WindowCloseHandler;
import com.telvizo.labs.lsibeans.StatusBar;
import com.telvizo.labs.lsiutils.AliasMap;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.InteractionLexiconManager;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.gui.LookAndFeel;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.lsiutils.impl.AliasMapImpl;
import com.telvizo.labs.quattrolite.gui.AcceptAgreementDialog;
import com.telvizo.labs.quattrolite.gui.HtmlViewer;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;
import com.obbera.basic.Args;
import com.obbera.basic.AppProperties;
import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;
import com.obbera.gui.StatusLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;

import org.w3c.dom.Document;

/**
 * <P>A Swing JPanel (part of a JFrame) that provides a user interface and controls for literature searches and results.
 */


public class LitSearchPanel extends JPanel implements SearchWindow, ObjectCreatedListener
{

   private static final long serialVersionUID = -1952259013851189002L;
   /**
    * Shared factory. The constructors and several methods cast it, or objects it hands out, to
    * DefaultSearchFactory, LSManagerImpl and SearchManagerImpl, so it must produce those concrete
    * types or a ClassCastException follows.
    */
   private static final SearchFactory INSTANCE = SearchFactory.DEFAULT;
	/**
	 * Source of the home URL, display name and proxy. Settings, lexicon, alias, agreement and
	 * autosave locations are all built by appending a relative path to this URL's external form.
	 * The relative paths have no leading slash, so resolveLsHome adds a trailing slash when it
	 * replaces the home.
	 */
	private static final SearchSource searchEngineManager = INSTANCE.getSource();
	/**
	 * Static, and assigned by each GUI constructor, so askLicense and isPaused in every instance
	 * see the values from the last panel constructed.
	 */
	private static String licenseText;
	private static String agreementUrl;
   /**
    * Assigned in initSettings from the home URL. It is static, so a later panel with a different
    * LS_HOME changes it for all panels.
    */
   protected static String settingsFileUrl;
   private static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * Default values that readAutosave replaces when the settings document has an autosave
	 * element. getAutosavePath appends the file to the home URL, and only does so while autosave
	 * is enabled.
	 */
	private static boolean autosaveEnabled = false;
	private static String autosaveFile = "data/ls-autosave.alfa";
   static boolean debugEnabled = true;
	/**
	 * Startup defaults shared by all panels. The settings reads replace them, and the combo boxes
	 * select them when they are built.
	 */
	private static String interactionLexicon = "limited";
	private static String conceptLexicon = "Homo sapiens";
	/**
	 * Matches any non-blank character. updateClearButton uses find() on it to decide whether the
	 * query area has real content, and helpers reach it through nonWhitespacePattern.
	 */
	private static final Pattern nonWhitespace = Pattern.compile("\\S");

   /**
    * Caps how many unreadable URLs buildWarningText lists. A value of zero or less removes the
    * cap.
    */
   private int maxUnreadable = 75;

	/**
	 * These three listeners are kept as fields because updateFetchButton detaches the current one
	 * with removeActionListener, which needs the same instance that was attached. They map to
	 * button states 0, 1 and 2.
	 */
	private final ActionListener searchAction = new SearchActionListener2(this);
	private final ActionListener executeAction = new ExecuteMainActionListener(this);
	private final ActionListener refreshAction = new RefreshListener(this);


   // set from properties...
	private AppProperties appProperties;

   // GUI components...
	private JTextArea contextArea;
	private JTextArea termsArea;
	private JTextArea queryArea;
	/**
	 * Read and written only through pendingTextOf, setPendingTextOf, exitTextOf and setExitTextOf
	 * by helper classes.
	 */
	private String pendingText;
	private String exitText;
	private JButton abortButton;
	private JButton clearButton;
	/**
	 * Records which of the three fetch listeners is attached. updateFetchButton relies on it to
	 * remove the right one, so it must only change together with the listener swap.
	 */
	private int buttonState;	// (0) fetch, (1) pause, (2) continue...
	private JButton fetchButton;
   private ImageIcon playIcon = SearchLog.loadIcon("VCRPlay.gif", new Dimension (15, 15));
	private ImageIcon pauseIcon = SearchLog.loadIcon("VCRPause.gif", new Dimension (15, 15));
	/**
	 * Continue state reuses the play icon, so the fetch and continue states look the same and
	 * differ only in tooltip and listener.
	 */
	private ImageIcon resumeIcon = playIcon;	// use play button icon
	private JComboBox interactionBox;
	private JLabel interactionLabel;
	private JCheckBox useContextBox;
	private JCheckBox restrictBox;
	private JCheckBox useAliasesBox;
	/**
	 * Maps a concept lexicon name to a List of alias strings. addAliases and removeAliases read
	 * it. The GUI constructor marks the panel failed when it can't be loaded.
	 */
	private AliasMap aliasMap;
	private JComboBox conceptBox;
	private JLabel conceptLabel;
	private JSpinner maxMatchesSpinner;
	private JLabel maxMatchesLabel;

	// panel cooperation and support...
	private SearchOptions options;
	private PanelProvider panelProvider;

	/**
	 * <P>Our simple menu bar.
	 */
	private JMenuBar menuBar;
	private HtmlViewer warningViewer;
	/**
	 * True only in the GUI constructor. Many methods return early or do nothing when it is false,
	 * and checkGui logs a warning.
	 */
	private boolean hasGui;		// we have a Swing Window (e.g., versus command line mode)...
   /**
    * Stays null until addResultsListener is first called. notifyListeners and notifyResults return
    * quietly while it is null.
    */
   private transient ListenerList listeners;
	/**
	 * Set by runTask. Pause, abort and cancel work only through its aborted and paused flags, and
	 * showPreparing dereferences it without a null check.
	 */
	private Task currentTask;
	private ProgressModel progressModel;
	private Network network;
   private MenuHost menuHost;
	private ImageIcon sparkIcon;
	/**
	 * isSearching reports declined or failed. accepted is refreshed by askLicense and, in GUI
	 * mode, by isPaused from the agreement file's existence.
	 */
	private boolean accepted;
	private boolean declined;
	private boolean failed;
	private JScrollPane queryPane;
	private SearchResults results;
	/**
	 * Created only by the GUI constructor and only when resultsEnabled is true, so resultsEnabled
	 * true implies it is non-null in GUI mode.
	 */
	private PanelModel panelModel;	// might be null..
	private boolean resultsEnabled;	// show the results panel...
	/**
	 * Kept from loadSettings so configureProxy can hand the same document to the proxy later.
	 */
	private Document settingsDoc;

	/**
	 * <P>The constructor for this SearchPanel.
	 */
	protected LitSearchPanel(JMenuBar menuBar, StatusBar statusBar, String[] args, LogHandler logger)
	{
      // The log handler is installed before initSettings so warnings raised while resolving
      // LS_HOME or reading properties reach the caller's handler.
      SearchLog.setLogHandler(logger);

		// Must run first. It sets settingsFileUrl, progressModel and appProperties, which
		// loadSettings, needsLicense and createSearchControls all read.
		initSettings(args);		// property init...

      // Set before loadSettings so that loadSettings hands the settings document to menuHost.
      hasGui = true;	// we're a GUI...

      // we should always have a menu bar...
      this.menuBar = menuBar;
      if (this.menuBar == null)
         this.menuBar = new JMenuBar();

		// isPaused checks whether a file exists at this location, and askLicense passes it to the
		// agreement dialog.
		agreementUrl = searchEngineManager.getUrl().toExternalForm() + "data/riprap";
		
		String resourceLoc = "licenses/LiteratureSearchCopyrightNotice.html";
		// A missing or unreadable notice marks the panel failed and returns before any widget
		// exists. main detects this through isSearching and exits.
		licenseText = readResourceText(resourceLoc);
      if (licenseText == null)
		{
         markFailed();
			return;
		}

		// Built from the home URL, so LS_HOME must already have been resolved by initSettings.
		aliasMap = AliasMapImpl.createAliasMap(searchEngineManager.getUrl().toExternalForm() + "data/concept-lexicon-aliases.txt", false, true);
		if (null == aliasMap)
		{
			markFailed();
			return;
		}

		// panels...
		sparkIcon = SearchLog.loadIcon("spark-sm-blu.gif", new Dimension(30, 30));

		Image sparkImage = (sparkIcon != null ? sparkIcon.getImage() : null);
		// Created up front so refresh and matchesPair can use it whether or not a search has run.
		warningViewer = new HtmlViewer(null, null, "Agilent Literature Search Warning Log", sparkImage);

      // basic layout...
      setLayout(new BorderLayout());
      JPanel topPanel = new JPanel();
      topPanel.setLayout(new BorderLayout());
      
		// The options object is built with this panel as its owner. The cast requires the shared
		// factory to be a DefaultSearchFactory.
		options = ((DefaultSearchFactory) INSTANCE).createSearchOptions(this);
		panelProvider = INSTANCE.getPanels();
		menuHost = INSTANCE.createMenuHost(this, this.menuBar);
		// Its return value is discarded. Only the call is made here.
		menuHost.getMenuBar();

		// load properties, defaults and overrides...
      if (!loadSettings())
      {
         // loadSettings has to precede all widget code. createSearchControls reads the spinner
         // limits from progressModel, the lexicon boxes select the values read from the settings,
         // and resultsEnabled decides the layout below. On false the constructor stops with no
         // widgets built.
         return;
      }

		// terms/context panel...
		JPanel taPanel = new JPanel();
		taPanel.setLayout(new GridLayout(1, 2));

		// query edit text area...
		queryArea = new JTextArea();
		queryArea.setToolTipText("actual complete query terms for searching");
		queryArea.setLineWrap(true);
		queryArea.setRows(8);
		queryArea.setHighlighter(new DefaultHighlighter());

      // enterable terms...
      termsArea = new JTextArea();
      termsArea.setToolTipText("search terms with which to formulate your query");
      termsArea.setRows(7);
      termsArea.setLineWrap(true);

      // Installed on the terms area only. The context and query areas have no such filter.
      termsArea.setNavigationFilter(new LineLimitNavigationFilter(this));

      // All three areas use TextScrollPane with a vertical bar as needed and no horizontal bar.
      // This relies on line wrap being on, as set above.
      JScrollPane termsScrollPane = new TextScrollPane(this, termsArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		TitledBorder termsBorder = new TitledBorder("Terms");
		termsScrollPane.setBorder(termsBorder);
		taPanel.add(termsScrollPane);

		contextArea = new JTextArea();
		contextArea.setToolTipText("set of terms that must be present in each query");
		contextArea.setRows(7);
		contextArea.setLineWrap(true);

		JScrollPane contextScrollPane = new TextScrollPane(this, contextArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		TitledBorder boundryBorder = new TitledBorder("Context");
		contextScrollPane.setBorder(boundryBorder);
		taPanel.add(contextScrollPane);

      topPanel.add(taPanel, BorderLayout.CENTER);

		// put the query construction area... (search and extraction controls)...
		Box subPane = Box.createVerticalBox();
		JPanel searchControls = createSearchControls();
		subPane.add(searchControls);

		JPanel extractionControls = createExtractionControls();
		subPane.add(extractionControls);
		topPanel.add(subPane, BorderLayout.SOUTH);

		JPanel bottomPanel = new JPanel(new BorderLayout());

		// add the query edit text area and header...
		queryPane = new TextScrollPane(this, queryArea, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		TitledBorder titledBorder = new TitledBorder("Query Editor");
		queryPane.setBorder(titledBorder);
		bottomPanel.add(queryPane, BorderLayout.CENTER);

      // add vcr buttons...
		Box buttonBar = createButtonBar();
		bottomPanel.add(buttonBar, BorderLayout.SOUTH);

      // document listeners for the context, terms and query areas...
      DocumentListener dl = new PatternFieldListener(this, contextArea, true, null, clearButton, null, null);
      // These listeners come after createButtonBar because the context listener is handed
      // clearButton, which is null before the button bar exists. The terms and query listeners
      // differ in their boolean argument and get no area or button.
      contextArea.getDocument().addDocumentListener(dl);

      DocumentListener tl = new PatternFieldListener(this, null, true, null, null, null, null);
      termsArea.getDocument().addDocumentListener(tl);

      DocumentListener ql = new PatternFieldListener(this, null, false, null, null, null, null);
      queryArea.getDocument().addDocumentListener(ql);

      // our default results listener...
      ResultsListener loader = new LoadProgressListener(this);
      // containsTerm treats a lone LoadProgressListener as having no outside listeners, so this
      // default registration doesn't count as one.
      addResultsListener(loader);

		// work with layout constraints...
		JSplitPane splitPane = null;
		// With results on, the inputs sit in a nested split above the results panel, so two
		// dividers result. Otherwise one split holds just the top and bottom panels.
		if (resultsEnabled)
		{
			// create and add the results panel...
			panelModel = new TabbedResultsPanel(this);
			JSplitPane splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, splitPane1 , (TabbedResultsPanel) panelModel);
		}
		else
		{
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
		}

		add(splitPane, BorderLayout.CENTER);
		// A status bar is created here only when the caller passed none, and it is laid out at the
		// bottom of this panel. Either way SearchLog reports to it.
		if (statusBar == null)
		{
			statusBar = new StatusBar();
			statusBar.setRightPanelVisible(false);
			add(statusBar, BorderLayout.SOUTH);
		}
		
		SearchLog.setStatusBar(statusBar);

      // When createSearchControls ticked the restrict box, the concept box didn't exist yet, so
      // getConceptLexicon returned null and addAliases added nothing. This second pass adds the
      // chosen lexicon's aliases to the Context area now that the box is built.
      applyRestrictState();
   }


   /**
	 * <P>Provide one of these when we have no Swing GUI...
	 * 
	 * @param args The command line params.
	 */
	protected LitSearchPanel(String[] args, LogHandler logger)
	{
		// we don't have a GUI...
      SearchLog.setLogHandler(logger);

		// This constructor builds no widgets, and hasGui stays false, so loadSettings skips the
		// menu host. The boolean result of loadSettings is ignored.
		initSettings(args);
		options = ((DefaultSearchFactory) INSTANCE).createSearchOptions(this);
		panelProvider = INSTANCE.getPanels();

		loadSettings();
	}


	/**
	 * Only adds aliases. applyAliasState checks the restrict box again, so an unticked box never
	 * removes aliases here.
	 */
	private void applyRestrictState()
	{
		if (isRestrictSearch())
			applyAliasState();
	}

	
	/**
	 * <P>Runs the literature search in its own frame.
	 */
	public static final void main(String[] args)
	{
		// The look and feel is set before any component is created, so the new window picks it up.
		LookAndFeel.setupLookAndFeel("liquid");
		
		LitSearchPanel w = (LitSearchPanel) INSTANCE.createWindow(null, null, args, null);

		// isSearching is true after a declined license or a failed initialization. The program
		// exits with status 0 in that case, before any frame appears.
		if (w.isSearching())
			System.exit(0);

		JFrame jf = new JFrame();
		Image svgi = (w.getIcon() != null ? w.getIcon().getImage() : null);
		jf.setIconImage(svgi);
		Container cp = jf.getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(w, BorderLayout.CENTER);

		WindowListener wl = new WindowCloseHandler(w, JFrame.EXIT_ON_CLOSE);
		jf.addWindowListener(wl);
		// The frame is sized to its packed preferred size plus 300 by 50 pixels, titled with the
		// engine name, and shown.
		w.saveWindowState(jf, 300, 50, true, true, null);

		// isCancelled shows the license dialog when one is needed and returns false once the user
		// declines or initialization failed. In that case the program exits even though the frame
		// is visible.
		if (!w.isCancelled())
		{
			System.exit(0);
		}

		// Runs last, with the settings document kept by loadSettings.
		w.configureProxy();
	}


   /**
    * <P>Sets the frame's title and menu bar, sizes it, and shows it when asked.
    */
   public final boolean saveWindowState(JFrame jf, int width, int height, boolean show, boolean setName,
         String shortName)
   {
      // A null short name falls back to the engine name. setName chooses between the fixed product
      // prefix plus the name and the bare name.
      if (shortName == null)
         shortName = searchEngineManager.getName();

      if (setName)
         jf.setTitle("Agilent Literature Search " + shortName);
      else
         jf.setTitle(shortName);

      JMenuBar mb = getMenuBar();
      jf.setJMenuBar(mb);

      jf.pack();

      int packedW = (int) jf.getPreferredSize().getWidth();
      int packedH = (int) jf.getPreferredSize().getHeight();
      // The width and height are padding added to the packed size. With main's 300 and 50 and a
      // packed size of 800 by 600, the frame becomes 1100 by 650.
      jf.setSize(packedW + width, packedH + height);

      if (show)
         jf.setVisible(true);

      // Returns true on every path.
      return true;
   }


   /**
    * <P>Get the icon with which to associate this component. Used for stnadalone programs.
    */
   public final ImageIcon getIcon()
   {
      return sparkIcon;
   }


   /**
    * Necessary to load copyright notice.
    */
   private String readResourceText(String resourceLoc)
   {
      // The resource is looked up through SearchWindow's class, so a relative path like this one
      // resolves inside that interface's package.
      URL licenseUrl = SearchWindow.class.getResource(resourceLoc);
      if (licenseUrl == null)
	   {
         SearchLog.warn("We couldn't load the needed copyright notice: '" + resourceLoc);
         return null;
	   }

      InputStream ins = null;
      InputStreamReader isr = null;
      BufferedReader br = null;

      String text = null;
      StringBuilder buffy = new StringBuilder();

      try
      {
         ins = licenseUrl.openStream();
         // Uses the platform default charset, since no charset is given to the reader.
         isr = new InputStreamReader(ins);
         br = new BufferedReader(isr);
         // Reads line by line and appends a newline after each line. Any original line ending
         // therefore becomes a single \n, including after the last line.
         do
         {
            text = br.readLine();
            if (text != null)
            {
               buffy.append(text);
               buffy.append('\n');
            }
         }
         while (text != null);

         return buffy.toString();
      }
      catch (IOException e)
      {
         SearchLog.warn("We couldn't load the needed copyright notice: '" + resourceLoc
               + "Error = '" + e.getMessage() + "'.");
         return null;
      }
      finally
      {
         // Closes from the outer reader inward, and ignores errors during close so they don't hide
         // the returned text or null.
         try
         {
            if (br != null)
               br.close();
            if (isr != null)
               isr.close();
            if (ins != null)
               ins.close();
         }
         catch (IOException e)
         {
            // nothing...
         }
      }
   }


   /**
	 * <P>Run a search without a GUI.
	 * 
	 * @return The SearchResults.
	 */
	public final SearchResults searchWithNoGUI(List terms, List context, List selecteds,
			int genDepth, String engName, String engState, String extractions)
	{
		// Delegates to the options object. This also works in the no-GUI constructor, which
		// creates options.
		return options.searchWithNoGUI(terms, context, selecteds, genDepth, engName, engState, extractions);
	}


	/**
	 * <P>Read the settings file and restore our options from it.
	 * 
	 * @return True unless we have failed or been declined.
	 */
	private boolean loadSettings()
	{
		// Read through the engine manager's proxy. A null document means missing or unparsable,
		// and it marks the panel failed.
		Document doc = LSIXMLUtils.readDocument(settingsFileUrl, false, searchEngineManager.getProxy().getProxy(), null);
		if (null == doc)
		{
			String mess = "ERROR: Couldn't read the settings file '" + settingsFileUrl + "'!";
         SearchLog.warn(mess);
			SearchLog.showStatus(mess);
		
			markFailed();
			return false;
		}

		// needed for later save...
		setSettingsDoc(doc);

		// get our UI state...
		progressModel.loadState(doc);

		// Runs between the progress model's loadState and saveState, in that order, on the same
		// document.
		options.loadOptions(doc);


		progressModel.saveState(doc);


		// determine any organism we've saved, and restore it...
		readOrganism(doc);

		// has concept lexicon?
		readConceptLexicon(doc);

		// has interaction lexicon?
		readInteractionLexicon(doc);

		// need already read Concept Lexicon by now...
		initLexicons(doc);

		// These reads run after initLexicons. resultsEnabled must be known before the GUI
		// constructor builds its layout, which it is, since the constructor builds the layout only
		// after loadSettings returns.
		readResultsEnabled(doc);
		readAutosave(doc);
		readContextNodes(doc);

      // Skipped without a GUI, where menuHost is never created.
      if (hasGui)
      {
         menuHost.loadDocument(doc);
      }

		// Lets the proxy read its own settings from the same document.
		searchEngineManager.getProxy().loadFrom(doc);

		// False only when the panel was declined or failed. A read failure has already marked it
		// failed above.
		return !isSearching();
   }


   /**
	 * <P>True when no license is needed and the engines are done.
    */
   public final boolean isComplete()
   {
      // True only when needsLicense is false and the proxy reports authentication as required.
      return (!needsLicense() && searchEngineManager.getProxy().isAuthRequired());
   }


   /** 
    * <P>True when not in GUI mode, or the agreement has been accepted.
    */
   public final boolean isPaused()
   {
      // In GUI mode accepted is recomputed from the agreement file on every call, which overwrites
      // an answer stored by askLicense.
      if (hasGui)
         this.accepted = AcceptAgreementDialog.fileExists(agreementUrl);

      return (!hasGui || accepted);
   }


   /** 
    * <P>Asks for the license when needed; true unless the user declined or we failed.
    */
   public final boolean isCancelled()
   {
		// needsLicense is checked again on each call, so the dialog can reappear until it is
		// accepted or license.ignore is set.
		if (needsLicense())
			askLicense();

      return (!isSearching());
   }


   /** 
    * <P>Sets up the proxy from the settings document.
    */
   public final void configureProxy()
   {
		// Uses the document kept by loadSettings. When that read failed the document is null.
		searchEngineManager.getProxy().configureProxy(getSettingsDoc(), this);
   }


	private void setSettingsDoc(Document doc)
	{
		this.settingsDoc = doc;
	}


   public final Document getSettingsDoc()
   {
      return settingsDoc;
   }


   private void askLicense()
   {
      // Without a GUI nothing is asked, and accepted and declined keep their values.
      if (hasGui)
      {
         // Modal dialog of 700 by 600 pixels. It blocks until the user picks Accept or Decline.
         boolean answer = AcceptAgreementDialog.userAccepts(null, "Agilent Literature Search Agreement",
               licenseText, null, agreementUrl, "Accept", "Decline", new java.awt.Dimension(700, 600));

         // accepted and declined are always set as opposites, so declining makes isSearching true.
         this.accepted = answer;
         this.setDeclined(!answer);
      }
   }


   /**
	 * <P>returns jpanel.
	 */
	private JPanel createSearchControls()
	{
		// options which influence the search
		int initialValue = progressModel.getMaxValue();
		int minValue = 1;
		int maxValue = progressModel.getMinValue();
		// The spinner starts at the progress model's max value, with 1 as its lower bound and the
		// model's min value as its upper bound. SpinnerNumberModel throws IllegalArgumentException
		// when the start lies outside these bounds.
		SpinnerNumberModel maxUrlModel = new SpinnerNumberModel(initialValue, minValue, maxValue, 1);
		maxMatchesSpinner = new JSpinner(maxUrlModel);
		String maxText = "the maximun number of matches returned by each search engine for each query";
		maxMatchesSpinner.setToolTipText(maxText);
		smallFont(maxMatchesSpinner);

		Box controlBox = Box.createHorizontalBox();
		controlBox.add(Box.createHorizontalStrut(5));

		maxMatchesLabel = new JLabel("Max Engine Matches:");
		maxMatchesLabel.setToolTipText(maxText);
		smallFont(maxMatchesLabel);
		controlBox.add(maxMatchesLabel);
		controlBox.add(Box.createHorizontalStrut(3));

		controlBox.add(maxMatchesSpinner);
		controlBox.add(Box.createHorizontalStrut(5));

		useAliasesBox = new JCheckBox("Use Aliases:");
		useAliasesBox.setToolTipText("should aliases for your Terms be added to your queries?");
		smallFont(useAliasesBox);
		useAliasesBox.setHorizontalTextPosition(SwingConstants.LEFT);
		// Each checkbox gets its own listener class. Clicking any of them triggers that listener's
		// handling, not this panel's directly.
		useAliasesBox.addActionListener(new SelectActionListener(this));


		useContextBox = new JCheckBox("Use Context:");
		smallFont(useContextBox);
		useContextBox.setEnabled(true);
		useContextBox.setToolTipText("should the Context terms you've entered be added to your queries?");
		useContextBox.setHorizontalTextPosition(SwingConstants.LEFT);
		useContextBox.addActionListener(new ClearActionListener(this));

		restrictBox = new JCheckBox("Concept Lexicon Restricts Search:");
		smallFont(restrictBox);
		restrictBox.setEnabled(true);
		restrictBox.setToolTipText("should the chosen Concept Lexicion term be used to restrict search matches?");
		restrictBox.setHorizontalTextPosition(SwingConstants.LEFT);
		restrictBox.addActionListener(new ResetQueryListener(this));
		// The area for context exists by now but the concept box does not, so the alias step
		// inside finds no lexicon and adds nothing. The query is still rebuilt. The constructor's
		// final applyRestrictState adds the aliases. Use Context is then ticked next, whatever the
		// settings say.
		setRestrictState(true);

		// always initial defaults for now...
      useContextBox.setSelected(true);

		controlBox.add(useAliasesBox);
		controlBox.add(Box.createHorizontalStrut(3));
		controlBox.add(useContextBox);
		controlBox.add(Box.createHorizontalStrut(3));
		controlBox.add(restrictBox);

		// return the panel...
		JPanel bp = new JPanel(new BorderLayout());
		TitledBorder tb = new TitledBorder("Search Controls");
		bp.setBorder(tb);
		bp.add(controlBox, BorderLayout.WEST);
		return bp;
	}


	/** 
	 * <P>Returns the panel with the concept and interaction lexicon choosers.
	 */
	private JPanel createExtractionControls()
	{
		Box extractionsBox = Box.createHorizontalBox();
		// The concept chooser is added before the interaction chooser, so it appears on the left.
		addConceptLexicon(extractionsBox);
		addInteractionLexicon(extractionsBox);

		// return the panel...
		JPanel bp = new JPanel(new BorderLayout());
		TitledBorder tb = new TitledBorder("Extraction Controls");
		bp.setBorder(tb);
		bp.add(extractionsBox, BorderLayout.WEST);
		return bp;
	}


	/**
	 * <P>Our VCR-like control panel.
	 */
	private Box createButtonBar()
	{
      // Starts in the fetch state, matching searchAction, which is the listener attached when the
      // button is created just below. This keeps updateFetchButton's first removal correct.
      buttonState = 0;

		// Add the "Fetch" button...
		fetchButton = SearchLog.createButton(null, searchAction, "<HTML>fetch--enabled when you have entered Terms or " +
				"QueryEditor queries<P>and have at least one engine to search over<HTML>", false, null, null);
		// Starts with the play icon, matching state 0.
		fetchButton.setIcon(playIcon);

		// tooltip is set on action enabling/disabling...
		ActionListener clearAL = new ClearListener(this);
      // The tooltip given here is replaced whenever updateClearButton runs.
      clearButton = SearchLog.createButton(null, clearAL, "clear the Terms, Context, and QueryEditor areas", false, "clear.gif", null);

		// add the Stop button...
		ActionListener abortAction2 = new FormActionListener(this);
		abortButton = SearchLog.createButton(null, abortAction2, "abort--enabled after you begin a search", false, "VCRStop.gif",
				new java.awt.Dimension(15, 15));

		// nicely spaced...
		Box controlsBox = Box.createHorizontalBox();
      // Glue on both sides centres the three buttons. Each button is separated from the next by 13
      // pixels.
      controlsBox.add(Box.createHorizontalGlue());
      controlsBox.add(clearButton);
      controlsBox.add(Box.createHorizontalStrut(13));
		controlsBox.add(abortButton);
		controlsBox.add(Box.createHorizontalStrut(13));
      controlsBox.add(fetchButton);
      controlsBox.add(Box.createHorizontalGlue());
      return controlsBox;
	}

	
	private void addInteractionLexicon(Box controlsBox)
	{
		// fill with the known interaction lexicons...
		interactionBox = new InteractionLexiconBox(this);
		interactionBox.setToolTipText("option to limit association extraction");
		smallFont(interactionBox);

		// The names come from the interaction manager, which initLexicons set up during
		// loadSettings. That is why the lexicon boxes must be built after settings load.
		Iterator iter = InteractionLexiconManager.INSTANCE.getLexiconNames().iterator();
		while (iter.hasNext())
		{
			String item = (String) iter.next();
			interactionBox.addItem(item);
		}

      // The selection is the value read from settings, or "limited".
      interactionBox.setSelectedItem(interactionLexicon);

      // add the interaction label...
		interactionLabel = new JLabel("Interaction Lexicon:");
		interactionLabel.setToolTipText("option to limit association extraction");
		smallFont(interactionLabel);
		controlsBox.add(Box.createHorizontalStrut(5));
		controlsBox.add(interactionLabel);

		controlsBox.add(Box.createHorizontalStrut(3));

		// add the interaction boxes..
		controlsBox.add(interactionBox);
	}


	private void addConceptLexicon(Box controlsBox)
	{
		// the concept lexicon chooser...
		conceptBox = new JComboBox();
		conceptBox.setToolTipText("the concept lexicon (e.g., organism, compound) of interest for " +
			"determining query aliases and article analysis");
		smallFont(conceptBox);
		
		JPanel bPanel = new JPanel(new BorderLayout());
      bPanel.add(conceptBox, BorderLayout.WEST);

      // fill with the known concept lexicons...
		Iterator iter = ConceptLexiconManager.INSTANCE.getLexiconNames().iterator();
		while (iter.hasNext())
		{
			String item = (String) iter.next();
			// DefaultComboBoxModel selects the first item added, so a selection exists even before
			// the next line runs.
			conceptBox.addItem(item);
		}

		// For an uneditable JComboBox, a name that isn't in the list leaves the current selection
		// unchanged, so an unknown lexicon in the settings falls back to the first name.
		conceptBox.setSelectedItem(conceptLexicon);	// initial...
		// Attached after the initial selection, so setting it doesn't fire the listener. The
		// listener receives the static value as it stands at this moment.
		conceptBox.addActionListener(new SettingChangeListener(this, LitSearchPanel.conceptLexicon));

		controlsBox.add(Box.createHorizontalStrut(3));
		conceptLabel = new JLabel("Concept Lexicon:");
		conceptLabel.setToolTipText("the concept lexicon (e.g., organism, compound) of interest for " +
			"determining query aliases and article analysis");
		smallFont(conceptLabel);
		controlsBox.add(conceptLabel);

		controlsBox.add(Box.createHorizontalStrut(3));

		// add the box...
		controlsBox.add(bPanel);
	}

	
	private void smallFont(Component c)
	{
		// Derives a font two points smaller from the component's current one, keeping its name and
		// style. A 12-point font becomes 10 points.
		Font ENCODING_FONT = c.getFont();
		c.setFont(new Font(ENCODING_FONT.getFontName(),
                        ENCODING_FONT.getStyle(),
                        ENCODING_FONT.getSize() - 2));

	}


	/** 
	 * <P>The last search results.
	 * 
	 * @return The results of the latest search.
	 */
	public final SearchResults getResults()
	{
		return results;
	}


	/**
	 * <P>Remember the last search results.
    *
    * @param sr The new search results.
    */
	public final void setSearchResult(SearchResults sr)
	{
		// Only stores the reference. No listener is notified.
		this.results = sr;
	}


	private void readAutosave(Document doc)
	{
		// The current values serve as fallbacks, so a missing autosave element keeps the defaults.
		autosaveEnabled = LSIXMLUtils.readBooleanElement(doc, "autosave", "state", autosaveEnabled);
		autosaveFile = LSIXMLUtils.readStringElement(doc, "autosave", "file-location", autosaveFile, false);
	}


	private void readConceptLexicon(Document doc)
	{
		// Runs after readOrganism in loadSettings, so a default-concept-lexicon element overrides
		// a legacy organism value, and the organism value survives only as the fallback.
		conceptLexicon = LSIXMLUtils.readStringElement(doc, "default-concept-lexicon", "initial-value", conceptLexicon, false);
	}


	private void readInteractionLexicon(Document doc)
	{
		// The fallback is the literal "limited", not the current field, so a missing element
		// resets the lexicon even after a different panel changed it.
		interactionLexicon = LSIXMLUtils.readStringElement(doc, "default-interaction-lexicon", "initial-value", "limited", false);
	}


	private void initLexicons(Document doc)
	{
		String rootLoc = searchEngineManager.getUrl().toExternalForm();
		// The concept manager is given the lexicon chosen by the two reads before this one. Both
		// map locations are relative to the home URL.
		ConceptLexiconManager.INSTANCE.initialize(rootLoc + ConceptLexiconManager.INSTANCE.getRelativeLexiconMapLocation(), rootLoc, LitSearchPanel.conceptLexicon);
		InteractionLexiconManager.INSTANCE.initialize(rootLoc + InteractionLexiconManager.INSTANCE.getRelativeLexiconMapLocation(), rootLoc);
	}


	private void readResultsEnabled(Document doc)
	{
		// Defaults to false, so without a show-results element the GUI has no results panel and
		// panelModel stays null.
		resultsEnabled = LSIXMLUtils.readBooleanElement(doc, "show-results", "enabled", false);
	}


	private void readOrganism(Document doc)
	{
		// Only an explicit organism initial-value element replaces the lexicon. Its absence leaves
		// the default alone.
		if (LSIXMLUtils.hasSubElement(doc, "organism", "initial-value"))
		{
			conceptLexicon = LSIXMLUtils.readStringElement(doc, "organism", "initial-value", conceptLexicon, false);
		}
	}


	private void readContextNodes(Document doc)
	{
		// The same flag is also read from each saved search by matchesPair.
		boolean onReadOnly = LSIXMLUtils.readBooleanElement(doc, "make-context-nodes", "enabled", false);
		options.setReadOnly(onReadOnly);
	}


	public final void setBusy(boolean busy)
	{
		if (hasGui)
		{
			// Does nothing without a GUI. Otherwise the update runs later on the event thread, not
			// before this method returns.
			SwingUtilities.invokeLater(new DeferredUpdateRunnable(this, busy));
		}
	}


	/**
	 * <P>Show the wait cursor, and schedule the idle state.
	 *
	 * @return The cursor in use before, or null without a GUI.
	 */
	public final Cursor startWaitCursor()
	{
		if (!hasGui)
			return null;

		// Returns the cursor that was in use, so the caller can hand it back to restoreCursor.
		// Without a GUI it returns null.
		Cursor curCursor = showWaitCursor();
		// The idle-state task is queued behind any pending UI events, so it runs after the wait
		// cursor is shown.
		SwingUtilities.invokeLater(new ShowIdleStateTask(this));
		return curCursor;
	}


	private void showPreparing()
	{
		// A pause is signalled as an abort with paused set. Both flags select "Pausing", aborted
		// alone selects "Aborting", and neither flag selects the plain message.
		if (currentTask.isAborted())
		{
			if (currentTask.isPaused())
				SearchLog.showStatus("Pausing, preparing Query Matches display...");
			else
				SearchLog.showStatus("Aborting, preparing Query Matches display...");
		}
		else
		{
			SearchLog.showStatus("Preparing Query Matches display...");
		}

		SearchLog.setProgress(-1);
	}

	
	public final void startSearch(SearchResults results, Cursor curCursor, boolean showResults,
		String locationPreferencesName, boolean protectSingles, String message, CombinedListener cl)
	{
		// An unfinished results set schedules SearchControlsEnabler with true.
		if (!results.isFinished())
		{
			setMaximized(true);
		}

		((SearchManagerImpl) getSearchOptions()).saveNetworkTo(results, locationPreferencesName);
		showPreparing();
		// Listeners get the results synchronously here, before the queued start task runs on the
		// event thread.
		notifyResults(results);

		SwingUtilities.invokeLater(new StartSearchRunnable(this, curCursor, results, showResults, protectSingles, message, cl));

	}


	/**
	 * <P>Show a status message describing how the search ended.
	 * 
	 * @param newResults The query matches of the search.
	 */
	public final void setResults(SearchResults newResults)
	{
		// The checks run in order. A finished set reports a pause, an empty one reports an abort,
		// and the rest count only COMPLETED matches. With 3 completed and 5 unread, the status
		// reads "Found 3 matches."
		if (newResults.isFinished())
		{
			if (getSearchOptions().isReanalyzeInProgress())
				showStatus("Reanalysis paused.");
			else
				showStatus("Fetch paused.");
		}
		else if (newResults.isEmpty())
		{
			if (getSearchOptions().isReanalyzeInProgress())
				showStatus("Reanalysis aborted.");
			else
				showStatus("Fetch aborted.");
		}
      else
      {
         List matches = newResults.listByState(ReadState.COMPLETED);
         int size = matches.size();
			if (size == 0)
			{
				showStatus("No matches found.");
			}
			else if (size == 1)
			{
				showStatus("Found one match.");
			}
			else
			{
				showStatus("Found " + size + " matches.");
			}
		}
   }


	/**
	 * <P>Finds and highlights the next occurrence of a string in the 
	 * <BR>Query Editor area.
	 * 
    * @param selectedItem The String we're looking for.
	 * @param currentRow The offset to search from, or -1 to clear the highlights.
	 * @return The offset after the match, 0 when not found, or -1 when the highlights are cleared. 
	 */
	public final int findRow(String selectedItem, int currentRow)
	{
		// Without a GUI nothing is highlighted, and the row comes back unchanged.
		if (!hasGui)
			return currentRow;

		// highlighting...
		if (selectedItem != null && currentRow >= 0)
		{
			// Searches from the given offset. In "abc abc", looking for "abc" from 0 finds 0 and
			// returns 3, from 3 it finds 4 and returns 7, and from 7 it finds nothing and returns
			// 0, so the next search starts over.
			int index = queryArea.getText().indexOf(selectedItem, currentRow);
			if (index >= 0)
			{
				// The returned offset is just past the match. That makes it the start for the next
				// call, and repeated calls step through every occurrence.
				int newIndex = index + selectedItem.length();
				DefaultHighlighter h = (DefaultHighlighter) queryArea.getHighlighter();
				SwingUtilities.invokeLater(new HighlightRunnable(this, h, index, newIndex));
				return newIndex;
			}

			return 0;
		}
		else
		{
			// A null string or a negative row clears all highlights on the event thread, and -1 is
			// returned.
			DefaultHighlighter h = (DefaultHighlighter) queryArea.getHighlighter();
			SwingUtilities.invokeLater(new HighlightClearer(this, h));
			return -1;
		}
	}


	/**
	 * <P>True when a lexicon is given, or when listeners other than our own
	 * load progress listener are registered.
	 */
	public final boolean containsTerm(String aliasLex)
	{
		// Any non-null argument is enough. Its value is not examined.
		if (aliasLex != null)
			return true;

		if (listeners != null && listeners.hasListeners())
		{
         List l = listeners.getListeners();
			// Two or more listeners means at least one came from outside, since the constructor
			// adds only one default.
			if (l.size() > 1)
         {
            // more than just default listener...
            return true;
         }

			// A single listener counts only when it isn't the constructor's LoadProgressListener.
			return !((ResultsListener) l.get(0) instanceof LoadProgressListener);
		}

		return false;
	}


	/**
	 * <P>Support LitSearch event passing between context panels...
	 */
	public final boolean addResultsListener(ResultsListener l)
	{
		listeners = ListenerList.orDefault(listeners);
		return listeners.addListener(l);
	}

	/**
	 * LitSearch event pass to current results panel for now.
    */
	public final boolean addMessageListener(MessageListener ml)
	{
		// Without a results panel the listener is refused, and false tells the caller.
		if (panelModel == null)
			return false;

		return panelModel.addMessageListener(ml);
	}

	
	/**
	 * <P>Aborts a running search instead of changing the visibility.
	 */
	@Override
	public final void setVisible(boolean onNow)
	{
		// The argument is ignored and Component.setVisible is not called, so this panel's
		// visibility never changes through this method. It only gives onVisibilityChange a chance
		// to abort a search.
		onVisibilityChange();
	}


   /**
	 * <P>Get our MenuHost instance.
    * 
    * @return The menu host for us.
    */
	public final MenuHost getMenuHost()
	{
      return menuHost;
	}


   /**
	 * <P>Get our SearchOptions instance.
    * 
    * @return The SearchOptions instance for us.
    */
	public final SearchOptions getSearchOptions()
	{
      return options;
	}


   /**
	 * <P>Get our results panel, if any.
    * 
    * @return The results panel instance for us, or null.
    */
	public final PanelModel getPanelModel()
	{
      return panelModel;
	}


   /**
    * <P>Get our panel provider.
    * 
    * @return Our panel provider.
    */
   public final PanelProvider getPanelProvider()
   {
      return panelProvider;
   }


	/**
	 * <P>Return the name for this Java bean.
	 */
	public final String getWindowTitle()
	{
		return "Agilent Literature Search";
	}


	private boolean needsLicense()
	{
      // A license is needed only when the progress model isn't running, the user hasn't accepted,
      // and the license.ignore property is false.
      return (!progressModel.isRunning() && !this.accepted
            && !getSettings().getBooleanProperty("license.ignore", false));
	}


	public final boolean isSearching()
   {
      // Covers a declined license and failed initialization.
      return (declined || failed);
   }


   private void setDeclined(boolean declined)
   {
      this.declined = declined;
   }


   /**
    * <P>Mark us as failed to initialize.
    */
   private void markFailed()
   {
      this.failed = true;
   }


   private void notifyListeners(boolean busy)
   {
      // No listener has been added yet, so there is no one to notify.
      if (listeners == null)
         return;

      Iterator i = listeners.listenerIterator();
      while (i.hasNext()) ((ResultsListener) i.next()).onBusyChanged(busy);
   }


   private void notifyResults(SearchResults results)
   {
      if (listeners == null)
         return;

      // Called synchronously from startSearch on the caller's thread.
      Iterator i = listeners.listenerIterator();
      while (i.hasNext()) ((ResultsListener) i.next()).onResults(results);
   }


   // Bean Properties Methods...

	/**
	 * <P>Initialize settings/properties, static, whatever...
	 */
	private void initSettings(String[] cmdLineArgs)
	{
		// Must precede the next line, because setHome changes the URL that every path below is
		// built from.
		resolveLsHome(cmdLineArgs);

		URL url = searchEngineManager.getUrl();
		settingsFileUrl = url.toExternalForm() + "data/litsearch-settings.xml";

		boolean defaultDebug = false;
		boolean defaultIgnoreLicense = false;

		progressModel = INSTANCE.getProgressModel();

		// now look at the defaults and overrides...
		Properties configDefaults = new Properties();
		// Property values are strings, so the booleans are stored as "false" and parsed back by
		// AppProperties.
		configDefaults.put("DEBUG", Boolean.toString(defaultDebug));
		configDefaults.put("license.ignore", Boolean.toString(defaultIgnoreLicense));

		appProperties = new AppProperties(cmdLineArgs, configDefaults);

		// The ini file sits in the home's data folder, next to the settings XML.
		String readWritePath = url.toExternalForm() + "data/" + "ls.ini";
		appProperties.setReadWritePath(readWritePath);

		// An unreadable ini file is only warned about. The defaults above still apply.
		String errMess = appProperties.readAppProp(false);
		if (errMess != null)
			SearchLog.warn("setParams: Error: Application Properties File!" + errMess);

		// With DEBUG false, StatusLog is turned off and its window hidden.
		if (!appProperties.getBooleanOption("DEBUG", defaultDebug, false))
		{
			StatusLog.setEnabled(false);
			StatusLog.hideWindow(false);
		}

		appProperties.getBooleanOption("license.ignore", defaultIgnoreLicense, false);

		String defaultOut = url.toExternalForm() + "MySearches/";

		appProperties.getStringOption("saveload.search.loc", defaultOut, false);

		// Attached after the ini file was read, so the progress model sees the merged properties.
		progressModel.attachLogger(appProperties);
	}


	/**
	 * <P>When given, the LS_HOME param location becomes our home URL.
	 */
	private void resolveLsHome(String[] cmdLineArgs)
	{
		// Nothing changes when LS_HOME is absent, and the factory's home stays in effect.
		String lsHome = Args.getArgValue(cmdLineArgs, "LS_HOME", null, false);
		if (lsHome != null)
		{
			lsHome = lsHome.trim();
			// A value that can't be made canonical is reported and ignored, and the old home
			// remains.
			String newHome = LSIURLUtils.getCanonicalURL(lsHome);
			if (newHome == null)
			{
				String mess = "ERROR: The 'LS_HOME' parameter value '" + lsHome +
					" does not represent a legal file.";
				SearchLog.showStatus(mess);
				SearchLog.warn(mess);
				return;
			}

			// Adding the slash lets appended paths like "data/..." land inside the folder. A
			// canonical value ending in "ls" becomes "ls/".
			newHome = newHome.trim();

			// add any needed trailing slash...
			if (!newHome.endsWith("/"))
				newHome += '/';

			try
			{
            // setHome is reached only through the LSManagerImpl cast, so the engine source must be
            // that class.
            URL legalUrl = new URL(newHome);
				((LSManagerImpl) searchEngineManager).setHome(legalUrl);
			}
			catch (MalformedURLException e)
			{
				String mess = "ERROR: The 'LS_HOME' parameter value '" + lsHome + "' is malformed!";
				SearchLog.showStatus(mess);
				SearchLog.warn(mess);
			}
		}
	}


	/**
	 * <P>Build query based this-class terms, context 
    *
	 */
	private synchronized void updateQueryText()
	{
		// Both lists come from splitLines, so blank lines and surrounding spaces never reach the
		// query.
		List terms = getSelectedItems();
		List context = getHistory();
		
		// The concept lexicon is set on a shared singleton, which affects every user of that
		// manager, not just this panel.
		ConceptLexiconManager.INSTANCE.setConceptLexicon(getConceptLexicon());

		// The Use Context box decides whether the context lines join the query, and the Use
		// Aliases box decides whether aliases are added.
		String text = options.buildQuery(terms, context, isReady(), isUseAliases());
		// The text is applied later on the event thread. The task's name says it skips the update
		// when the text is unchanged.
		SwingUtilities.invokeLater(new SetTextIfChangedTask(this, text));
	}


	/**
	 * <P>When max lines is set, trim extra lines at end.
	 * 
	 * @return True when we change the document.
	 */
	private boolean trimExcessLines(JTextArea queryArea)
	{
		int lines = queryArea.getLineCount();
		// The line limit is the progress model's total.
		if (lines > progressModel.getTotal())
		{
			int lastLine = lines - 1;

			// remove through first char on same line...
			try
			{
				queryArea.replaceRange(null, queryArea.getLineStartOffset(lastLine) - 1, queryArea.getLineEndOffset(lastLine));
				return true;
			}
			catch (BadLocationException e)
			{
				SearchLog.warn("removeTextAreaCharsOverLimit, got exception = " + e.getMessage());
				return true;
			}
		}

		// Reached only when the count is within the limit, so this yields false.
		return lines > progressModel.getTotal();
	}


	private List splitLines(String qText)
	{
		// The whole text is trimmed first. Splitting "" then yields [""], and that empty entry is
		// dropped, so empty input gives an empty list.
		qText = qText.trim();

		// Splits on \n only. The per-line trim below removes a trailing \r, so text joined with a
		// CRLF separator splits cleanly. " a \n\n b\r\nc" yields [a, b, c].
		String[] tmpTerms = qText.split("\\n");
		List terms = new ArrayList(tmpTerms.length + 1);

		for (int i = 0; i < tmpTerms.length; ++i)
		{
			String term = tmpTerms[i];
			term = term.trim();
			if (!StringUtils.isZeroLength(term))
				terms.add(term);
		}

		return terms;
	}


	/**
	 * <P>Bind this task to us.
	 */
	public final synchronized void runTask(Task task)
	{
		// Synchronized with cancel, so the two never interleave on the task reference.
		currentTask = task;
	}


	/**
	 * <P>Clear the aborted and paused flags of our current Task.
	 */
	public final synchronized void cancel()
	{
		if (currentTask != null)
		{
			// Clears both flags on the current task, leaving it neither aborted nor paused.
			currentTask.setAborted(false);
			currentTask.setPaused(false);
		}
	}


	/**
	 * <P>Progress bar about searches...
	 */
	public final ProgressModel getProgressModel()
	{
		return progressModel;
	}


	/**
	 * <P>Two steps: (1) restore the SearchOptions instance, (2) restore the UI 
	 * components from a saved search.
	 * 
	 * @param filePath A usually saved settings XML Document.
	 * @param loc A String name for the search.
	 * @return True on succesful load.
	 */
	public final boolean matchesPair(String filePath, String loc)
	{
		// An unreadable document returns false before listeners are told the panel is busy, so no
		// busy true is left unmatched.
		Document doc = LSIXMLUtils.readDocument(filePath, false, searchEngineManager.getProxy().getProxy(), null);
		if (null == doc)
			return false;

		// Every later return is preceded by a matching notifyListeners(false).
		notifyListeners(true);

		List termList = LSIXMLUtils.readStringElements(doc, "terms", "value", true);
		// Each element list is joined with the platform separator. splitLines later removes the \r
		// that this adds on Windows.
		String terms = StringUtils.joinListWithString(termList, lineSeparator, "");

		List contextList = LSIXMLUtils.readStringElements(doc, "context", "value", true);
		String context = StringUtils.joinListWithString(contextList, lineSeparator, "");

		List queryList = LSIXMLUtils.readStringElements(doc, "queries", "value", true);
		String queries = StringUtils.joinListWithString(queryList, lineSeparator, "");

		List downEngineList = LSIXMLUtils.readStringElements(doc, "engines-down", "value", false);
		List exceededEngineList = LSIXMLUtils.readStringElements(doc, "doc-limit-exceeded-bot-names", "value", false);
		List engineList = LSIXMLUtils.readStringElements(doc, "engines-enabled", "value", false);

		String legacy = "organism";
		// The concept lexicon falls back through three levels: the concept-lexicon value, then the
		// legacy organism name, then the panel's current lexicon.
		String aliasLexicon = LSIXMLUtils.readStringElement(doc, "concept-lexicon", "value",
				LSIXMLUtils.readStringElement(doc, legacy, "name", conceptLexicon, false), false);
		int interactionScopeLevel = 1;
		String defaultInteractionLexicon = interactionLexicon;
		// A generation scope other than 1 changes the fallback to "relaxed". An explicit
		// interaction-lexicon element below still wins over both.
		if (LSIXMLUtils.readIntegerElement(doc, "interaction-generation-scope", "value", interactionScopeLevel) != interactionScopeLevel)
		{
			defaultInteractionLexicon = "relaxed";
		}

		// This local shadows the static field of the same name, so restoring a search never
		// changes the panel-wide default lexicon.
		String interactionLexicon = LSIXMLUtils.readStringElement(doc, "interaction-lexicon", "value", defaultInteractionLexicon, false);

		boolean useAliases = LSIXMLUtils.readBooleanElement(doc, "use-aliases", "value", false);
		// The chosen concept lexicon is passed to the options as their title.
		options.setTitle(aliasLexicon);
		boolean useTerms = LSIXMLUtils.readBooleanElement(doc, "use-context", "value", false);
		boolean restrictSearch = LSIXMLUtils.readBooleanElement(doc, "restrict-search", "value", false);
		boolean onReadOnly = LSIXMLUtils.readBooleanElement(doc, "make-context-nodes", "value", false);
		options.setReadOnly(onReadOnly);

		int depth = progressModel.countEntries(doc);

		// update all the text areas with search entries...
      SwingUtilities.invokeLater(new RestoreFormStateTask(this, terms, context,
				queries, useTerms, restrictSearch, useAliases, aliasLexicon, depth, interactionLexicon));

		// Results are read in three maps keyed by tag, one each for unread, read and completed
		// results. All three go to buildResults below.
		Map unreadResults = ResultXml.readResultsByTag(doc, "unread-results");
		Map readResults = ResultXml.readResultsByTag(doc, "read-results");
		Map completeResults = ResultXml.readResultsByTag(doc, "completed-results");

		// support restored match results...
      Network forest = null;
      // loadNetwork returns true even when no network file exists. In that case network is null,
      // and the results are built without one.
      if (loadNetwork(filePath))
         forest = network;
		else
		{
			notifyListeners(false);	// out, must bail...
			return false;
		}

		// Runs the settings match against the file and search name. The boolean result travels to
		// applyResults as the all-loaded flag.
		boolean allLoaded = options.getSettings().matches(filePath, loc);
		SearchResults newResults = INSTANCE.buildResults(completeResults, readResults, unreadResults, forest, false, false, downEngineList, exceededEngineList);

      // The warning viewer is closed later, so warnings from an earlier search don't remain shown.
      warningViewer.closeLater();

		// Listeners are told the busy phase ended before the options apply the restored results.
		notifyListeners(false);
		options.applyResults(newResults, queryList, termList, contextList, depth, useTerms, restrictSearch,
				useAliases, aliasLexicon, engineList, interactionLexicon, allLoaded, loc);

		return true;
	}


	/**
	 * <P>Step 1.
	 */
	private boolean loadNetwork(String filePath)
	{
		// The network file is the settings path with its extension swapped, so "search.xml" pairs
		// with "search.alfa".
		String alfaLoc = URLUtils.replaceExtension(filePath, "alfa");
		// The path comes from a file URL, so only local files can supply a network.
		File af = new File(URLUtils.fileURLToPath(alfaLoc));
		// Cleared first, so a network left from an earlier load is never reused. It stays null
		// when no file exists or no Network is created.
		network = null;
		if (af.exists())
		{
			// now load the corresponding ALFA file, else ignore...
			try
			{
				AlfaGlobals ag = AlfaGlobals.NetworkFactory;
				// This panel listens only while restoreWithCopy runs; objectCreated keeps the last
				// Network created.
				ag.addNewAObjListener(this);

				try
				{
					ag.getAlfaManager().restoreWithCopy(alfaLoc);
				}
				finally
				{
					ag.removeNewAObjListener(this);
				}
				// The network may still be null here when the restore created no Network object.
				SentenceSourceInfo.prepareForLoad(network);
			}
			catch (IllegalArgumentException e)
			{
				// Only IllegalArgumentException is turned into a false result. Any other exception
				// propagates out of matchesPair.
				SearchLog.warn("ERROR: Couldn't load in ALFA network file '" + alfaLoc + "'.");

            return false;
			}
		}

		return true;
	}


   /**
    * <P>The lines of the Query Editor area.
	 *
    * @return The queries in the Query Editor.
    */
	public final List getQueryEditorText()
	{
		// checkGui only logs. Without a GUI the text areas are null, and the dereference that
		// follows throws NullPointerException.
		checkGui();
      return splitLines(queryArea.getText());
	}


	/**
	 * <P>Support LitSearch event passing.
	 *
    * @return The string values of the context terms.
    */
	public final List getHistory()
	{
		// This method's Context lines are the same ones updateQueryText passes to the query
		// builder as its context.
		checkGui();
		return splitLines(contextArea.getText());
   }
   
	/**
	 * <P>Support LitSearch event passing.
	 *
    * @return The string values of the terms.
    */
	public final List getSelectedItems()
	{
		checkGui();
		return splitLines(termsArea.getText());
   }


	/**
	 * <P>Support reading options for current run.
    *
	 * @return True when Use Context is selected.
    */
	public final boolean isReady()
	{
		checkGui();
		return useContextBox.isSelected();
	}


	/**
	 * <P>Support reading options for current run.
	 *
    * @return So you know restricted state.
    */
	public final boolean isRestrictSearch()
   {
		checkGui();
		return restrictBox.isSelected();
   }


   /**
	 * <P>Support saving LitSearch options.
    *
    * @return The use aliases option.
    */
	public final boolean isUseAliases()
   {
		checkGui();
		return useAliasesBox.isSelected();
   }


	/**
	 * <P>Can return null.
	 * @return The selected concept lexicon, or null.
	 */
	public final String getConceptLexicon()
	{
		checkGui();
		// The box is null while createSearchControls runs, because it is built later in
		// createExtractionControls. That is why the first alias pass finds no lexicon.
		if (conceptBox == null)
			return null;

		return (String) conceptBox.getSelectedItem();
	}


	/**
	 * <P>Support reading options for current run.
	 *
	 * @return The results count that should be returned over engines.
	 */
	public final int getResultCount()
	{
		checkGui();
		// SpinnerNumberModel stores Integer values for the int bounds used here, so the cast
		// holds.
		Integer amount = (Integer) maxMatchesSpinner.getValue();
		return (int) amount.intValue();
	}


	/**
	 * @return The selected interaction lexicon.
	 */
	public final String getQueryText()
	{
		checkGui();
		// Returns the interaction lexicon chooser's selection.
		return (String) interactionBox.getSelectedItem();
	}


	/**
	 * <P>Add or remove the concept lexicon's aliases in the Context area, as the restrict box says.
	 */
	private void applyAliasState()
	{
		// Adds the chosen lexicon's aliases when the box is ticked and removes them when it isn't.
		// A null lexicon does nothing either way.
		if (isRestrictSearch())
		{
			addAliases(getConceptLexicon());
		}
		else
		{
			removeAliases(getConceptLexicon());
		}
	}


	private boolean removeAliases(String organism)
	{
		if (organism == null)
			return false;

		// Works on the Context lines after splitLines, so blank lines already in the area are lost
		// whenever it is rewritten.
		List termsHistory = splitLines(contextArea.getText());

		boolean changed = false;
		// A lexicon with no aliases in the map leaves the area unchanged.
		List aliases = (List) aliasMap.get(organism);
		if (aliases != null)
		{
			Iterator iter = aliases.iterator();
			while (iter.hasNext())
			{
				String ali = (String) iter.next();
				// List.remove drops only the first occurrence, so an alias typed twice keeps one
				// copy.
				if (termsHistory.contains(ali))
				{
					termsHistory.remove(ali);
               changed = true;
				}
			}
		}

		if (changed)
		{
			// The area is written only when something changed. setText fires the area's document
			// listener.
			String completeHistory = StringUtils.joinListWithString(termsHistory, lineSeparator, "");
			contextArea.setText(completeHistory);
		}

		return changed;
	}


	/**
	 * @param aliasLexicon An inclusive alias set.
	 * @return True when aliases are added.
	 */
	private boolean addAliases(String aliasLexicon)
	{
		if (aliasLexicon == null)
			return false;

		List termsHistory = splitLines(contextArea.getText());

		boolean changed = false;
		List aliases = (List) aliasMap.get(aliasLexicon);
		if (aliases != null)
		{
			Iterator iter = aliases.iterator();
			while (iter.hasNext())
			{
				String ali = (String) iter.next();
				// Adds each alias not already listed, in map order. With "p53" in Context and
				// aliases [human, Homo sapiens], the area becomes those three lines.
				if (!termsHistory.contains(ali))
				{
					termsHistory.add(ali);
               changed = true;
				}
			}
		}

		if (changed)
		{
			String completeHistory = StringUtils.joinListWithString(termsHistory, lineSeparator, "");
			contextArea.setText(completeHistory);
		}

		return changed;
	}


	private void checkGui()
	{
		// Only warns. Callers go on to use widget fields, which are null without a GUI.
		if (!hasGui)
			SearchLog.warn("LitSearch must have a GUI before you can obtain GUI information.");
	}


   /**
	 * <P>Get the menu bar
    *
    * @return Can return null.
    */
	public final JMenuBar getMenuBar()
	{
      return menuBar;
	}


   /**
    * <P>Show the current warnings in the warning viewer.
    */
   public final void refresh()
   {
      if (hasGui)
      {
         // An empty text leaves the viewer's current content unchanged.
         String text = buildWarningText(true);
         if (!StringUtils.isZeroLength(text))
            warningViewer.set(text);
      }
   }


	public final String buildWarningText(boolean html)
	{
		// Engines that couldn't connect come as SearchNodes, unreadable matches as URL strings,
		// and searches over the document limit as SearchNodes.
		List engines = options.getHistory();
		List unreadTexts = options.getSelection();
		List exceeded = options.getAllItems();

      int numEngines = engines.size();
      int numTextUnreadable = unreadTexts.size();
		// The header and the closing note appear only when at least one of the three lists is
		// non-empty. Otherwise the result is "".
		boolean hasWarnings = (numTextUnreadable > 0 || numEngines > 0 || !exceeded.isEmpty());

		StringBuilder buffy = new StringBuilder();

		if (hasWarnings)
		{
			if (html)
			{
				buffy.append("<STRONG>Warnings</STRONG><BR>");
				buffy.append("<BLOCKQUOTE>");
			}
			else
			{
				// Plain text indents by four spaces per level: section titles get one level and
				// entries two.
				buffy.append(lineSeparator);
				buffy.append("WARNINGS");
				buffy.append(lineSeparator);
			}
		}

		// engines that could not connect...
		if (numEngines > 0)
		{
			if (html)
			{
				buffy.append("Engines Unavailable:");
				buffy.append("<OL>");
			}
			else
			{
				buffy.append("    ");
				buffy.append("Engines Unavailable:");
				buffy.append(lineSeparator);
			}

			for (int i = 0; i < numEngines; ++i)
			{
				if (!html)
				{
					buffy.append("    ");
					buffy.append("    ");
				}

				SearchNode uNode = (SearchNode) engines.get(i);
				// Engine names pass through the options' resolver before display.
				String engName = options.resolveName(uNode.getName());

				if (html)
				{
					buffy.append("<LI>");
					buffy.append(engName);
					buffy.append("</LI>");
				}
				else
				{
					buffy.append((i + 1) + ") " + engName + lineSeparator);
				}
			}

			if (html)
				buffy.append("</OL>");
		}

		if (numTextUnreadable > 0)
		{
         // don't present too many URLs...
         int numRead = numTextUnreadable;
         // With 100 unreadable matches and a cap of 75, the first 75 are listed, followed by
         // "There were 25 more unreadable matches found."
         if (maxUnreadable > 0)
         {
            numRead = Math.min(numTextUnreadable, maxUnreadable);
         }

         if (html)
			{
				buffy.append("Unreadable Matches:");
				buffy.append("<OL>");
			}
			else
			{
				buffy.append("    ");
				buffy.append("Unreadable Text Content:");
				buffy.append(lineSeparator);
			}

         for (int i = 0; i < numRead; ++i)
			{
            String unread = (String) unreadTexts.get(i);
				if (html)
				{
					buffy.append("<LI><A HREF = \"");
					// The URL is escaped for both the link target and its visible text.
					buffy.append(QueryResultsPanel.escapeHtml(unread));
					buffy.append("\">");
					buffy.append(QueryResultsPanel.escapeHtml(unread));
					buffy.append("</A></LI>");
				}
				else
				{
					buffy.append("    ");
					buffy.append("    ");
					buffy.append(unread);
					buffy.append(lineSeparator);
				}
			}

         if ((numTextUnreadable > maxUnreadable) && maxUnreadable > 0)
            buffy.append("There were " + (numTextUnreadable - maxUnreadable) + " more unreadable matches found.");

			if (html)
				buffy.append("</OL>");
		}

		// exceeded lists...
		if (!exceeded.isEmpty())
		{
			// This title is written before the list markup in both formats, with no leading indent
			// in plain text.
			buffy.append("Maximum Documents Exceeded:");
			if (html)
				buffy.append("<UL>");
			else
				buffy.append(lineSeparator);

			for (int i = 0; i < exceeded.size(); ++i)
			{
				if (!html)
				{
					buffy.append("    ");
					buffy.append("    ");
				}

				SearchNode node = (SearchNode) exceeded.get(i);

				if (html)
				{
					buffy.append("<LI>Your search of '");
					buffy.append(node.getQuery());
					buffy.append("' exceeded the maximum document limit of '");
					buffy.append(node.getDepth());
					buffy.append("'.</LI>");
				}
				else
				{
					buffy.append((i + 1) + ") " + "Your search of '");
					buffy.append(node.getQuery());
					buffy.append("' exceeded the maximum document limit of '");
					buffy.append(node.getDepth());
					buffy.append("'.");
					buffy.append(lineSeparator);
				}
			}

			if (html)
			{
				buffy.append("</UL>");
				buffy.append("<BLOCKQUOTE>");
			}
			else
			{
				buffy.append("    ");
				buffy.append("    ");
			}

			// Follows the exceeded list in both formats, inside a blockquote in HTML.
			buffy.append("These search engines will no longer retrieve more documents for this search.");

			if (html)
				buffy.append("</BLOCKQUOTE>");
		}

		if (hasWarnings)
		{
			if (html)
				buffy.append("<BR><FONT SIZE=\"-1\">");
			else
				buffy.append("    ");

			// In HTML this note closes the blockquote opened with the header.
			buffy.append("Note: Warnings may apply to one or more queries.");

			if (html)
			{
				buffy.append("</FONT>");
				buffy.append("</BLOCKQUOTE>");
			}
			else
			{
				buffy.append(lineSeparator);
            }
		}

		return buffy.toString();
	}


   public final void objectCreated(AlfaType newObj)
   {
      // Keeps only Network objects; when several are created, the last one wins.
      if (newObj instanceof Network)
      {
         network = (Network) newObj;
      }
   }


   /**
    * Running state comes from the options.
    */
   public final boolean isRunning()
   {
      return options.isSearchInProgress();
   }


   public final boolean isPauseInProgress()
   {
      return options.isPauseInProgress();
   }


	/**
	 * <P>Clear our query terms, etc...
	 */
	public final void clear()
	{
		// Refused while a search runs and without a GUI, so clearing never interrupts a search.
		if (!isRunning() && hasGui)
		{
			queryArea.setText("");
			contextArea.setText("");
			termsArea.setText("");

			SearchLog.showStatus("");
			
			// Unticks the restrict box when it was ticked. The alias removal then finds the
			// Context area empty, and the query is rebuilt.
			setRestrictState(false);
		}
	}


   /**
    * <P>Pause the running search.
    */
   public final void showHelp()
   {
      // Pauses only when a task exists, a search runs, and no pause is already under way.
      if (currentTask != null && isRunning() && !isPauseInProgress())
      {
         // Searches the options report as not pausable are left running, with no status change.
         if (options.isSearchPausable())
         {
            SearchLog.showStatus("pausing search...");

            options.setPauseInProgress(true);

            // A pause sets both flags. showPreparing and finishAbort read that combination as
            // pausing, not aborting.
            currentTask.setAborted(true);
            currentTask.setPaused(true);
         }
      }
   }


   public final void onVisibilityChange()
   {
      if (currentTask != null)
      {
         // The states differ when a search runs with no pause pending, or when a pause is pending
         // with no search running. Either way the search is aborted without waiting.
         if (isRunning() != isPauseInProgress())
         {
            // just abort here...
            abortSearch(false);
            return;
         }
      }
   }


   /**
    * <P>Abort the current task.
    */
   public final void abortSearch(boolean wait)
   {
      if (currentTask == null)
         return;

      SearchLog.showStatus("aborting search...");

      // A plain abort clears paused and sets aborted. That is the flag mix showPreparing reports
      // as "Aborting".
      currentTask.setPaused(false);
      currentTask.setAborted(true);

      // Only a waiting abort tells the options to stop listening, which requires them to be a
      // SearchManagerImpl.
      if (wait)
      {
         ((SearchManagerImpl) options).stopListening();	// stop listening, for now...
      }

      // Has an effect only when a pause is pending.
      finishAbort();
   }


   /**
	 * <P>When paused, clear the search options state and publish the results we have.
	 */
	private void finishAbort()
	{
		// Only acts when a pause is in progress. It then clears the pause and publishes a results set
		// built without any maps.
		if (!isPauseInProgress())
			return;

		// The pause flag is cleared before reporting, so listeners see the pause as ended.
		options.setPauseInProgress(false);

		// The reported set is built with no result maps and no network, so listeners receive an
		// empty results set marked with the first flag.
		SearchResults allCompleted = INSTANCE.buildResults(null, null, null, null, true, false, null, null);
		options.getSettings().reportResults(allCompleted, false, options.getSettings().getStatusText());

		if (hasGui)
		{
			showStatus("Paused fetch aborted.");
			// In GUI mode the busy-state task and the control update are both queued on the event
			// thread.
			SwingUtilities.invokeLater(new ShowBusyStateTask(this));

			setMaximized(true);
		}
	}


   /**
	 * <P>Schedule a state update on the event thread.
	 */
	public final void setMaximized(boolean maxOn)
	{
		// The update is always queued, even without a GUI. It runs after events already pending.
		SwingUtilities.invokeLater(new SearchControlsEnabler(this, maxOn));
	}


   /**
	 * @return True when we have a GUI.
	 */
	public final boolean isModified()
	{
		// Returns hasGui and nothing else.
		return hasGui;
	}


   private void showStatus(String mess)
   {
      // Without a GUI the message is dropped. It isn't logged either.
      if (hasGui)
      {
         SearchLog.showStatus(mess);
         SearchLog.info(mess);
      }
	}


   public final void resetResults()
   {
      // In GUI mode, resultsEnabled guarantees panelModel exists, because the constructor creates
      // both together.
      if (hasGui && resultsEnabled)
      {
         String resetText = "<STRONG>Search in progress...</STRONG>";
         panelModel.setMessage(resetText);
      }
	}


   protected final void updateClearButton()
   {
      // Only the Query Editor text is tested. With "  \n" there is no match, so both the fetch and
      // clear buttons become disabled.
      String context = queryArea.getText();
      Matcher m = nonWhitespace.matcher(context);
      boolean hasText = m.find();

      // The options must be a SearchManagerImpl. A limit of zero or less keeps fetch disabled even
      // when a query exists.
      int limit = ((SearchManagerImpl) options).getLimit(true);
      boolean hasLimit = (limit > 0);
      // Fetch is forced back to state 0, so editing the query during a pause switches the button
      // to fetch.
      boolean enabled = (hasLimit && hasText);
      updateFetchButton(0, enabled);

      String nuance = "clear the Terms, Context, and QueryEditor areas";
      String enabable = "<HTML>clear--enabled when Terms, Context, or the QueryEditor<P>have content" +
            " and you are not searching</HTML>";
      // The clear button also swaps between the two tooltips, depending on whether it is enabled.
      SearchLog.setButtonEnabled(clearButton, hasText, enabable, nuance);
   }


   private void updateFetchButton(int state, boolean enabled)
	{
		// only changing tooltip or state...
		if (buttonState == state)
		{
			// When the state and the enabled flag both already match, nothing is touched,
			// including the tooltip.
			if (fetchButton.isEnabled() == enabled)
				return;

			String tipText = buttonTooltip(state, enabled);
			fetchButton.setToolTipText(tipText);
			fetchButton.setEnabled(enabled);
			return;
		}

      // The old state's listener is removed before the new one is added, so the button keeps
      // exactly one of the three.
      fetchButton.removeActionListener(listenerFor(buttonState));

		// update tooltip, state and icon...
		String tipText = buttonTooltip(state, enabled);
		fetchButton.setToolTipText(tipText);

		// Each state pairs one icon with one listener: fetch uses play and searchAction, pause
		// uses pause and executeAction, continue uses the play icon and refreshAction.
		switch (state)
		{
			case 0:	// fetch
				fetchButton.setIcon(playIcon);
				fetchButton.addActionListener(searchAction);
				break;

			case 1:	// pause
				fetchButton.setIcon(pauseIcon);
				fetchButton.addActionListener(executeAction);
				break;

			case 2:	// continue
				fetchButton.setIcon(resumeIcon);
				fetchButton.addActionListener(refreshAction);
				break;

			default:
				SearchLog.warn("LitSearchImpl.updateFetchPauseContineButton(), found bad state in switch = '"
						+ state + "'.");
				return;
		}

		// update our state...
		buttonState = state;
      // Runs only after a known state was installed. Both the state and the enabled flag change
      // together.
      fetchButton.setEnabled(enabled);
	}


   private String buttonTooltip(int state, boolean enableOn)
	{
		// Each state has an enabled and a disabled tooltip. An unknown state is warned about and
		// gets "".
		switch (state)
		{
			case 0:	// fetch...
				if (enableOn)
					return "perform a search";
				else
					return "<HTML>fetch--enabled when you have entered Terms or " +
							"QueryEditor queries<P>and have at least one engine to search over<HTML>";
			case 1:	// pause...
				if (enableOn)
					return "temporarily stop execution of your search";
				else
					return "enabled after you begin a search";
			case 2:	// continue...
				if (enableOn)
					return "continue the search you paused";
				else
					return "enabled after you pause a query";
			default:
				SearchLog.warn("LitSearchImpl.FPCTooltipText(), found bad state in switch = '"
						+ state + "'.");
				return "";
		}
	}


   private ActionListener listenerFor(int forState)
	{
		// Mirrors the switch in updateFetchButton. Both must change together, or removal would
		// miss the listener that is attached.
		switch (forState)
		{
			case 0:
				return searchAction;

			case 1:
				return executeAction;

			case 2:
				return refreshAction;

			default:
				SearchLog.warn("LitSearchImpl.getListener(), found bad state in switch = '" + forState + "'.");
				return null;
		}
	}


	/**
	 * <P>Add tab formatters. Returns true when our table is set and the formatter is added.
	 */
	public final boolean addFormatter(ResultFormatter dtm)
	{
		// Formatters can only be added when a results panel exists.
		if (panelModel == null)
			return false;

		return panelModel.addFormatter(dtm);
	}


   // use GUI only...
	private Cursor showWaitCursor()
	{
      if (hasGui)
      {
         // The panel's previous cursor is kept and returned, so restoreCursor can put it back.
         Cursor curCursor = MiscGUI.useWaitCursor(this);

         // The three text areas get the wait cursor separately, because a component's own cursor
         // overrides its parent's.
         MiscGUI.useWaitCursor(termsArea);
         MiscGUI.useWaitCursor(contextArea);
         MiscGUI.useWaitCursor(queryArea);
			if (panelModel != null)
			{
				panelModel.refreshView();
         }

         return curCursor;
      }

      return null;
   }


   // use GUI only...
	private void restoreCursor(Cursor curCursor)
	{
      if (hasGui)
		{
			// The one cursor saved from the panel is applied to every component, including the
			// results panel.
			MiscGUI.resetCursor(curCursor, this);

         MiscGUI.resetCursor(curCursor, termsArea);
         MiscGUI.resetCursor(curCursor, contextArea);
         MiscGUI.resetCursor(curCursor, queryArea);
         if (panelModel != null)
			{
				panelModel.applyCursor(curCursor);
         }
		}
	}


	public final String getAutosavePath()
	{
		String url = null;

		// Null when autosave is disabled. Otherwise the file path from the settings is appended to
		// the home URL.
		if (autosaveEnabled)
		{
			String strURL = null;
			URL urlRoot = searchEngineManager.getUrl();
			strURL = urlRoot.toExternalForm() + autosaveFile;

			url = strURL;
		}

		return url;
	}


   /**
    * Update UI data model...
    */
	private void setRestrictState(boolean restrictOn)
	{
		// Already in the requested state, it does nothing, which avoids redundant alias edits and
		// query rebuilds.
		if (isRestrictSearch() != restrictOn)
		{
         restrictBox.setSelected(restrictOn);
			applyAliasState();
         updateQueryText();
		}
	}


	/**
	 * @return Our application properties.
	 */
	public final AppProperties getSettings()
	{
		return appProperties;
	}


	// accessors for the helper classes of this package...

	static final void updateFetchButtonOf(LitSearchPanel panel, int state, boolean enabled)
	{
		// These static accessors give helper classes in this package access to private members
		// without widening their visibility. Each one only forwards to the matching member.
		panel.updateFetchButton(state, enabled);
	}

	static final JButton abortButtonOf(LitSearchPanel panel)
	{
		return panel.abortButton;
	}

	static final PanelModel panelModelOf(LitSearchPanel panel)
	{
		return panel.panelModel;
	}

	static final SearchOptions optionsOf(LitSearchPanel panel)
	{
		return panel.options;
	}

	static final JButton clearButtonOf(LitSearchPanel panel)
	{
		return panel.clearButton;
	}

	static final boolean hasGuiOf(LitSearchPanel panel)
	{
		return panel.hasGui;
	}

	static final void restoreCursorOf(LitSearchPanel panel, Cursor curCursor)
	{
		panel.restoreCursor(curCursor);
	}

	static final SearchResults setResultsOf(LitSearchPanel panel, SearchResults results)
	{
		// Sets the field directly, like setSearchResult, and hands the value back so callers can
		// chain it.
		panel.results = results;
		return results;
	}

	static final JTextArea queryAreaOf(LitSearchPanel panel)
	{
		return panel.queryArea;
	}

	static final ProgressModel progressModelOf(LitSearchPanel panel)
	{
		return panel.progressModel;
	}

	static final JTextArea termsAreaOf(LitSearchPanel panel)
	{
		return panel.termsArea;
	}

	static final JTextArea contextAreaOf(LitSearchPanel panel)
	{
		return panel.contextArea;
	}

	static final JCheckBox useContextBoxOf(LitSearchPanel panel)
	{
		return panel.useContextBox;
	}

	static final void setRestrictStateOf(LitSearchPanel panel, boolean restrictOn)
	{
		panel.setRestrictState(restrictOn);
	}

	static final JCheckBox useAliasesBoxOf(LitSearchPanel panel)
	{
		return panel.useAliasesBox;
	}

	static final JComboBox conceptBoxOf(LitSearchPanel panel)
	{
		return panel.conceptBox;
	}

	static final JSpinner maxMatchesSpinnerOf(LitSearchPanel panel)
	{
		return panel.maxMatchesSpinner;
	}

	static final JComboBox interactionBoxOf(LitSearchPanel panel)
	{
		return panel.interactionBox;
	}

	static final JLabel interactionLabelOf(LitSearchPanel panel)
	{
		return panel.interactionLabel;
	}

	static final JCheckBox restrictBoxOf(LitSearchPanel panel)
	{
		return panel.restrictBox;
	}

	static final JLabel conceptLabelOf(LitSearchPanel panel)
	{
		return panel.conceptLabel;
	}

	static final JLabel maxMatchesLabelOf(LitSearchPanel panel)
	{
		return panel.maxMatchesLabel;
	}

	static final void updateQueryTextOf(LitSearchPanel panel)
	{
		panel.updateQueryText();
	}

	static final void applyAliasStateOf(LitSearchPanel panel)
	{
		panel.applyAliasState();
	}

	static final boolean removeAliasesOf(LitSearchPanel panel, String organism)
	{
		return panel.removeAliases(organism);
	}

	static final boolean addAliasesOf(LitSearchPanel panel, String aliasLexicon)
	{
		return panel.addAliases(aliasLexicon);
	}

	static final String pendingTextOf(LitSearchPanel panel)
	{
		return panel.pendingText;
	}

	static final String exitTextOf(LitSearchPanel panel)
	{
		return panel.exitText;
	}

	static final HtmlViewer warningViewerOf(LitSearchPanel panel)
	{
		return panel.warningViewer;
	}

	static final String setPendingTextOf(LitSearchPanel panel, String pendingText)
	{
		// Stores the text for helpers and returns it unchanged.
		panel.pendingText = pendingText;
		return pendingText;
	}

	static final String setExitTextOf(LitSearchPanel panel, String exitText)
	{
		panel.exitText = exitText;
		return exitText;
	}

	static final Pattern nonWhitespacePattern()
	{
		return nonWhitespace;
	}

	static final boolean resultsEnabledOf(LitSearchPanel panel)
	{
		return panel.resultsEnabled;
	}

	static final Cursor showWaitCursorOf(LitSearchPanel panel)
	{
		return panel.showWaitCursor();
	}

	static final void showStatusOf(LitSearchPanel panel, String mess)
	{
		panel.showStatus(mess);
	}

	static final boolean trimExcessLinesOf(LitSearchPanel panel, JTextArea area)
	{
		// Forwards to trimExcessLines, which removes at most one line per call.
		return panel.trimExcessLines(area);
	}
}

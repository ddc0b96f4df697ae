/*
 * Builds the app that Cytoscape constructs through its adapter and wires a literature search
 * window into the desktop. The constructor sets up the shared services and merges the given
 * properties with the core ones. It then installs data directories, fixes the attribute set to
 * clear, and registers a menu action plus network-destroy and shutdown listeners before building
 * the control frame. buildControlPanel creates the search window from a key/value argument array,
 * attaches listeners and lookups, wraps the window in a JFrame held in pane, and then builds
 * menus. Helper classes in the package reach the frame, window and adapter through accessors; the
 * adapter is static, so the most recently constructed instance sets it.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.HighlightDecorator;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.als.impl.menus.MenuBuilder;
import com.telvizo.labs.als.impl.menus.ShowSearchAction;
import com.telvizo.labs.litsearch.impl.LitSearchPanel;
import com.telvizo.labs.lsiutils.DataFileInstaller;
import com.telvizo.labs.lsiutils.gui.StatusLine;
import com.obbera.gui.StatusLog;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JFrame;

import org.cytoscape.app.swing.AbstractCySwingApp;
import org.cytoscape.app.swing.CySwingAppAdapter;
import org.cytoscape.utils.Cy2Mimic;
import org.cytoscape.utils.Cy2MimicImpl;

public class AgilentLiteratureSearch extends AbstractCySwingApp
{

    public static final String VERSION = "3.0.3.beta";
    public static final String VERSION_DATE = "11-Oct-2012";
    public static final String MY_NAME = "AgilentLiteratureSearch";
    /**
     * Mutable static: buildControlPanel overwrites it when the EdgeTypeToGenerate property is
     * present, otherwise it stays "pp".
     */
    public static String EDGE_TYPE_TO_GENERATE = "pp";

    public AgilentLiteratureSearch(CySwingAppAdapter swingAppAdapter)
    {
        // With an empty Properties, only the core properties and the default for
        // menus.proxy.ignore take effect.
        this(swingAppAdapter, new Properties());
    }

    public AgilentLiteratureSearch(CySwingAppAdapter swingAppAdapter, Properties properties)
    {
        super(swingAppAdapter);
        logHandler = new LogRecordForwarder(this);
        statusLine = new StatusLogger(this);
        adapter = swingAppAdapter;
        // Services are registered and initialized here, ahead of every LitSearchServices call that
        // follows in this constructor.
        TextSourceInfoService.INSTANCE.registerServices(adapter);
        LitSearchServices.INSTANCE.init(adapter);
        ((Cy2MimicImpl) Cy2Mimic.INSTANCE).setAdapter(adapter);
        // Besides merging, this writes menus.proxy.ignore=true into the caller's own properties
        // when the key is absent.
        Properties properties1 = mergeProperties(properties);
        // Resource directories passed to the installer together with the search term, the settings
        // file path and the main frame as parent.
        List list = new ArrayList();
        list.add("data/");
        list.add("ctrees/");
        list.add("litsearch-help-docs/");
        LitSearchServices.INSTANCE.getLogger().info("before installDataFiles");
        String s = LitSearchServices.INSTANCE.getSearchTerm(properties1);
        DataFileInstaller.getInstaller().installDataFiles("AgilentLiteratureSearch", s, "/data/litsearch-settings.xml", list, adapter.getCySwingApplication().getJFrame());
        // Filled before the network-destroy listener is registered, because its handler reads
        // ATTRIBUTES_TO_DELETE.
        initAttributesToDelete();
        adapter.getCyServiceRegistrar().registerService(new ShowSearchAction(adapter.getCyApplicationManager(), this), org.cytoscape.application.swing.CyAction.class, new Properties());
        adapter.getCyServiceRegistrar().registerService(new NetworkDestroyListener(this), org.cytoscape.model.events.NetworkAboutToBeDestroyedListener.class, new Properties());
        adapter.getCyServiceRegistrar().registerService(new ShutdownDisposer(this), org.cytoscape.application.events.CyShutdownListener.class, new Properties());
        // Settings are read before configureLitSearchPlugin, which throws if pane was already set.
        LitSearchServices.INSTANCE.readSetting(properties1);
        configureLitSearchPlugin(properties1);
    }

    public final void setStatusMessage(String s)
    {
        // The status line is a StatusLogger, so the text ends up in the services logger at info
        // level.
        statusLine.setStatus(s);
    }

    public final Map getCyNodeMap()
    {
        // Returns the live map held by this instance.
        return cyNodeMap;
    }

    /**
     * Throws if no pane was built. When complete or cancelled, the proxy is set up, and the window
     * is made visible only when complete.
     */
    public final void show()
    {
        JFrame jframe = getALSPane();
        com.telvizo.labs.litsearch.SearchWindow litsearchpane = getLitsearcher();
        if (jframe == null)
            throw new IllegalStateException("MainPluginAction.actionPerformed(): pane was null!");
        if (litsearchpane.isComplete() || litsearchpane.isCancelled()) {
            litsearchpane.configureProxy();
            if (litsearchpane.isComplete())
                jframe.setVisible(true);
        } else {
            // A search window that is neither complete nor cancelled gets its frame disposed
            // instead of shown.
            jframe.dispose();
        }
    }

    public final JFrame getALSPane()
    {
        return pane;
    }

    public final com.telvizo.labs.litsearch.LogHandler getLSLogHandler()
    {
        return logHandler;
    }

    public final com.telvizo.labs.litsearch.SearchWindow getLitsearcher()
    {
        return litsearcher;
    }

    // Explicitly given properties take precedence over the core properties.
    private Properties mergeProperties(Properties properties)
    {
        // This changes the caller's Properties object, not only the merged copy.
        if (properties.getProperty("menus.proxy.ignore") == null)
            properties.setProperty("menus.proxy.ignore", "true");
        Properties properties1 = (Properties)adapter.getCoreProperties().getProperties();
        Properties properties2 = new Properties();
        String s;
        // The update clause copies each name right after it is read, so every explicit entry lands
        // in properties2, including defaults of the given Properties.
        for (Enumeration enumeration = properties.propertyNames(); enumeration.hasMoreElements(); properties2.setProperty(s, properties.getProperty(s)))
            s = (String)enumeration.nextElement();

        Enumeration enumeration1 = properties1.propertyNames();
        // Core entries fill only keys still missing; for example explicit {a=1} and core {a=2,
        // b=3} merge to {a=1, b=3}.
        do {
            if (!enumeration1.hasMoreElements())
                break;
            String s1 = (String)enumeration1.nextElement();
            if (!properties2.containsKey(s1))
                properties2.setProperty(s1, properties1.getProperty(s1));
        } while (true);
        return properties2;
    }

    private void initAttributesToDelete()
    {
        Set set = new HashSet();
        set.add("nbrSentences");
        set.add("nbrConnections");
        set.add("NumberOfSources");
        set.add("InteractionSource");
        set.add("ALIASES");
        set.add("SavedTextSentenceInfo");
        set.add("SavedPubSourceInfo");
        set.add("TextSourceObject");
        set.add("TextSourceInfo");
        set.add("source");
        set.add("sentence");
        set.add("DB_NET_EDGES");
        set.add("HasTSI");
        set.add("moniker");
        set.add("canonicalName");
        // Replaces the static set on every construction with an unmodifiable view.
        ATTRIBUTES_TO_DELETE = Collections.unmodifiableSet(set);
    }

    private JFrame buildControlPanel(Properties properties)
    {
        StatusLog.setEnabled(false);
        String property = properties.getProperty("AgilentLiteratureSearch.EdgeTypeToGenerate");
        if (property != null)
            EDGE_TYPE_TO_GENERATE = property;
        LitSearchServices litsearchservices = LitSearchServices.INSTANCE;
        String s = LitSearchServices.INSTANCE.getSearchTerm(properties);
        String s1 = properties.getProperty("AgilentLiteratureSearch.TSUNAMI");
        // TSUNAMI defaults to false; Boolean.valueOf yields true only for "true" in any case, so
        // any other text also gives false.
        Boolean boolean1 = Boolean.valueOf(false);
        if (s1 != null)
            boolean1 = Boolean.valueOf(s1);
        boolean flag = litsearchservices.hasSetting(properties, "license.ignore");
        String s2 = litsearchservices.getTitle(properties);
        // Arguments go as alternating key/value pairs; saveload.search.loc is appended only when a
        // title is available.
        litsearcher = com.telvizo.labs.litsearch.SearchFactory.DEFAULT.createWindow(null, null, s2 != null ? new String[] {
            "LS_HOME", s, "SHOW_RESULTS", "true", "DEBUG", "false", "TSUNAMI", boolean1.toString(), "license.ignore", Boolean.toString(flag), "saveload.search.loc", s2
        }
 : new String[] {
            "LS_HOME", s, "SHOW_RESULTS", "true", "DEBUG", "false", "TSUNAMI", boolean1.toString(), "license.ignore", Boolean.toString(flag)
        }
, logHandler);
        // When the window is already searching, null is returned and pane stays unset;
        // configureLitSearchPlugin then logs an error and stops.
        if (litsearcher.isSearching())
            return null;
        litsearcher.addFormatter(new HighlightDecorator());
        SearchResultsHandler searchresultshandler = new SearchResultsHandler(this, litsearcher.getPanelModel());
        adapter.getCyServiceRegistrar().registerService(searchresultshandler, com.telvizo.labs.als.events.TextSourceRemovedListener.class, new Properties());
        // The results listener that launches tasks is skipped when the QueryResults.ignore setting
        // is present.
        if (!litsearchservices.hasSetting(properties, "QueryResults.ignore"))
            litsearcher.addResultsListener(new SearchEventListener(this));
        litsearcher.addMessageListener(new NetworkTermRemover(this));
        litsearcher.getPanelModel().addLookup(new HighlightMatchAction(this));
        JFrame jframe = new JFrame();
        jframe.setIconImage(litsearcher.getIcon().getImage());
        java.awt.Container container = jframe.getContentPane();
        container.setLayout(new BorderLayout());
        // The cast requires the factory's window to be a LitSearchPanel; any other type throws
        // ClassCastException.
        container.add((LitSearchPanel) litsearcher, "Center");
        jframe.addWindowListener(new com.telvizo.labs.litsearch.event.WindowCloseHandler(litsearcher, 2));
        jframe.addWindowListener(new MainWindowCloser(this));
        String s3 = litsearchservices.getSettingOrDefault(properties, "control.panel.title", null);
        // flag1 records whether the default title was used and is passed on to saveWindowState.
        boolean flag1 = s3 == null;
        if (s3 == null)
            s3 = "3.0.3.beta (LitSearch version " + com.telvizo.labs.litsearch.SearchFactory.DEFAULT.getSource().getName() + ')';
        litsearcher.saveWindowState(jframe, 300, 50, false, flag1, s3);
        // The data directory under the search term path, e.g. "/home/ls" becomes "/home/ls/data"
        // where the separator is '/'.
        String s4 = s + File.separatorChar + "data";
        // Assigned before buildMenus so getALSPane() already returns this frame while the menus
        // are built.
        pane = jframe;
        MenuBuilder.DEFAULT.buildMenus(this, properties, s4);
        return jframe;
    }

    private void configureLitSearchPlugin(Properties properties)
    {
        // Guards against configuring twice, since pane is set only by a successful build.
        if (pane != null)
            throw new IllegalStateException("configureLitSearchPlugin: _litsearchPane was not null!");
        if (buildControlPanel(properties) == null) {
            LitSearchServices.INSTANCE.getLogger().error("Error: Couldn't start Acme Literature Search plugin!");
            return;
        }
        if (!litsearcher.isComplete())
            litsearcher.isPaused();
    }

    /**
     * Static, so it returns the adapter of the most recently constructed instance.
     */
    static final CySwingAppAdapter getAdapter()
    {
        return adapter;
    }

    static final JFrame paneOf(AgilentLiteratureSearch agilentliteraturesearch)
    {
        return agilentliteraturesearch.pane;
    }

    /**
     * Returns the frame just assigned; ShutdownDisposer passes null to drop the reference.
     */
    static final JFrame setPaneOf(AgilentLiteratureSearch agilentliteraturesearch, JFrame jframe)
    {
        return agilentliteraturesearch.pane = jframe;
    }

    /**
     * Null until the first constructor reaches initAttributesToDelete.
     */
    public static Set ATTRIBUTES_TO_DELETE;
    private static CySwingAppAdapter adapter = null;
    private Map cyNodeMap = new HashMap();
    private com.telvizo.labs.litsearch.SearchWindow litsearcher;
    /**
     * Null until buildControlPanel succeeds, and reset to null by ShutdownDisposer on shutdown.
     */
    private JFrame pane;
    private com.telvizo.labs.litsearch.LogHandler logHandler;
    private StatusLine statusLine;
}

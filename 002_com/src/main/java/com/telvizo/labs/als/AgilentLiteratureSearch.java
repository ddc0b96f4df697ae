package com.telvizo.labs.als;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.als.impl.ALSInitListener;
import com.telvizo.labs.als.impl.ALSUtils;
import com.telvizo.labs.als.impl.Alfa2Cytoscape;
import com.telvizo.labs.als.impl.LiteratureDBComparator;
import com.telvizo.labs.als.impl.PluginProxyInfo;
import com.telvizo.labs.als.impl.QueryMatchHighlightDecorator;
import com.telvizo.labs.als.impl.TextSourceInfoAttributeManager;
import com.telvizo.labs.als.impl.actions.MainPluginAction;
import com.telvizo.labs.als.impl.menus.MenuBuilder;
import com.telvizo.labs.litsearch.LSFactory;
import com.telvizo.labs.litsearch.LSLogHandler;
import com.telvizo.labs.litsearch.LSManager;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.QueryMatchesDisplayer;
import com.telvizo.labs.litsearch.QueryResult;
import com.telvizo.labs.litsearch.event.LSWindowAdapter;
import com.telvizo.labs.litsearch.event.QueryMatchesDeletionListener;
import com.telvizo.labs.litsearch.event.QueryResultsListener;
import com.telvizo.labs.litsearch.impl.AbstractQueryMatchesAction;
import com.telvizo.labs.litsearch.impl.LSManagerImpl;
import com.telvizo.labs.litsearch.impl.LitSearchImpl;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.DataFileInstaller;
import com.telvizo.labs.lsiutils.ListenerStore;
import com.telvizo.labs.lsiutils.impl.ListenerStoreImpl;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.obbera.gui.Status;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.data.attr.MultiHashMapListener;
import cytoscape.logger.CyLogger;
import cytoscape.plugin.CytoscapePlugin;
import cytoscape.task.Task;
import cytoscape.task.ui.JTaskConfig;
import cytoscape.task.util.TaskManager;
import cytoscape.view.CyNetworkView;

import giny.model.Edge;
import giny.model.GraphObject;
import giny.model.GraphPerspective;
import giny.model.RootGraph;
import giny.view.GraphView;
import giny.view.GraphViewChangeEvent;
import giny.view.GraphViewChangeListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;


/**
 *
 * This class is the implementation class for the Cytoscape plug-in. It
 * sets up the main entry points between Cytoscape and the LitSearch plugin.
 */
public class AgilentLiteratureSearch extends CytoscapePlugin
{
    // FIELDS
    //==========
    public static final Double VERSION = 2.7;
    public static final String VERSION_DATE = "10-Apr-2009";
    public static final String MY_NAME = "AgilentLiteratureSearch";
    
    
    /**
     * Name of the Cytoscape property that designates which Cytoscape node attribute
     * will be used by the plugin as evidence attribute (default "canonicalName").
     */
    static final String EVIDENCE_ATTRIBUTE_NAME = "litSearchEvidenceAttributeName";
    /**
     * This value is used when the evidence property is absent.
     */
    private static final String DEFAULT_EVIDENCE_ATTRIBUTE_NAME = "canonicalName";
    
    
    public static final String GENERATED_EDGE_TYPE_NAME = "EdgeTypeToGenerate";
    /**
     * This edge type is kept unless the Cytoscape property overrides it.
     */
    private static final String DEFAULT_GENERATED_EDGE_TYPE = "pp";
    
    /**
     * Name of edge type or interaction (if any) to be added to literature network connections
     */
    public static String EDGE_TYPE_TO_GENERATE = DEFAULT_GENERATED_EDGE_TYPE;
    
    /**
     * Names of the attributes to delete from Cytoscape when the graph objects of a
     * destroyed network are not present in any other graph perspective.
     */
    public static Set<String> ATTRIBUTES_TO_DELETE;
    
    /**
     * The {@code TextSourceInfoAttributeManager} instance that manages TSO/TSI/PubRefs for literature-based
     * edges specifically.
     */
    public static TextSourceInfoAttributeManager _textSourceInfoAttributeManager = new TextSourceInfoAttributeManager();
    
    /**
     * The current literature-based network.
     */
    public static CyNetwork _currentLitSearchNetwork = null;
    
    CyNetwork network;
    private HashMap <CyNode, Node>  _cyNodeMap = new HashMap<CyNode, Node>();
    
    private LitSearch _litsearcher;
    private JFrame _litsearch_pane;
    
    private LSLogHandler _LSLogger = new LSLogProxy();
    
    private List <String> terms;
    
    private ListenerStore<ALSInitListener> initListenerStore;
    
    
    // CONSTRUCTORS
    //==============
    public AgilentLiteratureSearch()
    {
        // directories to be installed from the plugin jar
        List<String> dataDirsToInstall = new ArrayList<String>();
        dataDirsToInstall.add("data/");
        dataDirsToInstall.add("ctrees/");
        dataDirsToInstall.add("litsearch-help-docs/");
        // The data files are installed under the same home directory that buildLitSearcher later
        // passes as LS_HOME.
        DataFileInstaller.getInstaller().installDataFiles(MY_NAME, ALSUtils.determineLitSearchHome(),
                "/data/litsearch-settings.xml",
                dataDirsToInstall,
                Cytoscape.getDesktop());
        // This must run before the cleanup listener below is registered, because that listener
        // reads ATTRIBUTES_TO_DELETE whenever a network is destroyed.
        this.setAttributesToDelete();
        // add menu item
        Cytoscape.getDesktop().getCyMenus().getOperationsMenu().
                add(new MainPluginAction(this));

        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(
            new CleanupAttributesAfterDeletion());  // add the listener which cleans up attributes after deletion of networks
        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(new CytoCloseWindowMonitor());  // add the listener for closing the window when Cytoscape is shut down
        // Called for its side effect: when the property is missing, the default is written into
        // the Cytoscape properties before the searcher is built.
        computeEvidenceAttribute();
        configureLitSearchPlugin();
    }
    
    private void setAttributesToDelete()
    {
        Set<String> attrs_to_delete = new HashSet<String>();
        attrs_to_delete.add("nbrSentences");
        attrs_to_delete.add("nbrConnections");
        attrs_to_delete.add("NumberOfSources");
        attrs_to_delete.add("InteractionSource");
        attrs_to_delete.add("ALIASES");
        attrs_to_delete.add("SavedTextSentenceInfo");
        attrs_to_delete.add("SavedPubSourceInfo");
        attrs_to_delete.add("TextSourceObject");
        attrs_to_delete.add("TextSourceInfo");
        attrs_to_delete.add("source");
        attrs_to_delete.add("sentence");
        attrs_to_delete.add("DB_NET_EDGES");
        attrs_to_delete.add("HasTSI");
        
        // The set is rebuilt and replaced on each construction and cannot be modified afterwards.
        ATTRIBUTES_TO_DELETE = Collections.unmodifiableSet(attrs_to_delete);
    }
    
    
    private JFrame buildLitSearcher()
    {
        Status.setMessageLogging(false);
        // the arguments to pass
        Properties cytoProps = CytoscapeInit.getProperties();
        // read the Cytscape properties to determine if we want TSUNAMI evidence requests
        Boolean tsunamiVal = false;
        String tsunamiProp = cytoProps.getProperty("AgilentLiteratureSearch.TSUNAMI");
        // Boolean.valueOf gives true only for "true" in any case; any other value, such as "yes",
        // leaves the flag false.
        if (tsunamiProp != null) tsunamiVal = Boolean.valueOf(tsunamiProp);
        // read the Cytoscape properties to determine which interaction type to use for literature edges
        String edgeInteractionPropValue = cytoProps.getProperty(MY_NAME + "." + GENERATED_EDGE_TYPE_NAME);
        // This overrides the static edge type only when the property
        // "AgilentLiteratureSearch.EdgeTypeToGenerate" is set; otherwise "pp" stays in effect.
        if (edgeInteractionPropValue != null) EDGE_TYPE_TO_GENERATE = edgeInteractionPropValue;
        String lsHome = ALSUtils.determineLitSearchHome();
        // The arguments are flat key/value pairs, each key followed by its value.
        String[] args = { "LS_HOME", lsHome, "SHOW_RESULTS", "true", "DEBUG", "false", "TSUNAMI", tsunamiVal.toString() };
        // tell LitSearch where it can find the proxy settings
        LSManager man = LSFactory.INSTANCE.getLSManager();
        ((LSManagerImpl)man).setProxyInfo(new PluginProxyInfo());
        // create the LitSearch instance
        _litsearcher = LSFactory.INSTANCE.createLitSearch(null, null, args, _LSLogger);
        // Returning here, before decorators, listeners or a frame are attached, is what
        // configureLitSearchPlugin treats as failure.
        if (_litsearcher.hasSetupFailed())
        {
            // the setup failed
            return null;
        }
        // to support highlighting
        _litsearcher.addQueryMatchDectorator(new QueryMatchHighlightDecorator());
        // refresh the query matches displayer when text source attributes are removed
        TextSourceInfoAttributeManager.getMultiHashMap().addDataListener(new DecoratorRefreshListener(_litsearcher.getQueryMatchesDisplayer()));
        // add ourselves the listeners for query results
        _litsearcher.addQueryResultsListener(new LSResultsListener());
        _litsearcher.addQueryMatchesDeletionListener(new QMDListener());
        // adds our action for highlighting
        _litsearcher.getQueryMatchesDisplayer().addQueryMatchesPopupMenuItem(new QMHighlightAction());
        // make the "real" LitSearch frame part of our tree
        JFrame ls_frame = new JFrame();
        ls_frame.setIconImage(_litsearcher.getIcon().getImage());
        Container content_pane = ls_frame.getContentPane();
        content_pane.setLayout(new BorderLayout());
        // The cast requires createLitSearch to have returned a LitSearchImpl; any other
        // implementation throws ClassCastException here.
        content_pane.add((LitSearchImpl)_litsearcher, BorderLayout.CENTER);
        ls_frame.addWindowListener(new LSWindowAdapter(_litsearcher, JFrame.DISPOSE_ON_CLOSE));
        // define the behaviour for what happens when "LitSearch" is closed
        ls_frame.addWindowListener(new LSPWindowAdapter());
        // With VERSION 2.7 this reads "2.7 (LitSearch version " followed by the manager's version
        // and ")".
        String frameVersion = VERSION + " (LitSearch version " + LSFactory.INSTANCE.getLSManager().getVersion() + ')';
        _litsearcher.completeLSSetup(ls_frame, 300, 50, false, frameVersion);
        String loadSaveDirectory = lsHome + File.separatorChar + "data";
        // The field is set before MenuBuilder.setupMenus receives this, so getALSPane already
        // returns the frame during menu setup.
        _litsearch_pane = ls_frame;
        MenuBuilder.setupMenus(this, loadSaveDirectory);
        return ls_frame; // non-null return value means the plugin pane is ready
    }
    
    
    public void outputToCytoscape(Network net)
    {
        // A null network produces no task and no output.
        if (net == null) return;
        String species = ConceptLexiconManager.INSTANCE.getConceptLexiconName();
        // The terms are read when the output is requested, so each task gets the searcher's terms
        // as they stand at that moment.
        terms = _litsearcher.getTerms();
        // Every task is given the same _cyNodeMap instance.
        Task outputCytoscapeTask = new Alfa2Cytoscape(net, _cyNodeMap, terms, species);  // will be executed by Cytoscape and report back according to configuration parameters
        JTaskConfig jTaskConfig = new JTaskConfig();
        jTaskConfig.setOwner(Cytoscape.getDesktop());
        jTaskConfig.displayCloseButton(true);
        jTaskConfig.displayStatus(true);
        jTaskConfig.displayTimeElapsed(true);
        jTaskConfig.setAutoDispose(true);
        TaskManager.executeTask(outputCytoscapeTask, jTaskConfig);
    }
    
    /**
     * Launch the comparator of the displayed literature-based network with the
     * database subnetwork
     */
    public void compareLitNetworkToDBNetwork()
    {
        Task compareDBTask = new LiteratureDBComparator();  // will be executed by Cytoscape and report back according to configuration parameters
        JTaskConfig jTaskConfig = new JTaskConfig();
        jTaskConfig.setOwner(Cytoscape.getDesktop());
        jTaskConfig.displayCloseButton(true);
        jTaskConfig.displayStatus(true);
        jTaskConfig.displayTimeElapsed(true);
        jTaskConfig.setAutoDispose(true);
        TaskManager.executeTask(compareDBTask, jTaskConfig);
    }
    
    
    /**
     * Destroys the current network view and creates a new one for the current network.
     */
    public void hackDestroyNetworkView()
    {
        CyNetworkView myView = Cytoscape.getCurrentNetworkView();
        // The current network is captured before its view is destroyed, so the new view is built
        // for that same network.
        CyNetwork cyNet = Cytoscape.getCurrentNetwork();
        Cytoscape.destroyNetworkView(myView);
        Cytoscape.createNetworkView(cyNet);
    }
    
    
    public void setCyNodeCoordinates(CyNode cyNode, Node node)
    {
        
        
    }
    
    public LSLogHandler getLSLogHandler()
    {
        return _LSLogger;
    }
    
    public static TextSourceInfoAttributeManager getTextSourceInfoAttributeManager()
    {
        return _textSourceInfoAttributeManager;
    }
    
    public static CyNetwork getCurrentLitsearchNetwork()
    {
        return _currentLitSearchNetwork;
    }
    
    /**
     * Returns the evidence file node attribute to use for node identification.
     */
    public static String computeEvidenceAttribute()
    {
        Properties prop = CytoscapeInit.getProperties();
        String evidence_value = prop.getProperty(AgilentLiteratureSearch.EVIDENCE_ATTRIBUTE_NAME);
        // When the property is absent, "canonicalName" is returned and also stored, so later reads
        // find it set.
        if (evidence_value == null)
        {
            // try the default
            evidence_value = AgilentLiteratureSearch.DEFAULT_EVIDENCE_ATTRIBUTE_NAME;
            prop.setProperty(AgilentLiteratureSearch.EVIDENCE_ATTRIBUTE_NAME, AgilentLiteratureSearch.DEFAULT_EVIDENCE_ATTRIBUTE_NAME);
        }
        return evidence_value;
    }
    
    // UTILITY METHODS
    //=================
    /**
     * Set the current literature-based network of Cytoscape.
     */
    public static void setCurrentLitsearchNetwork(CyNetwork currentLitsearchNetwork)
    {
        _currentLitSearchNetwork = currentLitsearchNetwork;
    }
    
    /**
     * Configures the LitSearch plugin so that it is ready to be used.
     */
    private void configureLitSearchPlugin()
    {
        // buildLitSearcher assigns _litsearch_pane itself, so this guard stops a second
        // configuration from replacing a frame that is already live.
        if (_litsearch_pane != null)
        {
            throw new IllegalStateException("configureLitSearchPlugin: _litsearch_pane was not null!");
        }
        JFrame pane = buildLitSearcher();
        // A null pane means hasSetupFailed() was true. The error is logged and construction still
        // completes, leaving _litsearch_pane null.
        if (pane == null)
        {
            CyLogger.getLogger().error("Error: Couldn't start Agilent Literature Search plugin!");
            return;
        }
        
        _litsearch_pane = pane;
        // The second check lets checkImpliedLegalAcceptance change the outcome of the first, and
        // init-completed listeners are notified only when this second check returns true.
        if (!_litsearcher.okToMakeVisible())
        {
            _litsearcher.checkImpliedLegalAcceptance();
        }
        if (_litsearcher.okToMakeVisible())
        {
            fireALSInitCompletedEvent();
        }
    }
    
    public boolean addInitCompletedListener(ALSInitListener l)
    {
        // The store is created lazily. Removing a listener before any has been added returns
        // false.
        if (initListenerStore == null)
        {
            initListenerStore = new ListenerStoreImpl<ALSInitListener>();
        }
        return initListenerStore.addListener(l);
    }
    public boolean removeInitCompletedListener(ALSInitListener l)
    {
        if (initListenerStore != null)
        {
            return initListenerStore.removeListener(l);
        }
        return false;
    }
    
    public void fireALSInitCompletedEvent()
    {
        if (initListenerStore == null)
        {
            return;
        }
        // Each listener receives the searcher and runs on the calling thread.
        Iterator<ALSInitListener> it = initListenerStore.iterator();
        synchronized (initListenerStore)
        {
            while (it.hasNext())
            {
                it.next().initializationComplete(_litsearcher);
            }
        }
    }
    
    
    // INNER CLASSES
    //===============
    private class CleanupAttributesAfterDeletion implements PropertyChangeListener, GraphViewChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            String event_name = e.getPropertyName();
            // Listeners are attached on view creation and detached on view destruction, so each
            // live view holds this listener once.
            if (event_name == "NETWORK_VIEW_DESTROYED")
            {
                ((GraphView)e.getNewValue()).removeGraphViewChangeListener(this);
            }
            else if (event_name == "NETWORK_VIEW_CREATED")
            {
                ((GraphView)e.getNewValue()).addGraphViewChangeListener(this);
            }
            else if (event_name == Cytoscape.NETWORK_DESTROYED)
            {
                // The event's new value carries the network's name. Edges are cleaned before
                // nodes.
                String network_name = (String)e.getNewValue();
                CyNetwork net = Cytoscape.getNetwork(network_name);
                removeGraphObjAttributesWhenNecesssary(net.edgesIterator(), net);
                removeGraphObjAttributesWhenNecesssary(net.nodesIterator(), net);
            }
        }
        
        /**
         * Removes the attributes in {@code ATTRIBUTES_TO_DELETE} from the graph
         * objects that are not present in other graph perspectives.
         *
         * @param go_it The iterator over GraphObjects (Nodes or Edges)
         * @param gp The GraphPerspective from which to remove Node-Attributes.
         */
        private void removeGraphObjAttributesWhenNecesssary(Iterator<GraphObject> go_it, GraphPerspective gp)
        {
            while (go_it.hasNext())
            {
                GraphObject go = go_it.next();
                // if this node or edge can be found in another perspective (ROOT or otherwise), don't delete the attributes
                if (!ALSUtils.inOtherGraphPerspectives(go, gp))
                {
                    ALSUtils.removeGraphObjectAttributes(go, null, ATTRIBUTES_TO_DELETE, true);
                }
            }
        }
        
        
        /**
         * Currently does nothing with the graph view change events.
         */
        public void graphViewChanged(GraphViewChangeEvent event)
        {
            if (event.getType() == 8)
            {
            }
            else if (event.getType() == 4)
            {
            }
        }
        
    }
    
    
    private class LSResultsListener implements QueryResultsListener
    {
        
        @Override
        public void LSQueryResults(final QueryResult qr)
        {
            // Only results that have a network and are neither aborted nor paused reach Cytoscape.
            if (qr.getNetwork() != null && !qr.isAborted() && !qr.isPaused())
            {
                // Output is deferred to the Swing event thread because it creates a task owned by
                // the desktop.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        outputToCytoscape(qr.getNetwork());
                    }
                });
            }
        }
        
        
        @Override
        public void loadStateChanged(boolean loading) { }
    }
    
    private class CytoCloseWindowMonitor implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent e)
        {
            String event = e.getPropertyName();
            // checking for exit
            if (event == Cytoscape.CYTOSCAPE_EXIT && _litsearch_pane != null)
            {
                // On Cytoscape exit the frame is disposed and the reference is cleared.
                _litsearch_pane.dispose();
                _litsearch_pane = null;
            }
        }
    }
    
    private class LSPWindowAdapter extends WindowAdapter
    {
        @Override
        public void windowClosing(WindowEvent evt)
        {
        	// Closing only hides the frame, so it can be shown again later.
        	_litsearch_pane.setVisible(false);
        }
    }
    
    private class QMHighlightAction extends AbstractQueryMatchesAction
    {
        private static final long serialVersionUID = -7333541979548346426L;
        
        public QMHighlightAction()
        {
            // This unlabelled instance serves as a prototype, and create(URL) makes a labelled
            // instance for each match.
            super(null, null);
        }
        
        private QMHighlightAction(String url)
        {
            super("Highlight Match", url);
        }
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            ALSUtils.highlightEvidence(getURL());
        }
        
        @Override
        public AbstractQueryMatchesAction create(String URL)
        {
            return new QMHighlightAction(URL);
        }
        
        @Override
        public boolean showNow(QueryResult qr, String url)
        {
            // The item is shown only for a live result whose URL has evidence in the current
            // network.
            return qr != null && !qr.isPaused() && !qr.isAborted() && ALSUtils.currentNetworkHasEvidence(url);
        }
    }
    
    private class DecoratorRefreshListener implements MultiHashMapListener
    {
        private QueryMatchesDisplayer _displayer;
        public DecoratorRefreshListener(QueryMatchesDisplayer displayer)
        {
            _displayer = displayer;
            
        }
        
        public void attributeValueAssigned(String objectKey, String attributeName, Object[] keyIntoValue, Object oldAttributeValue, Object newAttributeValue) { }
        
        public void attributeValueRemoved(String objectKey, String attributeName, Object[] keyIntoValue, Object attributeValue)
        {
            // Any removal of a text source attribute refreshes the displayer on its next focus.
            this._displayer.refreshOnFocus();
        }
        
        public void allAttributeValuesRemoved(String objectKey, String attributeName)
        {
            this._displayer.refreshOnFocus();
        }
    }
    
    private class QMDListener implements QueryMatchesDeletionListener
    {
        @Override
        public void queryMatchDeleted(String source_url)
        {
            // now update all existing objects to take deleted evidence and connections
            // out of existence
            RootGraph rg = Cytoscape.getRootGraph();
            // This walks every edge in the root graph, not only the current network, so evidence
            // from the deleted source is removed everywhere.
            Iterator<Edge> e_it = rg.edgesIterator();
            while (e_it.hasNext())
            {
                Edge edge = e_it.next();
                TextSourceInfo tsi = TextSourceInfoAttributeManager.getTextSourceInfo((CyEdge)edge);
                if (tsi != null && tsi.hasSentences(source_url))
                {
                    // hit, remove sentences for this source
                    tsi.removeEntry(source_url);
                    // An edge left with no sentences is removed through removeNeededEdgeAndNodes.
                    // Otherwise its counts are recomputed and the modified info is stored again.
                    if (tsi.isEmpty())
                    {
                        ALSUtils.removeNeededEdgeAndNodes(edge);
                    }
                    else
                    {
                        // fix the sent and numsource count attrs
                        ALSUtils.setNumSentencesAndSources(tsi, edge.getIdentifier());
                        // put it back
                        TextSourceInfoAttributeManager.setTextSourceInfo(edge, tsi);
                    }
                }
            }
        }
    }
    
    private class LSLogProxy implements LSLogHandler
    {
        @Override
        public void log(LogRecord rec)
        {
            // Null records are ignored.
            if (rec == null)
            {
                return;
            }
            Level level = rec.getLevel();
            String msg = rec.getMessage();
            Throwable thrown = rec.getThrown();
            // SEVERE maps to error and is the only level that passes the throwable. WARNING and
            // INFO keep their level, and every other level, including FINE and CONFIG, becomes
            // debug.
            if (level == Level.SEVERE)
            {
            	CyLogger.getLogger().error(msg, thrown);
            }
            else if (level == Level.WARNING)
            {
            	CyLogger.getLogger().warn(msg);
            }
            else if (level == Level.INFO)
            {
            	CyLogger.getLogger().info(msg);
            }
            else
            {
            	CyLogger.getLogger().debug(msg);
            }
        }
    }
    
    
    public LitSearch getLitsearcher()
    {
        return _litsearcher;
    }
    
    public JFrame getALSPane()
    {
        return _litsearch_pane;
    }
}

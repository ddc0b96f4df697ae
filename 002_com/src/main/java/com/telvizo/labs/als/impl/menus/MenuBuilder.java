/*
 * Installs the literature-search actions into the Cytoscape menus and builds the matching node and
 * edge popup submenu. setupMenus is the entry point: it swaps in the plugin's About and
 * Preferences actions on the literature search menus and gives ShowSentencesAction the ALS pane
 * icon. It then adds four selection-driven actions to the Select menu's Evidence from Literature
 * submenu, plus load and save actions, and registers a PopupMenuMonitor with the desktop's
 * property change support. Each Select menu item is paired with a monitor and an
 * EnableMenuItemCalc. Every nested calc except the search-term highlight one reads the current
 * selection through SelectionUtils.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.actions.ALSPreferencesAction;
import com.telvizo.labs.als.impl.actions.AboutALSAction;
import com.telvizo.labs.als.impl.actions.ExtendNetworkAction;
import com.telvizo.labs.als.impl.actions.GatherEvidenceAction;
import com.telvizo.labs.als.impl.actions.HighlightSearchTermsAction;
import com.telvizo.labs.als.impl.actions.LoadALFAAction;
import com.telvizo.labs.als.impl.actions.SaveAsALFAAction;
import com.telvizo.labs.als.impl.actions.SelectionUtils;
import com.telvizo.labs.als.impl.actions.ShowSentencesAction;
import com.telvizo.labs.litsearch.LSLogHandler;
import com.telvizo.labs.litsearch.LSMenus;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.lsiutils.gui.MenuUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;

import cytoscape.Cytoscape;
import cytoscape.data.attr.MultiHashMapDefinition;
import cytoscape.util.CytoscapeAction;
import cytoscape.view.CyMenus;

import giny.model.GraphObject;

import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class MenuBuilder {

  /**
   * Looked up on the Cytoscape menu bar in addCytoscapeMenuItems; that submenu must exist there,
   * since setupMenuItem reads its text.
   */
  private static final String EVIDENCE_FROM_LITERATURE_SUBMENU_NAME = "Select.Evidence from Literature";
  private static final String EFL_SUBMENU_TOOLTIP_ENABLED = null;
  private static final String EFL_SUBMENU_TOOLTIP_DISABLED = 
    "<HTML>enabled when nodes and/or edges are selected and ALS is fully initialized.</HTML>";

  public MenuBuilder() {
  }
  
  public static void setupMenus (AgilentLiteratureSearch als, String loadSaveDirectory)
  {
    changeLitSearchMenus(als);
    // use the ALS pane icon for ShowSentences SSPs
    ShowSentencesAction.setIcon(als.getALSPane().getIconImage());
    addCytoscapeMenuItems(als, loadSaveDirectory);
    // add popup menu support that allows enabling/disabling based on model state
    Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(new PopupMenuMonitor(als));
  }
  
  /**
   * Replaces the "About" menu item action of the literature search menus with our own,
   * and the action of its Edit/Preferences... menu item with ours.
   */
  private static void changeLitSearchMenus(AgilentLiteratureSearch als)
  {
    LSMenus lsMenus = als.getLitsearcher().getLSMenus();
    lsMenus.replaceAboutMenuItemAction(null, new AboutALSAction(als));
    
    // Do our own Edit/Preferences menu action
    JMenu editMenu = MenuUtils.findMenu("Edit", lsMenus.getMenuBar());
    // If the Edit menu or its Preferences... item is not found, the literature search menus keep
    // their own preferences action.
    if (editMenu != null) {
      JMenuItem prefItem = MenuUtils.findMenuItem("Preferences...", editMenu);
      if (prefItem != null) {
        // Every existing listener is removed first so that choosing Preferences... runs only
        // ALSPreferencesAction instead of both.
        ActionListener[] aListeners = prefItem.getActionListeners();
        for (int i=0; i<aListeners.length; i++) {
          prefItem.removeActionListener(aListeners[i]);
        }
        prefItem.addActionListener(new ALSPreferencesAction(als));
      }
    }
  }

  /**
   * Adds ALS menu items to the Select menu of Cytoscape,
   * and sets them to have the appropriate preferred menu
   * so that they show up in the Evidence from Literature submenu
   * of Select.
   * 
   * These items are changed between enabled and disabled as the state of the selection changes.
   * The load and save ALFA actions are added as well.
   */
  private static void addCytoscapeMenuItems (AgilentLiteratureSearch als, String loadSaveDirectory) {
   
    LitSearch litsearcher = als.getLitsearcher();
  
    CyMenus cms = Cytoscape.getDesktop().getCyMenus();
    JMenu evidenceFromLiteratureSubmenu = cms.getMenuBar().getMenu(EVIDENCE_FROM_LITERATURE_SUBMENU_NAME);

    // A null clicked object means the Show Sentences item and its calc work only from the current
    // selection; the monitor created beside it is not stored here.
    JMenuItem item = setupMenuItem(new ShowSentencesAction(null), evidenceFromLiteratureSubmenu);
    new MenuItemMonitor(item, ShowSentencesAction.TOOLTIP_ENABLED, ShowSentencesAction.TOOLTIP_DISABLED,
            evidenceFromLiteratureSubmenu, als, new ShowSentencesMenuItemCalc(null));
    
    GatherEvidenceAction geAction = new GatherEvidenceAction(litsearcher, null, als.getLSLogHandler());
    item = setupMenuItem(geAction, evidenceFromLiteratureSubmenu); 
    EvidenceMenuItemMonitor evidenceMonitor = new EvidenceMenuItemMonitor(item,
        "perform an Agilent Literature Search for sentences that concern your selected items", 
        "<HTML>enabled when selected nodes have edges or when edges are selected<P>and a search is not in progress</HTML>",
        evidenceFromLiteratureSubmenu, als, new GatherEvidenceMenuItemCalc(null));
    // The action and its monitor point at each other. addSearcher next computes the initial
    // enabled state from the search manager and subscribes to its events, and the extend action
    // below repeats this pattern with its own monitor.
    geAction.setMonitor(evidenceMonitor);
    // determine monitor enable state
    evidenceMonitor.addSearcher(litsearcher.getSearchManager());
        
    // Add ExtendNetworkAction to menu
    ExtendNetworkAction extendAction =
      new ExtendNetworkAction(litsearcher, null, als.getLSLogHandler());
    item = setupMenuItem(extendAction, evidenceFromLiteratureSubmenu);
    EvidenceMenuItemMonitor extend_monitor = new EvidenceMenuItemMonitor(item,
            "perform an Agilent Literature Search for terms that concern your selected nodes",
            "<HTML>enabled when nodes are selected and a search is not in progress</HTML>",
            evidenceFromLiteratureSubmenu, als, new ExtendNetworkMenuItemCalc(null));
    extendAction.setMonitor(extend_monitor);
    // determine monitor enable state
    extend_monitor.addSearcher(litsearcher.getSearchManager());
   
    // Uses a plain MenuItemMonitor, so its enabled state is not tied to search or pause progress.
    item = setupMenuItem(new HighlightSearchTermsAction(), evidenceFromLiteratureSubmenu);
    new MenuItemMonitor(item, "Highlight the search terms used in a literature search", 
        HighlightSearchTermsAction.TOOLTIP_DISABLED,
        evidenceFromLiteratureSubmenu, als, new HighlightSearchTermsMenuItemCalc());
    
    // The load and save actions go straight into CyMenus with no monitor and no preferred menu set
    // here, so selection changes do not toggle them.
    LoadALFAAction loadAsALFAAction = new LoadALFAAction(als, loadSaveDirectory);
    cms.addAction(loadAsALFAAction);

    SaveAsALFAAction saveAsALFAAction = new SaveAsALFAAction(loadSaveDirectory);
    cms.addAction(saveAsALFAAction);
    
  }
  
  private static JMenuItem setupMenuItem(CytoscapeAction action, JMenu subMenu) {
    // we use the submenu's name as the preferred menu name
    action.setPreferredMenu(subMenu.getText());
    // The action must be added before the lookup, since CyMenus creates the item; the lookup
    // matches the action name inside the submenu, and its result is returned as is.
    Cytoscape.getDesktop().getCyMenus().addAction(action);
    return MenuUtils.findMenuItem(action.getName(), subMenu);
  }
  
  /**
   * Build the "Evidence from Literature" submenu, to be
   * used as a popup menu item that gets added to the
   * Node Popup Menu and Edge Popup Menu
   */
  public static JMenuItem buildEvidenceFromLiteratureSubmenu(AgilentLiteratureSearch als, GraphObject go) {
   
    // Each enable flag is computed once, against the selection at build time plus the clicked
    // object go, and the popup items get no monitor, so nothing here updates them afterwards. For
    // example, right-clicking an edge without sentences with nothing selected gives Show Sentences
    // false but Gather Evidence true, since computeSelectedEdges adds the clicked edge, so the
    // submenu is enabled.
    LitSearch litsearcher = als.getLitsearcher();
    LSLogHandler logger = als.getLSLogHandler();
    
    JMenu subMenu = new JMenu("Evidence from Literature");

    EnableMenuItemCalc calc = new ShowSentencesMenuItemCalc(go);
    boolean showSentencesEnabled = calc.computeEnableStatus();
    calc = new GatherEvidenceMenuItemCalc(go);
    boolean gatherEvidenceEnabled = calc.computeEnableStatus();
    calc = new ExtendNetworkMenuItemCalc(go);
    boolean extendNetworkEnabled = calc.computeEnableStatus();
    
    calc = new HighlightSearchTermsMenuItemCalc();
    boolean highlightSearchTermsEnabled = calc.computeEnableStatus();
    // With all four flags false the submenu is returned disabled and empty, so no actions are
    // built.
    boolean submenuEnabled = gatherEvidenceEnabled || extendNetworkEnabled || highlightSearchTermsEnabled || showSentencesEnabled;
    // The disabled tooltip is passed before the enabled one, the same order addPopupMenuItem uses.
    MiscGUI.setComponentEnabled(subMenu, submenuEnabled, EFL_SUBMENU_TOOLTIP_DISABLED, EFL_SUBMENU_TOOLTIP_ENABLED);
    if (!submenuEnabled) {
      return subMenu;
    }
    
    // Each action receives go, so its own selection computation includes the clicked object just
    // as the calc did.
    addPopupMenuItem(subMenu, new ShowSentencesAction(go), showSentencesEnabled, ShowSentencesAction.TOOLTIP_ENABLED, 
            ShowSentencesAction.TOOLTIP_DISABLED);
  
    addPopupMenuItem(subMenu, new GatherEvidenceAction(litsearcher, go, logger), gatherEvidenceEnabled,
      "perform an Agilent Literature Search for sentences that concern your selected items",
      "<HTML>enabled when selected nodes have edges or when edges are selected<P>and a search is not in progress</HTML>");

    addPopupMenuItem(subMenu, new ExtendNetworkAction(litsearcher, go, logger), extendNetworkEnabled,
      "perform an Agilent Literature Search for terms that concern your selected nodes",
      "<HTML>enabled when nodes are selected and a search is not in progress</HTML>");
    
    addPopupMenuItem(subMenu, new HighlightSearchTermsAction(), highlightSearchTermsEnabled, 
        "Highlight the search terms used in a literature search", HighlightSearchTermsAction.TOOLTIP_DISABLED);

    return subMenu;
  }

  private static void addPopupMenuItem(JMenu menu, CytoscapeAction action, boolean enabled, 
                                       String tooltipEnabled, String tooltipDisabled)
  {
          // The item takes its text from the action; only the precomputed flag and tooltip decide
          // whether it is enabled.
          JMenuItem mi = new JMenuItem(action);
          MiscGUI.setComponentEnabled(mi, enabled, tooltipDisabled, tooltipEnabled);
          menu.add(mi);
  }
  
  /**
   * Ensure that the menu is enabled or disabled based on whether any
   * of its items are enabled.
   * @param menu the menu to update
   * @return whether an item is enabled
   */
  static boolean enableMenuAsNeeded(JMenu menu) {
          
         // JMenu.getItem returns null for entries that are not menu items, such as separators, so
         // those are skipped. An empty menu ends up disabled and yields false, and setEnabled is
         // only called when the state actually changes.
         int numItems = menu.getItemCount();
         boolean enabled = false;
         for (int i=0; i < numItems; i++) {
                 JMenuItem item = menu.getItem(i);
                 if ((item != null) && item.isEnabled()) {
                         enabled = true;
                         break;
                 }
         }
         if (menu.isEnabled() != enabled) {
                 menu.setEnabled(enabled);
         }
         return enabled;
  }
  
  /**
   * Enabled when any edge that computeSelectedEdges reports, including edges adjacent to selected
   * nodes or to a clicked node, has non-empty text source info.
   */
  private static class ShowSentencesMenuItemCalc implements EnableMenuItemCalc {

      private GraphObject go;
    
      public ShowSentencesMenuItemCalc(GraphObject go) {
        this.go = go;
      }
    
      @Override
      public boolean computeEnableStatus() {
        return SelectionUtils.hasTextSourceInfo(go);
      }

  }
  
  /**
   * Counts only nodes: a clicked edge adds nothing in computeSelectedNodes, so right-clicking an
   * edge with nothing selected leaves this disabled.
   */
  private static class ExtendNetworkMenuItemCalc implements EnableMenuItemCalc {

    private GraphObject go;
  
    public ExtendNetworkMenuItemCalc(GraphObject go) {
      this.go = go;
    }
  
    @Override
    public boolean computeEnableStatus() {
      return !SelectionUtils.computeSelectedNodes(go).isEmpty();
    }

  }
  
  /**
   * A single selected node with no adjacent edges and nothing else selected gives an empty edge
   * set and keeps this disabled.
   */
  private static class GatherEvidenceMenuItemCalc implements EnableMenuItemCalc {
    
    private GraphObject go;
  
    public GatherEvidenceMenuItemCalc(GraphObject go) {
      this.go = go;
    }
  
    @Override
    public boolean computeEnableStatus() {
      return !SelectionUtils.computeSelectedEdges(go).isEmpty();
    }

  }
  
  /**
   * Independent of the selection: enabled once the searchTerm node attribute is defined with the
   * string type.
   */
  private static class HighlightSearchTermsMenuItemCalc implements EnableMenuItemCalc {
    @Override
    public boolean computeEnableStatus() {
      return Cytoscape.getNodeAttributes().getMultiHashMapDefinition().getAttributeValueType("searchTerm") == 
               MultiHashMapDefinition.TYPE_STRING;
    }

  }
}

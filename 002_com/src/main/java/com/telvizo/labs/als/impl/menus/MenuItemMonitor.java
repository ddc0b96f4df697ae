package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.ALSInitListener;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;

import cytoscape.Cytoscape;
import cytoscape.view.CyNetworkView;

import giny.view.GraphViewChangeEvent;
import giny.view.GraphViewChangeListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * MenuItemMonitor is responsible for enabling and disabling a JMenuItem depending
 * on the network currently displayed and if the searchers (and hence the literature searching
 * system) is ready for use.
 */
public class MenuItemMonitor implements PropertyChangeListener, GraphViewChangeListener, ALSInitListener {

    /** The menuItem to monitor. */
    private JMenuItem menuItem;

    /** The submenu in which the menuItem is a part. */
    private JMenu submenu;

    /** The current network view. */
    private CyNetworkView currentNetView;

    /** The tooltip when this item is disabled. */
    private String disabledTooltip;

    /** The tooltip when this item is enabled. */
    private String enabledTooltip;

    /** A connection to access the searching facilities if requested. */
    private LitSearch litsearcher;

    /** An object to call for determining if the menuItem should be enabled or not. */
    private EnableMenuItemCalc enableCalc;



    /**
     * Constructs a MenuItemMonitor which monitors the given menuItem to disable (and enable) it as
     * appropriate. Note only one menuItem must be monitored with this object.
     * @param item The menuItem to monitor and disable/enable. Must be nonnull.
     * @param enableTooltip The tooltip when this item is enabled.
     * @param disableTooltip The tooltip when this item is disabled.
     * @param parentMenu The menu which is the parent of this item.
     * @param app The class that knows about the AgilentLiteratureSearch plugin.
     * @param enableCalc An object to call for determining if the menuItem should be enabled or not.
     */
    public MenuItemMonitor(JMenuItem item, String enableTooltip, String disableTooltip, JMenu parentMenu,
                           AgilentLiteratureSearch app, EnableMenuItemCalc enableCalc) {
        // The item is required: every later update reads and writes its enabled state, and the
        // constructor goes on to compute that state right away.
        if ( item == null ) {
            MiscUtils.throwIllegalArgumentException("The menuItem given must be non-null");
        }

        menuItem = item;
        enabledTooltip = enableTooltip;
        disabledTooltip = disableTooltip;
        submenu = parentMenu;
        // The searcher is captured once here. app must be nonnull, and every later update asks
        // this searcher whether the searching system is ready.
        litsearcher = app.getLitsearcher();
        this.enableCalc = enableCalc;

        // This runs after all fields are set, because computeMenuItemEnabled uses enableCalc and
        // litsearcher. It runs before the listeners are registered, so the item starts in the
        // right state even if no event ever arrives.
        setNetworkInfoAndMenuState();

        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(this);
        app.addInitCompletedListener(this);
    }



    /**
     * Updates the enabled/disabled state of the menuItem according to the configuration at the instantiation of this object.
     */
    protected void computeMenuItemEnabled() {
        // enableCalc must be nonnull. Its answer is only a request: updateMenuAndMenuItem can
        // still force the item off.
        boolean enable = this.enableCalc.computeEnableStatus();
        updateMenuAndMenuItem(enable);
    }


    /**
     * Updates the enabled/disabled state of the menuItem and its associated menu according
     * to the given flag.
     * @param enable If true, enables the menuItem and menu if necessary, if false, disables them.
     */
    protected void updateMenuAndMenuItem(boolean enable) {
        // Readiness of the searching system overrides the calculator. While okToMakeVisible is
        // false, the item stays disabled whatever enableCalc says.
        if ( !this.litsearcher.okToMakeVisible() ) {
            enable = false;
        }

        // This acts only on an actual change, so repeated events with the same outcome neither
        // reset the tooltip nor recompute the parent menu.
        if ( menuItem.isEnabled() != enable ) {
            MiscGUI.setComponentEnabled(menuItem, enable, disabledTooltip, enabledTooltip);

            // Enable and disable the parent Menu as needed.
            MenuBuilder.enableMenuAsNeeded(submenu);
        }
    }


    /**
     * Handler for PropertyChangeListener interface.
     * @param e The property change event to handle.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Focusing or creating a view changes which view is current, so the graph listener must
        // move to it.
        if ( e.getPropertyName() == Cytoscape.NETWORK_VIEW_FOCUSED || e.getPropertyName() == Cytoscape.NETWORK_VIEW_CREATED ) {
            setNetworkInfoAndMenuState();
        }
    }


    /**
     * Configure this instance with information from the current network and updates
     * the associated menuItem accordingly.
     */
    private void setNetworkInfoAndMenuState() {
        // Detach from the previous view before attaching to the new one, so selection changes in a
        // view that is no longer current stop driving this item. The field is null on the first
        // call from the constructor.
        if ( currentNetView != null ) {
            currentNetView.removeGraphViewChangeListener(this);
        }

        currentNetView = Cytoscape.getCurrentNetworkView();
        currentNetView.addGraphViewChangeListener(this);
        computeMenuItemEnabled();
    }


    /**
     * Handler for GraphViewChangedListener interface.
     * @param event The event to handle (the only ones we care about are related to selected/unselected nodes/edges).
     */
    public void graphViewChanged(GraphViewChangeEvent event) {
        // Only the node and edge selection/unselection event types are of interest.
        if ( event.getType() == 64 ||
             event.getType() == 16 ||
             event.getType() == 128 ||
            (event.getType() == 32) ) {
            computeMenuItemEnabled();
        }

    }


    /** Handler for when the literature searcher is ready for use. */
    @Override
    public void initializationComplete(LitSearch als) {
        // The searcher may only now report okToMakeVisible. Without this recompute, the item would
        // stay disabled until the next view or selection event.
        computeMenuItemEnabled();
    }

}

/*
 * Keeps a literature-search menu item disabled while any registered SearchManager has a search or
 * pause in progress, and otherwise hands the decision to the inherited enable computation.
 * Searchers join through addSearcher, which also subscribes this monitor to their search and pause
 * events. Each event, add and remove triggers a recomputation over the whole searchers set.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.litsearch.SearchManager;
import com.telvizo.labs.litsearch.event.PauseListener;
import com.telvizo.labs.litsearch.event.SearchInProgressListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class EvidenceMenuItemMonitor extends MenuItemMonitor implements SearchInProgressListener, PauseListener {

  private Set<SearchManager> searchers = new HashSet<SearchManager>();    // Set rather than List to avoid duplicates

  public EvidenceMenuItemMonitor(JMenuItem menuItem, 
                                 String enabledTooltip, 
                                 String disabledTooltip,
                                 JMenu submenu,
                                 AgilentLiteratureSearch als,
                                 EnableMenuItemCalc enableCalc)
  {
    super(menuItem, enabledTooltip, disabledTooltip, submenu, als, enableCalc);
  }
    
  public void addSearcher(SearchManager sm) {
    // The set is updated before recomputing so that the new searcher's current state counts at
    // once, before any event from it arrives.
    searchers.add(sm);
    computeMenuItemEnabled();
    sm.addSearchInProgressListener(this);
    sm.addPauseListener(this);
  }
      
  public void removeSearcher(SearchManager sm) {
    // Removed before recomputing, so a searcher that is still busy no longer holds the item
    // disabled.
    searchers.remove(sm);
    computeMenuItemEnabled();
    sm.removeSearchInProgressListener(this);
    sm.removePauseListener(this);
  }

  @Override
  public void searchInProgress(boolean state) {
    // The state argument is ignored and every searcher is polled again instead, so one finishing
    // searcher cannot re-enable the item while another is still busy.
    synchronized(this) {
        computeMenuItemEnabled();
    }
  }

  @Override
  public void pauseInProgress(boolean state) {
      synchronized(this) {
          computeMenuItemEnabled();
      }
  }

  // true when no searcher has a search or pause in progress
  private boolean computeSearchOrPauseInProgress() {
      if (searchers == null) {
          return true;
      }
      for(Iterator<SearchManager> it = searchers.iterator(); it.hasNext();) {
          SearchManager sm = it.next();
          if (sm.isPauseInProgress() || sm.isSearchInProgress()) {
              return false;
          }
      }
      return true;
  }
        
  /**
   * Disables the menu item when any one of multiple SearchManagers has a search
   * or a pause in progress; otherwise uses the standard enable computation.
   */
  @Override
  protected void computeMenuItemEnabled() {
        boolean enabled = computeSearchOrPauseInProgress();    
        if (enabled) {
            super.computeMenuItemEnabled();
        } else {
            updateMenuAndMenuItem(enabled);
        }
  }
}

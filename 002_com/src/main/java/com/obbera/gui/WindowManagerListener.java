package com.obbera.gui;

import java.awt.Component;
import java.util.EventListener;

/**********************************************************************
*
* This is the place to put a WindowManagerListener:
* useful for listening about
* additions and deletions of windows managed by a WindowManager.
*   
**********************************************************************/
public interface WindowManagerListener extends EventListener {

  /**
   * Called only when removeWindow found a window stored under the key.
   */
  public void windowRemoved(WindowManager win_mgr, Object key, Component window);

  /**
   * Called only when addWindow stored a window under a key not already in use.
   */
  public void windowAdded(WindowManager win_mgr, Object key, Component window); 
  
}

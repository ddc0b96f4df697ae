/*
 * Before each add, the field is passed through ListenerList.orDefault and replaced by the result.
 */
package com.obbera.menus;

import com.obbera.basic.ListenerList;

public class MenuItemListeners {

   private ListenerList listeners;

   public final void addListener(MenuItemListener listener) {
      listeners = ListenerList.orDefault(listeners);
      listeners.addListener(listener);
   }

}

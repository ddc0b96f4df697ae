/*
 * Keeps a map from caller-chosen ids to AWT components and tells the ComponentRegistryListener
 * objects in its listener list about each successful add or remove. It also offers a static helper
 * that centers one component over another, or over the screen. addComponent and removeComponent
 * change the map before they fire the matching event, so listeners see the registry in its new
 * state.
 */
package com.obbera.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.List;

import com.obbera.basic.ListenerList;

public class ComponentRegistry {

   private int initialWidth = 50;

   private int initialHeight = 50;

   private int initialCount = 50;

   private transient ListenerList listenerList;

   private HashMap components;

   private static Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

   public ComponentRegistry() {
      // The capacity of 30 only sizes the table; ids may be any object, and lookups use that
      // object's equals and hashCode.
      components = new HashMap(30);
   }

   /**
    * Falls back to centering on the whole screen when the component is larger than the parent in
    * either dimension. Example: parent bounds (100,100,400,300) and a 200x100 component give x =
    * 100 + (400-200)/2 = 200 and y = 100 + (300-100)/2 = 200.
    */
   public static final void centerComponent(Component parentComp, Component compToCenter) {
      if (compToCenter == null) {
         return;
      }

      Rectangle relRect = null;
      Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();

      if (parentComp != null) {
         relRect = parentComp.getBounds();
      } else {
         relRect = new Rectangle(0, 0, screenDim.width, screenDim.height);
      }

      Dimension myDim = compToCenter.getSize();
      int x = 0;
      int y = 0;

      // Check to see whether we fit inside the rectangle to center in
      if ((relRect.width < myDim.width) || (relRect.height < myDim.height)) {
         // Nope we don't..
         x = (screenDim.width - myDim.width) / 2;
         y = (screenDim.height - myDim.height) / 2;
      } else {
         // Yup we do...
         x = relRect.x + ((relRect.width - myDim.width) / 2);
         y = relRect.y + ((relRect.height - myDim.height) / 2);
      }
      // Set the comp to center... and ensure that the coordinates are positive.
      compToCenter.setLocation(Math.max(x, 0), Math.max(y, 0));

   }

   /**
    * Returns false and fires nothing for a null component or an id already present, so the first
    * registration for an id wins; HashMap accepts a null id.
    */
   public final boolean addComponent(Object id, Component comp) {
      if (comp == null) {
         return false;
      }

      if (!components.containsKey(id)) {
         components.put(id, comp);
         fireComponentAdded(id, comp);
         return true;
      } else {
         return false;
      }
   }

   /**
    * Fires componentRemoved only when a mapping existed; an unknown id just returns false.
    */
   public final boolean removeComponent(Object id) {
      Component removedComp = (Component)components.remove(id);
      if (removedComp != null) {
         fireComponentRemoved(id, removedComp);
         return true;
      } else {
         return false;
      }
   }

   public final Component getComponent(Object id) {
      return (Component)components.get(id);
   }

   protected final void fireComponentRemoved(Object id, Component comp) {
      List listeners;

      if ((listenerList != null) && listenerList.hasListeners()) {
         listeners = listenerList.getListeners();
         // Listeners are called in list order, and each receives this registry, the id and the
         // component.
         for (int i = 0; i < listeners.size(); ++i) {
            ((ComponentRegistryListener)listeners.get(i)).componentRemoved(this, id, comp);
         }
      }
   }

   protected final void fireComponentAdded(Object id, Component comp) {
      List listeners;

      if ((listenerList != null) && listenerList.hasListeners()) {
         listeners = listenerList.getListeners();
         for (int i = 0; i < listeners.size(); ++i) {
            ((ComponentRegistryListener)listeners.get(i)).componentAdded(this, id, comp);
         }
      }
   }

}

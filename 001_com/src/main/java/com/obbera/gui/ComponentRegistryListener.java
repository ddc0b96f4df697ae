/*
 * Callback through which ComponentRegistry reports each successful add or remove, passing itself,
 * the id and the component.
 */
package com.obbera.gui;

import java.awt.Component;
import java.util.EventListener;

public interface ComponentRegistryListener extends EventListener {

   public abstract void componentRemoved(ComponentRegistry registry, Object id, Component comp);

   public abstract void componentAdded(ComponentRegistry registry, Object id, Component comp);

}

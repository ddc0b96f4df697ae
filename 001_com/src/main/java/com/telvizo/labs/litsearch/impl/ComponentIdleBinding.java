/*
 * Keeps one Swing component's enabled state in step with a SearchManagerImpl. The constructor
 * registers this binding as both toggle listener and flag listener on the manager. Each callback
 * queues an EnableComponentTask or a DisableComponentTask with invokeLater, so setEnabled always
 * runs on the event dispatch thread.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.Component;

import javax.swing.SwingUtilities;

import com.telvizo.labs.litsearch.event.FlagListener;
import com.telvizo.labs.litsearch.event.ToggleListener;

class ComponentIdleBinding implements ToggleListener, FlagListener {
  
  final SearchManagerImpl owner;
  private Component component;

  ComponentIdleBinding(SearchManagerImpl owner, Component component) {
    this.owner = owner;
    this.component = component;
    // Both fields are assigned before registration, so a callback that arrives early still finds
    // the component set.
    owner.addToggleListener((ToggleListener) this);
    owner.addFlagListener((FlagListener) this);
  }
  
  @Override
  public final void onToggle(boolean running) {
    SwingUtilities.invokeLater(new EnableComponentTask(this, running));
  }

  @Override
  public final void onFlagChanged(boolean changed) {
    SwingUtilities.invokeLater(new DisableComponentTask(this, changed));
  }

  /**
   * Package-level accessor that the queued tasks use to reach the private component.
   */
  static final Component getComponent(ComponentIdleBinding owner) {
    return owner.component;
  }
}

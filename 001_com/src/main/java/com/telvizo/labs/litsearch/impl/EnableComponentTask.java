package com.telvizo.labs.litsearch.impl;

/**
 * Sets the component's enabled state after a run/stop toggle.
 */
class EnableComponentTask implements Runnable {

  final ComponentIdleBinding owner;
  final boolean isEnable;

  EnableComponentTask(ComponentIdleBinding owner, boolean isEnable) {
    this.owner = owner;
    this.isEnable = isEnable;
  }
  
  public final void run() {
    // Not running: always enabled. Running: enabled only if the manager's isPauseInProgress() is true.
    ComponentIdleBinding.getComponent(owner).setEnabled(!isEnable || owner.owner.isPauseInProgress());
  }
}

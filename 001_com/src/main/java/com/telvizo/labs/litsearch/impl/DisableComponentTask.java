package com.telvizo.labs.litsearch.impl;

/**
 * Sets the component's enabled state after a flag change.
 */
class DisableComponentTask implements Runnable {
    final ComponentIdleBinding owner;
    final boolean inactive;
    DisableComponentTask(ComponentIdleBinding owner, boolean inactive) {
        this.owner = owner;
        this.inactive = inactive;
    }
    
    public final void run() {
        // Enabled when the flag is true or when the manager reports no search in progress.
        ComponentIdleBinding.getComponent(owner).setEnabled(inactive || !owner.owner.isSearchInProgress());
    }
}

/*
 * Re-applies the proxy panel's enabled state, through ProxySettingsPanel.refreshEnabledState, each
 * time the use-proxy check box is clicked.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProxyToggleListener implements ActionListener {
    
    final ProxySettingsPanel owner;

    ProxyToggleListener(ProxySettingsPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        ProxySettingsPanel.refreshEnabledState(owner);
    }
}

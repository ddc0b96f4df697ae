package com.telvizo.labs.als.impl;

import com.telvizo.labs.litsearch.LSFactory;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.ProxyInfo;
import com.telvizo.labs.litsearch.impl.LitSearchImpl;
import com.telvizo.labs.litsearch.impl.ProxyInfoImpl;
import com.telvizo.labs.lsiutils.gui.MiscGUI;

import cytoscape.Cytoscape;
import cytoscape.CytoscapeInit;
import cytoscape.dialogs.preferences.ProxyServerDialog;
import cytoscape.util.ProxyHandler;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.InetSocketAddress;
import java.net.Proxy;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

/***
 * We create a subclass of ProxyInfoImpl so we can override some functions
 * and so that we can interact with Cytoscape's proxy preference Dialog
 */

public class PluginProxyInfo extends ProxyInfoImpl implements PropertyChangeListener {

    // -----------------------------------------------------------------------
    // Public Interface
    // -----------------------------------------------------------------------

	public PluginProxyInfo() {
		// Every instance registers itself on the global property change support and stays
		// registered.
		super();
        Cytoscape.getPropertyChangeSupport().addPropertyChangeListener(this);
	}

    // -----------------------------------------------------------------------
    // Protected Interface
    // -----------------------------------------------------------------------
	/**
	 * <code>updateFromSystemValues</code> Get values from Cytoscape.  If no proxy
	 * is set in Cytoscape, a direct (disabled) proxy setting is used.
	 */
	protected void updateFromSystemValues () {
		// Cytoscape's current proxy replaces this object's settings.
		ProxyInfo newInfo = this.getCytoscapeProxySettings();
		this.setProxyInfo(newInfo);
	}
	
	
	/**
	 * <code>setupSystemSettings</code> We've been requested to change the proxy settings.
	 * First, we will do our thing to change the settings.
	 * And then we will set the preferences in Cytoscape so that we get some sync.
	 */
	protected void setupSystemSettings(ProxyInfo newInfo) {
		// Applies the settings here first, then pushes them into Cytoscape preferences.
		super.setupSystemSettings(newInfo);
		this.setCytoscapeProxySettings(newInfo);
	}

	
	/**
	 * Resolution rule: if the two are equal, use Cytoscape's settings. If both are enabled, use
	 * Cytoscape's and save. If only ours is enabled, use ours without saving. If ours is disabled,
	 * use Cytoscape's and save.
	 */
	protected ProxyInfo readProxySettings (Document doc) {
		ProxyInfo litInfo = super.readProxySettings(doc);
		ProxyInfo cytoInfo = this.getCytoscapeProxySettings();

		// if they are the same, rejoice
		boolean areEquivalent = cytoInfo.isEqual(litInfo);
		if (areEquivalent) {
			return cytoInfo;
		}
		// if they are not the same, chose the one that is enabled
		// if both are enabled, we use those from Cytoscape
		boolean saveLSSettings = false;
		ProxyInfo finalInfo = null;
		if (litInfo.isProxyEnabled()) {
			if (cytoInfo.isProxyEnabled()) {
				saveLSSettings = true;
				finalInfo = cytoInfo;
			}
			else {
				finalInfo = litInfo;
			}
		}
		else {
			// if lit info is not enabled, then we give preference to cytoscape's info
			finalInfo = cytoInfo;
			// save our settings
			saveLSSettings = true;
		}
		
		// Now, if we have changed settings, save them
		if (saveLSSettings) {
			setAndSaveProxyInfo(finalInfo);
		}
		return finalInfo;
	}
	
	// -----------------------------------------------------------------------
    // Private Interface
    // -----------------------------------------------------------------------
	
    /**
     * Set Cytoscape preferences for proxy properties.
     * Also causes Cytoscape to update proxy settings.
     * Does nothing if <code>newInfo</code> is the same as the
     * current Cytoscape proxy settings.
     * @param newInfo the <code>ProxyInfo</code> to set
     */
    private void setCytoscapeProxySettings(ProxyInfo newInfo) {
		ProxyInfo existingCytoInfo = this.getCytoscapeProxySettings();
		// Returns early so no PREFERENCES_UPDATED event fires when nothing changed.
		if (existingCytoInfo.isEqual(newInfo)) {
			return;
		}
		else {
	    	CytoscapeInit.getProperties().setProperty("proxy.server", newInfo.getProxyHost());
	    	CytoscapeInit.getProperties().setProperty("proxy.server.port", newInfo.getProxyPort());
	    	// Stores the Proxy.Type name, e.g. "HTTP" or "SOCKS".
	    	CytoscapeInit.getProperties().setProperty("proxy.server.type", newInfo.getProxyType().toString());
	    	// now, fire it off and make Cytoscape do something
	    	Cytoscape.firePropertyChange("PREFERENCES_UPDATED", null, null);
		}
    }

    /**
     * Get Cytoscape preferences for proxy properties.
     * @return a <code>ProxyInfo</code>
     */
    private ProxyInfo getCytoscapeProxySettings() {
		Proxy p = ProxyHandler.getProxyServer();
		// A null or DIRECT proxy counts as disabled, with empty host and port strings.
		if (p != null && p.type() != Proxy.Type.DIRECT) {
			InetSocketAddress iAddress = (InetSocketAddress) p.address();
			return (LSFactory.INSTANCE.createProxyInfo(p.type(), iAddress.getHostName(), new Integer(iAddress.getPort()).toString(), true));
		}
		else {
			return (LSFactory.INSTANCE.createProxyInfo(Proxy.Type.DIRECT, "", "", false));
		}
    }

	/**
	 * <code>displayProxyPreferencesDialog</code> Create the proxy server dialog with the parent as
	 * the window containing the searcher.
	 */
	protected void displayProxyPreferencesDialog(LitSearch searcher) {
		Window frame = SwingUtilities.getWindowAncestor((LitSearchImpl)searcher);
		if (!(frame instanceof JFrame)) {
		}
		ProxyServerDialog proxyServerDialog = new ProxyServerDialog((JFrame)frame);
		MiscGUI.configureComponent(proxyServerDialog, (LitSearchImpl) searcher, null, null);
		proxyServerDialog.setVisible(true);
	}

    /**
     * Method implementation of PropertyChangeListener.
     */
	public void propertyChange(PropertyChangeEvent e) {
		// On PROXY_MODIFIED, Cytoscape's values are reloaded and then saved as ours.
		if ("PROXY_MODIFIED".equals(e.getPropertyName())) {
			this.updateFromSystemValues();
			setAndSaveProxyInfo();
		}
		
	}
}

/*
 * Holds one shared instance that supplies a proxy configuration, taken from the default factory at
 * construction, and a home URL. The home is resolved lazily on first request from the location of
 * this class's archive or folder, and every assignment is passed on to two other components.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.ProxyConfig;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchSource;
import com.telvizo.labs.lsiutils.MiscUtils;

import java.net.URL;

/** This singleton manages literature searches and related resources. */
public class LSManagerImpl implements SearchSource {
	
	private ProxyConfig proxy;
	
	private URL home;
	
	private static final SearchSource instance = new LSManagerImpl();
	
	protected LSManagerImpl() {
		proxy = SearchFactory.DEFAULT.getProxyConfig();
	}
	
	protected static final SearchSource getInstance() {
		return instance;
	}
	
	/** Sets the home to the parent location of the archive or folder containing this class. */
	private void resolveHome() {
		String classPath = "com.telvizo.labs.litsearch.impl.LSManagerImpl";
		URL baseLocation = GeneralUtils.computeURLBaseLocation(classPath);
		URL findHome = GeneralUtils.getURLParentPath(baseLocation);
		setHome(findHome);
	}
	
	/** Returns the current LitSearch version. */
	public final String getName() {return "2.68";}
	public final String getId() {return "25-Jan-12";}
	
	public final URL getUrl() {
		// Resolution runs only while home is unset, so if it yields null the next call resolves
		// again.
		if(home == null) resolveHome();
		return home;
	}
	
	protected final URL setHome(URL url) {
		// Returns the replaced value, or null on first assignment; a later assignment only logs a
		// warning and still overwrites.
		URL valueRemoved = home;
		if(home != null) {
			GeneralUtils.debugPrint("WARNING: LitSearch home was set to '" +
					url + "' after it was already set to '" + home + "'.");
		}
		home = url;

		AlfaGlobals.NetworkFactory.getAlfaManager().setAlfaHome(url);
		MiscUtils.setHome(url);

		return valueRemoved;
	}
	
	public final ProxyConfig getProxy() {return proxy;}
	
}

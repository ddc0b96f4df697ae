/*
 * Holds one proxy setting (type, host, port and an enabled flag) and keeps it in step with JVM
 * system properties and a "proxy" element in a settings DOM document. loadFrom or configureProxy
 * supplies the document. configureProxy then either reads stored values and pushes them into
 * system properties, or, when nothing was stored yet, derives values from current system
 * properties, probes the network, may offer the user a proxy dialog, and saves. copyFrom takes
 * values from another ProxyConfig and goes through the same push-and-save path. _proxy_initialized
 * is shared state that records whether a stored setting exists and gates both paths.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ProxyConfig;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.StringUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Proxy.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import javax.swing.JOptionPane;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Note that if this class is configured properly, it will make system calls
 * to setup the system proxy settings. This means that its proxy info is
 * <b>not</b> protected from modifications from any code in the app. Beware of
 * having the proxy info first, setting the system property calls, then
 * returning the stored information items.
 */
public class ProxyInfoImpl implements ProxyConfig {

	protected final static String HTTP_PROXY_HOST = "http.proxyHost";
	protected final static String HTTP_PROXY_PORT = "http.proxyPort";
	protected final static String SOCKS_PROXY_HOST = "socks.proxyHost";
	protected final static String SOCKS_PROXY_PORT = "socks.proxyPort";
	protected final static String EMPTY = "";
	// test with a well known URL!
	private static final String WELL_KNOWN_URL = "http://google.com";
	/**
	 * Default returned when the settings hold no "enabled" value; it marks the proxy as never
	 * configured.
	 */
	private static final String UNSET_PROXY_VALUE = "unset";
	private static final int CONNECT_TEST_TIME = 2000; // 2 seconds

	/**
	 * Target of modifyDOMDoc and of saving; while it is null, saving changes only system
	 * properties.
	 */
	private Document _settings_doc = null;
	/**
	 * True once the document held an "enabled" value other than the unset marker, or after a
	 * successful save.
	 */
	private boolean _proxy_initialized;
	private String _host;
	private String _port;
	private Type _pType = Type.DIRECT;
	private boolean _use_proxy;

	protected ProxyInfoImpl() {
		super();
	}

	/**
	 * Only stores the values; neither system properties nor the settings document change here.
	 */
	protected ProxyInfoImpl(Type type, String host, String port,
			boolean isEnabled) {
		// FIXME: This method doesn't call setAndSaveProxyInfo()! Should it?
		_pType = type;
		_host = host;
		_port = port;
		_use_proxy = isEnabled;
	}

	public String getHost() {
		return _host;
	}

	public String getProxyPort() {
		return _port;
	}

	public Type getProxyType() {
		return _pType;
	}

	public boolean isUseProxy() {
		return _use_proxy;
	}

	/**
	 * A DIRECT type gives NO_PROXY whatever host and port hold. A port that is not an integer (for
	 * example "80a") is logged and gives null. Passing null to URL.openConnection throws
	 * IllegalArgumentException, so testNetConnection reports false for it.
	 */
	public Proxy getProxy() {
		synchronized (this) {
			if (_pType == Type.DIRECT)
				return Proxy.NO_PROXY;
			try {
				int portNum = Integer.parseInt(_port);
				return new Proxy(_pType, new InetSocketAddress(_host, portNum));
			} catch (NumberFormatException e) {
				SearchLog.failState("ProxyInfoImpl.getProxy(): "
						+ "Couldn't convert port '" + _port + "' to an int. "
						+ "Exception : " + e.getMessage());
				return null;
			}
		}
	}

	protected void setProxyHost(String host) {
		if (!StringUtil.stringEqual(_host, host, true)) {
			_host = host;
		}
	}

	protected void setProxyPort(String port) {
		if (!StringUtil.stringEqual(_port, port, true)) {
			_port = port;
		}
	}

	protected void setProxyType(Type pType) {
		if (pType != _pType) {
			_pType = pType;
		}
	}

	protected void setProxyEnabled(boolean enabled) {
		if (enabled != _use_proxy) {
			_use_proxy = enabled;
		}
	}

	/**
	 * Only the first document passed in is kept, but the initialized flag is recomputed from each
	 * document.
	 */
	public void loadFrom(Document settingsDoc) {
		String proxyEnabled = getProxyEnabledInfo(settingsDoc);
		_proxy_initialized = !UNSET_PROXY_VALUE.equals(proxyEnabled);
		if (_settings_doc == null) {
			_settings_doc = settingsDoc;
		}
	}

	public boolean isAuthRequired() {
		return _proxy_initialized;
	}

	/**
	 * Unlike loadFrom, this always replaces the stored document before choosing the read or
	 * initialize path.
	 */
	public void configureProxy(Document doc, SearchWindow searcher) {
		_settings_doc = doc;
		if (isAuthRequired()) {
			readAndSetupProxySettings(doc);
		} else {
			initializeProxySettings(searcher);
		}
	}

	/**
	 * System properties are set from the new values before this object's fields are overwritten
	 * with them.
	 */
	protected void readAndSetupProxySettings(Document doc) {
		ProxyConfig newInfo = readProxySettings(doc);
		setupSystemSettings(newInfo);
		copyEssentials(newInfo);
	}

	private void copyEssentials(ProxyConfig newInfo) {
		_host = newInfo.getHost();
		_port = newInfo.getProxyPort();
		_pType = newInfo.getProxyType();
		_use_proxy = newInfo.isUseProxy();
	}

	/**
	 * Builds a separate config through the factory instead of mutating this one. The enabled flag
	 * is true only when the stored text matches "true", and the type defaults to the DIRECT name.
	 * An unknown type name makes Type.valueOf throw IllegalArgumentException.
	 */
	protected ProxyConfig readProxySettings(Document doc) {
		boolean use_proxy = StringUtil.stringEqual("true",
				getProxyEnabledInfo(doc), false);
		String host = LSIXMLUtils.readStringElement(doc, "proxy", "host", "", true);
		String port = LSIXMLUtils.readStringElement(doc, "proxy", "port", "", true);
		String pTypeStr = LSIXMLUtils.readStringElement(doc, "proxy", "type",
				Type.DIRECT.toString(), true);
		Type pType = Type.valueOf(pTypeStr);
		return SearchFactory.DEFAULT.createProxyConfig(pType, host, port, use_proxy);
	}

	/**
	 * The HTTP host takes priority, then the SOCKS host. For example, an empty HTTP host with a
	 * SOCKS host set gives type SOCKS, use_proxy true, and host and port taken from the SOCKS
	 * keys; with neither host set, host and port become empty strings.
	 */
	protected void updateFromSystemValues() {
		Properties sysProp = System.getProperties();
		String sysHost = (String) sysProp.get(HTTP_PROXY_HOST);
		if (StringUtils.isNullOrEmpty(sysHost)) {
			sysHost = (String) sysProp.get(SOCKS_PROXY_HOST);
			if (!StringUtils.isNullOrEmpty(sysHost)) {
				_pType = Type.SOCKS;
			} else {
				_pType = Type.DIRECT;
			}
		} else {
			_pType = Type.HTTP;
		}
		_use_proxy = _pType != Type.DIRECT;
		if (_pType == Type.DIRECT) {
			_host = EMPTY;
			_port = EMPTY;
		} else if (_pType == Type.HTTP) {
			_host = sysHost;
			_port = (String) sysProp.get(HTTP_PROXY_PORT);
		} else if (_pType == Type.SOCKS) {
			_host = sysHost;
			_port = (String) sysProp.get(SOCKS_PROXY_PORT);
		}
	}

	/**
	 * Each branch writes all four keys, blanking the unused pair with empty strings, so a proxy of
	 * one kind never lingers after switching to the other.
	 */
	protected void setupSystemSettings(ProxyConfig newInfo) {
		Type pType = newInfo.getProxyType();
		Properties props = System.getProperties();
		// Set system init params:
		if (!newInfo.isUseProxy() || pType == Type.DIRECT) {
			// clear eveything out!
			props.put(HTTP_PROXY_HOST, EMPTY);
			props.put(HTTP_PROXY_PORT, EMPTY);

			props.put(SOCKS_PROXY_HOST, EMPTY);
			props.put(SOCKS_PROXY_PORT, EMPTY);
		} else if (pType == Type.HTTP) {
			props.put(HTTP_PROXY_HOST, newInfo.getHost());
			props.put(HTTP_PROXY_PORT, newInfo.getProxyPort());
			props.put(SOCKS_PROXY_HOST, EMPTY); // clear this out!
			props.put(SOCKS_PROXY_PORT, EMPTY);
		} else if (pType == Type.SOCKS) {
			props.put(HTTP_PROXY_HOST, EMPTY);
			props.put(HTTP_PROXY_PORT, EMPTY);
			props.put(SOCKS_PROXY_HOST, newInfo.getHost());
			props.put(SOCKS_PROXY_PORT, newInfo.getProxyPort());
		}
	}

	/**
	 * Starts from system properties, so the probe in proxyServerMayNeedSetting uses them. The
	 * searcher must be a LitSearchPanel for the casts to succeed. If nothing is stored yet after
	 * the optional dialog, the current values are saved, which makes later runs take the
	 * stored-settings path.
	 */
	protected void initializeProxySettings(SearchWindow searcher) {
		updateFromSystemValues();
		if (proxyServerMayNeedSetting(CONNECT_TEST_TIME)) {
			int answer = MiscGUI.presentYesNoDialog(
					((LitSearchPanel) searcher).getWindowTitle(),
					"Edit Proxy Settings?",
					"<HTML>Welcome to Example Literature Search!<P>I can't "
							+ "currently access the Internet. "
							+ "Do you use a proxy "
							+ "server to access the Internet?</HTML>",
					(LitSearchPanel) searcher, searcher.getIcon());
			if (answer == JOptionPane.YES_OPTION)
				displayProxyPreferencesDialog(searcher);
		}
		if (!isAuthRequired()) {
			setAndSaveProxyInfo();
		}
	}

	/**
	 * Delegates entirely to the menu host's reset call.
	 */
	protected void displayProxyPreferencesDialog(SearchWindow searcher) {
		searcher.getMenuHost().reset();
	}

	/**
	 * Checks whether a proxy server may need to be set for this app, by
	 * trying to reach the Internet when the proxy isn't initialized yet.
	 * 
	 * @param msTimeout
	 *            connection timeout in milliseconds
	 * @return true if the proxy isn't initialized and the connection test
	 *         failed.
	 */
	public boolean proxyServerMayNeedSetting(int msTimeout) {

		if (isAuthRequired())
			return false;
		// try connection with the current settings:
		return !testNetConnection(this, msTimeout);
	}

	/**
	 * Any IOException, IllegalArgumentException or IllegalStateException counts as no connection.
	 * The timeout applies only to the connect step, and HTTP connections are disconnected right
	 * after a successful connect.
	 */
	protected boolean testNetConnection(ProxyConfig info, int ms_timeout) {
		try {
			URL u = new URL(WELL_KNOWN_URL);
			// check to see if Java can get there:
			URLConnection uc = u.openConnection(info.getProxy());
			uc.setAllowUserInteraction(false);
			uc.setUseCaches(false);
			uc.setConnectTimeout(ms_timeout);
			uc.connect();
			if (uc instanceof HttpURLConnection)
				((HttpURLConnection) uc).disconnect();
			return true;
		} catch (IOException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		} catch (IllegalStateException e) {
			return false;
		}
	}

	private String getProxyEnabledInfo(Document settingsDoc) {
		return LSIXMLUtils.readStringElement(settingsDoc, "proxy",
				"enabled", UNSET_PROXY_VALUE, true);
	}

	/**
	 * Fields change first, so setAndSaveProxyInfo pushes and saves the new values.
	 */
	public void copyFrom(ProxyConfig newInfo) {
		setProxyInfo(newInfo);
		setAndSaveProxyInfo();
	}

	/**
	 * The flag becomes true only when saving succeeds, so a failed save leaves the proxy treated
	 * as not yet configured.
	 */
	protected void setAndSaveProxyInfo() {
		setupSystemSettings(this);
		if (_settings_doc != null) {
			modifyDOMDoc();
			if (SearchLog.saveSettings(_settings_doc)) {
				_proxy_initialized = true;
			}
		}
	}

	/**
	 * Writes into the first "proxy" element, or into a new one appended under the document root
	 * when there is none.
	 */
	private void modifyDOMDoc() {
		NodeList proxy_nodes = _settings_doc.getElementsByTagName("proxy");
		int num_nodes = proxy_nodes.getLength();
		Element ele;
		if (num_nodes == 0) {
			SearchLog.warn("WARNING: InternetPreferencesPanelImpl.modifyDOMDoc(): Didn't find a 'proxy' "
					+ "element in the settings file. Making a new one!");
			ele = _settings_doc.createElement("proxy");
			_settings_doc.getDocumentElement().appendChild(ele);
		} else {
			ele = (Element) proxy_nodes.item(0);
			if (num_nodes > 1) {
				SearchLog.warn("WARNING: InternetPreferencesPanelImpl.modifyDOMDoc(): "
						+ "Found more than one 'proxy' tag in file. Only using the first.");
				num_nodes = 1;
			}
		}
		// If a DOMException is thrown, the attributes after the failing one keep their old values
		// and the error is only logged.
		try {
			ele.setAttribute("host", LSIXMLUtils.addAmpStrings(_host));
			ele.setAttribute("port", LSIXMLUtils.addAmpStrings(_port));
			ele.setAttribute("type", LSIXMLUtils.addAmpStrings(_pType.toString()));
			ele.setAttribute("enabled", Boolean.toString(_use_proxy));
		} catch (DOMException e) {
			SearchLog.warn("WARNING: InternetPreferencesPanelImpl.modifyDOMDoc(): "
					+ "The proxy host or port had unescaped reserved characters in it!");
		}
	}

	/**
	 * Compares flag and type directly and compares host and port through StringUtil.stringEqual.
	 */
	public boolean isEqual(ProxyConfig otherInfo) {
		return isUseProxy() == otherInfo.isUseProxy()
				&& getProxyType() == otherInfo.getProxyType()
				&& StringUtil.stringEqual(getHost(),
						otherInfo.getHost(), true)
				&& StringUtil.stringEqual(getProxyPort(),
						otherInfo.getProxyPort(), true);
	}

	/**
	 * Each setter assigns only when the value differs, and nothing is pushed or saved here.
	 */
	protected void setProxyInfo(ProxyConfig newInfo) {
		// no need to test these; field setter methods will test:
		setProxyPort(newInfo.getProxyPort());
		setProxyHost(newInfo.getHost());
		final Type newType = newInfo.getProxyType();
		setProxyType(newType);
		setProxyEnabled(newInfo.isUseProxy());
	}

	/**
	 * Host and port are read from system properties rather than from newInfo, so the log shows
	 * what setupSystemSettings last wrote.
	 */
	protected void displaySettings(ProxyConfig newInfo) {
		Type pType = newInfo.getProxyType();
		Properties props = System.getProperties();
		SearchLog.info("PROXY Type = " + pType);
		SearchLog.info("Proxy Enabled = " + newInfo.isUseProxy());
		if (newInfo.isUseProxy()) {
			if (pType == Type.HTTP) {
				SearchLog.info("Proxy Host: " + HTTP_PROXY_HOST + ": "
						+ props.get(HTTP_PROXY_HOST));
				SearchLog.info("Proxy Port: " + HTTP_PROXY_PORT + ": "
						+ props.get(HTTP_PROXY_PORT));
			} else if (pType == Type.SOCKS) {
				SearchLog.info("Proxy Host: " + SOCKS_PROXY_HOST + ": "
						+ props.get(SOCKS_PROXY_HOST));
				SearchLog.info("Proxy Port: " + SOCKS_PROXY_PORT + ": "
						+ props.get(SOCKS_PROXY_PORT));
			}
		}
	}
}

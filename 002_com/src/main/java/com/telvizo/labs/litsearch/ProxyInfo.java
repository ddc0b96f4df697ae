package com.telvizo.labs.litsearch;

import java.net.Proxy;

import org.w3c.dom.Document;

/**
 * This interface holds the Internet proxy settings used by the searching classes.
 */
public interface ProxyInfo {


    /*********************
     * Gets the proxy used by the searching algorithms.
     * @return The proxy to be used by the Internet connection when searching.
     */
    public Proxy getProxy();


    /***************************
     * Gets the name of the proxy host.
     * @return The proxy hostname such as (IP or hostname). May be null.
     */
    public String getProxyHost();


    /*******************************
     * Gets the port of the proxy.
     * @return The name of the port of the proxy on the host.  May be null.
     */
    public String getProxyPort();


    /**
     * This is a java.net.Proxy.Type, so it is one of DIRECT, HTTP or SOCKS.
     */
    public Proxy.Type getProxyType();


    /**
     * Gets whether this proxy instance is to be used or not.
     * @return True if the proxy is to be used, false otherwise.
     */
    public boolean isProxyEnabled();


    /**
     * The initialized state is set from a preferences document. isProxyInitialized reports it.
     */
    public void setProxyInitialized(Document prefs);


    /**
     * The port is a String and may be null, so anyone converting it to a number must handle null
     * and non-numeric text.
     */
    public boolean isProxyInitialized();


    /**
     * Sets the proxy as indicated in the preferences.
     */
    public void configureProxy(Document prefs, LitSearch litSearcher);


    /*******************
     * Sets the proxy characteristics indicated by
     * the proxyEntry and saves the info in the preferences file.
     * @param proxyEntry The contents of the proxy. Must be nonnull.
     */
    public void setAndSaveProxyInfo(ProxyInfo proxyEntry);


    /**********************
     * Determines if another Proxy instance matches this one
     * @param proxyEntry The other instance to match to.
     * @return true if the instances match, false otherwise.
     */
    public boolean isEqual(ProxyInfo proxyEntry);
}

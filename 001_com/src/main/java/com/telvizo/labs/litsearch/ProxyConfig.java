/*
 * Proxy settings, given either as a java.net.Proxy or as host, port and type. They can be loaded
 * from a DOM Document or copied from another ProxyConfig.
 */
package com.telvizo.labs.litsearch;

import java.net.Proxy;

import org.w3c.dom.Document;

public interface ProxyConfig {
    Proxy getProxy();

    String getHost();

    String getProxyPort();

    Proxy.Type getProxyType();

    boolean isUseProxy();

    void loadFrom(Document doc);

    boolean isAuthRequired();

    void configureProxy(Document doc, final SearchWindow window);

    void copyFrom(ProxyConfig prox);

}

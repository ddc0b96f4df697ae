package com.telvizo.labs.litsearch;

import java.net.URL;

/**
 * Defines the URL and proxy settings for a search entry point
 */
public interface SearchSource {
    String getName();

    String getId();

    URL getUrl();

    /**
     * Each source carries its own ProxyConfig alongside its URL.
     */
    ProxyConfig getProxy();
}

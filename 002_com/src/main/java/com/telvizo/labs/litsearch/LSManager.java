package com.telvizo.labs.litsearch;

import java.net.URL;

/**
 * Read-only access to the tool's version, home and proxy settings. Each getter is documented as
 * never returning null.
 */
public interface LSManager {

    /*********************
     * @return The version for this tool as a non-null String.
     */
    public String getVersion();


    /**
     * @return The version date for this tool as a non-null String.
     */
    public String getVersionDate();

    /********************************
     * @return The home for this tool from which all resources are located
     * as a URL object. Nonnull.
     */
    public URL getLSHome();


    /************************
     * @return The internet proxy information used by the searching
     * classes. Never null.
     */
    public ProxyInfo getProxyInfo();

}

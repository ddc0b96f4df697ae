/*
 * Gives a resource's items, its ResourceSet, and a settable location URL.
 */
package com.telvizo.labs.alfa;

import java.net.URL;
import java.util.List;

public interface Resource {
    public ResourceSet getResourceSet();
    public List getItems();
    public void setLocation(URL location);
}

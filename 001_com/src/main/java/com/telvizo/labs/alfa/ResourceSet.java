/*
 * Groups Resources; getResources returns them as a List of resources.
 */
package com.telvizo.labs.alfa;

import java.util.List;

public interface ResourceSet {
    public List getResources();
}

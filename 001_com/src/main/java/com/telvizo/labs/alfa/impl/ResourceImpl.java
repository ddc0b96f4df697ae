/*
 * Implements Resource so that each of its three methods, all final, throws
 * UnsupportedOperationException; subclasses made through the protected constructor inherit this
 * and cannot override it.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Resource;
import com.telvizo.labs.alfa.ResourceSet;

import java.net.URL;
import java.util.List;

public class ResourceImpl implements Resource {

  /** For internal use only */
  protected ResourceImpl() {
  }

  public final ResourceSet getResourceSet() {
  	throw new UnsupportedOperationException();
  }
  public final List getItems() {
  	throw new UnsupportedOperationException();
  }
  public final void setLocation(URL location) {
  	throw new UnsupportedOperationException();
  }
}

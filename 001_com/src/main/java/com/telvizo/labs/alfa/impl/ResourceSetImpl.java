/*
 * Implements ResourceSet; getResources is final and always throws UnsupportedOperationException,
 * so subclasses cannot override it.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ResourceSet;

import java.util.List;

public class ResourceSetImpl implements ResourceSet {

  public final List getResources() {
  	throw new UnsupportedOperationException();
  }

  /** For internal use only. */
  protected ResourceSetImpl() {
  }


}

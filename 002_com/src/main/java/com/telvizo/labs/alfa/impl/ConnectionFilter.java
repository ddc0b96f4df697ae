package com.telvizo.labs.alfa.impl;

/** Decides which Connectable objects are traversed. */
public interface ConnectionFilter {

  /** test whether this filter returns true given the context */
  public boolean testConnectable(Connectable object, Object opt_arg);

}

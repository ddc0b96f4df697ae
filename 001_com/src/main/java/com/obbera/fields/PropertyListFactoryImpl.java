package com.obbera.fields;

/** An implementation of the PropertyListFactory interface. */
public class PropertyListFactoryImpl implements PropertyListFactory {

  /** Creates an simple PropertyList object. */
  public final PropertyList createPropertyList() {
    // Each call returns a new, empty list with no listeners.
    return new PropertyListImpl();
  }
}

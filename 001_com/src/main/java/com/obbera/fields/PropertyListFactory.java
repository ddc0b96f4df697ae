package com.obbera.fields;

/** An object that implements the PropertyListFactory interface is a factory
 * for objects that implement PropertyList interface. */
public interface PropertyListFactory {

  /** Is actually an instance of the PropertyListFactoryImpl class. */
  public static final PropertyListFactory FACTORY =
    new PropertyListFactoryImpl();

  /** Creates an simple PropertyList object. */
  public PropertyList createPropertyList();
}

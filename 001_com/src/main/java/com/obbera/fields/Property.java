package com.obbera.fields;

/** An object that contains a name-value pair. */
public interface Property extends Comparable {

  /** Gets the name of this property. */
  public String getName();

  /** @return The data stored in this property. */
  public Object getValue();

  /** Sets the value of this property. */
  public void setValue(Object value);

  /** Creates a deep copy of this object.
   * @return A deep copy. */
  public Property copy();
}

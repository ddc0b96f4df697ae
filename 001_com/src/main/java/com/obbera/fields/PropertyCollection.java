package com.obbera.fields;

import java.util.List;

/**
 * A collection of properties.
  */
public interface PropertyCollection {

  /** Creates a deep copy of this PropertyCollection instance. */
  public PropertyCollection copy();

  /** @return The number of items in this PropertyCollection.*/
  public int size();

  /** @return The list of items in this PropertyCollection. */
  public List getItems();
}

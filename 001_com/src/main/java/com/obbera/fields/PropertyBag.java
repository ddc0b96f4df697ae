package com.obbera.fields;

import java.util.List;

/**
 * A bag of properties.*/
public interface PropertyBag {

  /** Creates a deep copy of this PropertyBag instance. */
  public PropertyBag copy();

  /** @return The number of items in this PropertyBag.*/
  public int size();

  /** @return The list of items in this PropertyBag. */
  public List getItems();
}

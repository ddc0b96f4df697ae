package com.obbera.fields;

import java.util.EventListener;
import java.util.List;

/** A client that implements this interface wants to be notified of changes
 * (property added, changed, removed from) to objects that implement the
 * PropertyList interface. */
public interface PropertyListener extends EventListener {

  /** Is called when all properties of the list have been replaced.
   * @param oldProps A copy of the properties before they were replaced. */
  public void propsSet(PropertyList l, List oldProps);

  /** Is called when a particular property has been changed.
   * @param oldProp A Property objects that contains a copy of the property
   * before it was changed.
   * @param newProp The property after it has changed. */
  public void propChanged(PropertyList l, Property oldProp, Property newProp);

  /** Is called when a property has been added. */
  public void propAdded(PropertyList l, Property newProp);

  /** Is called when a property has been removed. */
  public void propRemoved(PropertyList l, Property oldProp);
}

package com.obbera.fields;

import java.util.List;

/** An object that implements this interface is a collection of name-value
 * pairs represented by Property objects. */
public interface PropertyList {

  /** Creates a deep copy of this object.
   * @return A deep copy. */
  public PropertyList copy();

  /** Gets the size of the property list.
   * @return Number of properties in this PropertyList. */
  public int size();

  /** @return True if there are no properties. */
  public boolean isEmpty();

  /** Sets an object that is used to indicate which object this property list is
   * for. */
  public void setUserObject(Object userObject);

  /** Get a copy of the property objects. */
  public List getPropertiesCopy();

  /** Gets a property list. This call returns an opportunity to change the
   * contents of the property list but does not notify any listeners.
   * @return Null or a valid reference to this object's property list.  This
   * value is not tracked; therefore, if it is null in one call it may be non-
   * null later or visa-versa.  Only actual changes are tracked. */
  public List getProperties();

  /** Sets the properties in this property list. The actual property list must
   * be collection of Property objects. */
  public boolean setProperties(List props);

  /** Gets a field from this property list.
   * @param name The name of this property.
   * @param sensitive Indicates if this is a case-sensitive look up. */
  public Property getProperty(String name, boolean sensitive);

  /** Gets a the value for the specified property.
   * @return The value for the specified property or null if the field doesn't
   * exist. */
  public Object getPropertyValue(String name, boolean sensitive);

  /** Sets a field on this property list. The return value indicates if an
   * add or change was made.
   * @param sensitive Indicates if this is a case-sensitive look up. */
  public boolean putProperty(Property prop, boolean sensitive);

  /** Sets a simple attribute or string on this property list. The return
   * value indicates if an add or change was made.
   * @param sensitive Indicates if this is a case-sensitive look up. */
  public boolean setProperty(String name, Object sattrValue,
    boolean sensitive);

  /** Removes a field on this property list. The removed field is returned
   * or null if the field didn't exist and wasn't removed.
   * @param sensitive Indicates if this is a case-sensitive look up. */
  public Property removeProperty(String name, boolean sensitive);

  /** @return A Property object for the specified Object.  Null is
   * returned if the property doesn't exist. */
  public Property findPropertyByValue(Object oValue);

  /** Adds a listener that is to be notified of field changes on this
    * property list.*/
  public boolean addListener(PropertyListener l);

  /** Removes a listener that is to be notified of field changes on this
    * property list. */
  public boolean removeListener(PropertyListener l);
}

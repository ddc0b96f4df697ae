package com.obbera.fields;

import com.obbera.basic.ListenerList;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** An implementation of the PropertyList interface. */
public class PropertyListImpl implements PropertyList {

  /** Manages all listeners attached to this object. */
  private transient ListenerList listeners;

  /** Properties of this collection of attributes. */
  private List properties;

  /** By default does not clone the user object. */
  private Object userObject;

  protected PropertyListImpl() {}

  /** Creates a deep copy of this object.
   * @return A non-null deep copy. */
  public final PropertyList copy() {
      // The new list gets no listeners. The user object is shared by reference, not cloned.
      PropertyListImpl pl = new PropertyListImpl();
      pl.assignProperties(getPropertiesCopy());
      pl.assignUserObject(getUserObject());
      return pl;
  }

  public final String toString() {
    StringBuffer s = new StringBuffer();
    s.append("[PropertyListFieldImpl user-obj=");

    if (userObject == null)
      s.append("null");
    else {
      s.append(userObject.getClass().getName());
      s.append('.');
      s.append(userObject.hashCode());
    }

    s.append(" props = ");
    s.append(properties);
    s.append(']');
    return s.toString();
  }

  public final int size() {
    synchronized (this) {
      // A null list stands for no properties. removeProperty sets it back to null when the last
      // one is removed.
      if (properties == null)
        return 0;

      return properties.size();
    }
  }

  public final boolean isEmpty() {
    synchronized (this) {
      if (properties == null)
        return true;

      return properties.isEmpty();
    }
  }

  public final Object getUserObject() {
    synchronized (this) {
      return userObject;
    }
  }

  public final void setUserObject(Object userObject) {
    assignUserObject(userObject);
  }

  public final List getPropertiesCopy() {
    synchronized (this) {
      return ObjectUtils.copyList(properties);
    }
  }

  public final List getProperties() {
    synchronized (this) {
      // Returns the live list or null. Changes made through it bypass listener notification.
      return properties;
    }
  }

  /** Sets the properties in this object.
   * @return False if the new list contains null or non-Property objects or
   * if the new list is the same list. */
  public final boolean setProperties(List props) {
    // A null props is valid and clears the list, unless it is already null.
    if (!isValidPropertyList(props))
      return false;

    if (props != null) {
      // Compared element by element with Property.equals, so a list with the same names and values
      // counts as no change.
      if (props.equals(properties))
        return false;
    } else if (properties == null)
      return false;

    List oldPropsCopy = null;
    synchronized (this) {
      List newProps = null;
      newProps = ObjectUtils.copyList(props);
      // The old contents are only captured when listeners exist to receive them.
      if (null != listeners)
        oldPropsCopy = ObjectUtils.copyList(properties);
      properties = newProps;
    }
    // Called outside the lock, so listeners run without holding this object's monitor.
    notifyPropsSet(oldPropsCopy);
    return true;
  }

  /** Gets the specified property.*/
  public final Property getProperty(String name, boolean ignoreCase) {
    synchronized (this) {
      int index = indexOfName(name, ignoreCase);
      if (index < 0)
        return null;
      else
        return (Property)properties.get(index);
    }
  }

  /** Gets the value of the specified property.*/
  public final Object getPropertyValue(String name, boolean ignoreCase) {
    Property p = getProperty(name, ignoreCase);
    if (p == null)
      return null;
    else
      return p.getValue();
  }

  /** Sets the value of a field. If the property exists then only the value is
   * changed, otherwise a new property is added. */
  public final boolean putProperty(Property p, boolean ignoreCase) {
    if (p == null)
      return false;
    Property curProp = null;
    int foundIndex = -1;

    synchronized (this) {
        // Only the first property with a matching name is found, so later duplicates are never
        // updated.
        foundIndex = indexOfName(p.getName(), ignoreCase);
        if (foundIndex < 0) {
          if (null == properties)
            properties = new ArrayList(5);
          properties.add(p);
        } else
          curProp = (Property)properties.get(foundIndex);
    }

    if (foundIndex < 0) {
      notifyPropAdded(p);
      return true;
    }

    Property oldProp = null;
    Object v = p.getValue();

    // An equal value, or null on both sides, is not a change, and no event is sent.
    if ((v != null && v.equals(curProp.getValue())) ||
       (v == null && curProp.getValue() == null))
      return false;

    // The snapshot is taken before the update so listeners get distinct before and after states.
    // The stored object is kept and only its value is changed, so p itself is not inserted.
    oldProp = curProp.copy();
    curProp.setValue(v);
    notifyPropChanged(oldProp, curProp);
    return true;
  }

  /** Sets the value of a simple attribute or field name. If the property
   * exists then only the value is changed, otherwise a new property field
   * is added. */
  public final boolean setProperty(String name, Object value,
  boolean ignoreCase) {
    int foundIndex = -1;
    PropertyImpl p = null;
    Property curProp2 = null;

    synchronized (this) {
      foundIndex = indexOfName(name, ignoreCase);
      if (foundIndex < 0) {
        if (properties == null)
          properties = new ArrayList(5);
        p = new PropertyImpl(name, value);
        properties.add(p);
      } else
        curProp2 = (Property)properties.get(foundIndex);
    }

    if (foundIndex < 0) {
      notifyPropAdded(p);
      return true;
    }

    Property newProp = null;

    if ((value != null && value.equals(curProp2.getValue())) ||
       (value == null && curProp2.getValue() == null))
      return false;

    // newProp holds the old state. curProp2 is updated in place, so any holder of that Property
    // object sees the new value.
    newProp = curProp2.copy();
    curProp2.setValue(value);
    notifyPropChanged(newProp, curProp2);
    return true;
  }

  /** Removes the first property that has the specified name. */
  public final Property removeProperty(String name, boolean ignoreCase) {
    Property curProp = null;
    synchronized (this) {
      int foundIndex = indexOfName(name, ignoreCase);
      if (foundIndex < 0)
        return null;
      curProp = (Property)properties.get(foundIndex);
      properties.remove(foundIndex);
      // Keeps the rule that an empty list is stored as null.
      if (properties.isEmpty())
        properties = null;
    }
    notifyPropRemoved(curProp);
    return curProp;
  }

  /** Finds an property with the specified value. */
  public final Property findPropertyByValue(Object oValue) {
    synchronized (this) {
      int foundIndex = indexOfValue(oValue);
      if (foundIndex < 0)
        return null;
      return (Property)properties.get(foundIndex);
    }
  }

  /*************************************************
   * Protected Methods
   *************************************************/

  protected final int indexOfName(String attrName, boolean ignoreCase) {
    // Callers hold this object's lock, because properties can be replaced or nulled concurrently.
    if (properties != null) {
      for (int i = 0; i < properties.size(); i ++)
        if (StringUtils.equalsWithCase(attrName,
                                       ((Property)properties.get(i)).
                                         getName(),
                                       ignoreCase))
          return i;
    }
    return -1;
  }

  protected final int indexOfValue(Object oValue) {
    if (properties != null) {
      Object obj = null;
      for (int i = 0; i < properties.size(); i ++) {
          obj = ((Property)properties.get(i)).getValue();
          // A null oValue matches a property whose value is null.
          if ((oValue != null && oValue.equals(obj)) ||
              (oValue == null && obj == null))
            return i;
      }
    }
    return -1;
  }

  /*************************************************
   * Listeners
   *************************************************/

  /** Registers a listener that is called when properties belonging to this
   * List change. */
  public final boolean addListener(PropertyListener l) {
    synchronized (this) {

      // The listener list is created on first registration, so lists that are never observed have
      // none.
      listeners = ListenerList.orDefault(listeners);
      return listeners.addListener(l);
    }
  }

  /** Removes a listener that is called when properties belonging to this
   * List change. */
  public final boolean removeListener(PropertyListener l) {
    synchronized (this) {
      if (listeners != null)
        return listeners.removeListener(l);
      return false;
    }
  }

  /** Notifies the PropertyListener objects that a change has taken place. */
  public final void notifyPropsSet(List oldProps) {
    Iterator lIt = null;
    synchronized (this) {
      if (listeners == null)
        return;
      lIt = listeners.listenerIterator();
    }

    while (lIt.hasNext())
      ((PropertyListener)lIt.next()).propsSet(this, oldProps);
  }

  /** Notifies the PropertyListener objects that a change has taken place.
   * @return True if notifications were attempted. */
  public final boolean notifyPropChanged(Property oldProp, Property newProp) {
    if (oldProp == null || newProp == null)
      return false;

    Iterator lIt = null;
    synchronized (this) {
      if (listeners == null)
        return false;
      lIt = listeners.listenerIterator();
    }

    while (lIt.hasNext())
      ((PropertyListener)lIt.next()).propChanged(this, oldProp, newProp);
    return true;
  }

  /** Notifies the PropertyListener objects that a property has been added.
   * @return True if notifications were attempted. */
  public final boolean notifyPropAdded(Property newProp) {
    if (newProp == null)
      return false;

    Iterator lIt = null;
    synchronized (this) {
      if (listeners == null)
        return false;
      lIt = listeners.listenerIterator();
    }

    while (lIt.hasNext())
      ((PropertyListener)lIt.next()).propAdded(this, newProp);
    return true;
  }

  /** Notifies the PropertyListener objects that a property has been removed.
   * @return True if notifications were attempted. */
  public final boolean notifyPropRemoved(Property oldProp) {
    if (oldProp == null)
      return false;

    Iterator lIt = null;
    synchronized (this) {
      if (listeners == null)
        return false;
      lIt = listeners.listenerIterator();
    }

    while (lIt.hasNext())
      ((PropertyListener)lIt.next()).propRemoved(this, oldProp);
    return true;
  }

  /** Checks to see if the specified list contains only Property objects. Null
   * value is ok. */
  private boolean isValidPropertyList(List props) {
    if (props == null)
      return true;

    for (int i = 0; i < props.size(); i ++) {
      Object obj = props.get(i);

      // Rejects null elements and anything that is not a Property, since the other methods cast
      // every element to Property.
      if (obj == null || !(obj instanceof Property))
        return false;
    }
    return true;
  }

  /** Replaces the property list without notifying listeners. */
  private void assignProperties(List props) {
    synchronized (this) {
      properties = props;
    }
  }

  private void assignUserObject(Object o) {
    synchronized (this) {
      userObject = o;
    }
  }
}

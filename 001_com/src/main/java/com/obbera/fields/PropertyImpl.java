package com.obbera.fields;

import com.obbera.basic.StringUtils;

/** Represents a name-value pair. The instances of this class are thread-safe
and are duplicated with copy. */
public class PropertyImpl implements Property {

  /** The name of this property. */
  private String name;

  /** The value of this property. */
  private Object value;

  /** Indicates if this object has been initialized. */
  private boolean initialized = false;

  /** Creates an initialized property.
    * @param name The name of this property.
    * @param objValue The value of this property. */
  protected PropertyImpl(String name, Object objValue) {
    // This is the only caller of initialize, so instances built with the no-argument constructor
    // throw IllegalStateException from every accessor.
    initialize(name, objValue);
  }

  /** Creates a (deep) copy of this object.
   * @return A deep copy. */
  public Property copy() {
      return new PropertyImpl(getName(), getValue());
  }

  /** Creates an uninitialized property. */
  protected PropertyImpl() {
    super();
  }

  /** Sets the name and value of this property; may only be called once. */
  private final void initialize(String name, Object objValue) {

    // Name and value are set once. Later value changes go through setValue.
    if (initialized)
      throw new IllegalStateException("Attempted to initialize more than " +
                                      "once!");
    this.name = name;
    value = objValue;
    initialized = true;
  }

  /** Makes sure that this object is initialized. */
  private void ensureInitialized() {
    if (!initialized)
      throw new IllegalStateException("Attempting access before this object " +
                                      "is initialized!");
  }

  public final int compareTo(Object obj) {
    // Throws ClassCastException for a Property of any other class.
    PropertyImpl p = (PropertyImpl)obj;
    String nameObj = p.getName();
    String name = getName();
    int v = 0;

    // Nulls sort first. Names are compared before values, so "a" sorts before "b" whatever the
    // values are.
    if (name == null) {
      if (nameObj == null)
        return 0;
      else
        return -1;
    } else if (nameObj == null)
      return 1;

    v = name.compareTo(nameObj);

    if (v != 0)
      return v;

    Object valueObj = p.getValue();
    Object value = getValue();

    if (value == null) {
      if (valueObj == null)
        return 0;
      else
        return -1;
    } else if (valueObj == null)
      return 1;

    // Values that are not both Comparable fall back to ordering by hash code.
    if (value instanceof Comparable && valueObj instanceof Comparable)
      return ((Comparable)value).compareTo(valueObj);

    return Integer.compare(value.hashCode(), valueObj.hashCode());
  }

  /** Compares this object to the specified object.
   * @return true if the specified object is a Property with the same name and
   * value. */
  public final boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof Property))
      return false;

    Property p = (Property)obj;
    String nameObj = p.getName();
    if (!StringUtils.equalsWithCase(getName(), nameObj, true))
      return false;

    // readValue skips the initialization check, but getName above has already performed it.
    Object value = readValue();
    Object valueObj = p.getValue();

    if (value == null) {
      if (valueObj != null)
        return false;
    } else {
      if (!value.equals(valueObj))
        return false;
    }
    return true;
  }

  public final int hashCode() {
    String myName = null;
    Object myValue = null;

    // Name and value are read under one lock, so the hash reflects a single state of the object.
    synchronized (this) {
      ensureInitialized();
      myName = name;
      myValue = value;
    }

    int result = 17;
    int v = 0;

    if (myName != null)
      v = myName.hashCode();
    // With a null name and value the result is 37 * (37 * 17) = 23273. Each non-null part adds its
    // hashCode at its step.
    result = 37 * result + (v);

    // The stored object may be another collection or something else
    // that has implemented the hashCode method to return a good value,
    // so simply call the hashCode method of the stored object.
    v = 0;
    if (myValue != null)
      v = myValue.hashCode();
    result = 37 * result + (v);

    return result;
  }

  public final String toString() {
    StringBuffer s = new StringBuffer();
    // Reads the fields without the lock or the initialization check, so an uninitialized instance
    // prints a null name.
    s.append("[Property attribute=\"");
    s.append(name);
    s.append("\" value=");
    if (value instanceof String) {
      s.append("\"");
      s.append(value);
      s.append("\"");
    } else if (value == null ||
        value instanceof Integer ||
        value instanceof Double ||
        value instanceof Long ||
        value instanceof Float) {
      s.append(value);
    } else {
      s.append(value.getClass().getName());
      s.append('.');
      s.append(value.hashCode());
    }
    s.append(']');
    return s.toString();
  }

  public String getName() {
    synchronized (this) {
      ensureInitialized();
      return name;
    }
  }

  public Object getValue() {
    synchronized (this) {
      ensureInitialized();
      return value;
    }
  }

  /** Sets the value of this property. */
  public void setValue(Object value) {
    synchronized (this) {
      ensureInitialized();
      this.value = value;
    }
  }

  private Object readValue() {
    synchronized(this) {
      return value;
    }
  }
}

package com.obbera.fields;

/**
 * A data container class for holding an integer value that can be change after it is built.
 * Whenever the integer value changes, events are fired to all of the listeners on the
 * integer field.
 * <p>
 * In addition to the integer value, this class has a user object which can be set to
 * any object desired.
 */
public interface IntField {

  /**
   * In IntFieldImpl the copy takes the value and user object but no listeners.
   */
  IntField copy();
  
  Object getUserObject();

  void setUserObject(Object user_obj);

  int getValue();

  void setValue(int value);

  boolean addListener(IntFieldListener listener);

  boolean removeListener(IntFieldListener listener);

  /**
   * This is public, so a call notifies listeners without the value changing.
   */
  void fireValueChangedEvent(int old_value);

}

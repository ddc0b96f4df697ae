package com.obbera.fields;

import java.util.List;

/**
 * A data container holding a list of objects and a user object. Whenever the list
 * changes, events are fired to all of the listeners on the field.
 */
public interface MultiValuedObjField {
  
  MultiValuedObjField copy();          
  int size();

  boolean isEmpty();

  Object getUserObject();

  void setUserObject(Object user_obj);

  List getValues();

  /**
   * In MultiValuedObjFieldImpl this is the internal list itself, and it is null when the field is
   * empty. Changing it skips locking and events.
   */
  List getValuesDangerously();

  void setValues(List new_values);
  
  Object getValue(int index);

  /**
   * Returns false and fires nothing when an equal object is already present.
   * appendValueAllowingDuplicates skips that check.
   */
  boolean appendValue(Object to_add);

  void appendValueAllowingDuplicates(Object to_add);

  int findValue(Object to_find);

  boolean removeValue(Object to_remove);

  boolean removeValue(int index);

  boolean replaceValue(int index, Object new_obj);

  boolean replaceValue(Object old_obj, Object new_obj);

  boolean addListener(MultiValuedObjFieldListener listener);

  boolean removeListener(MultiValuedObjFieldListener listener);

  void fireObjsSetEvent(List oldval);

  void fireObjReplaceEvent(int index, Object old_obj, Object new_obj);

  void fireObjRemoveEvent(int index, Object old_obj);
  
  void fireObjAppendEvent(Object added_obj);
}

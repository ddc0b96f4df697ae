/*
 * Declares a field that holds a list of strings plus a user object, with listener registration and
 * public fire methods for set, replace, remove and append events. Lookup, removal and replacement
 * by string take an ignore_case flag, and getValuesAsString takes the delimiter character.
 */
package com.obbera.fields;

import java.util.List;

/**
 * This class is an extension to a single string which allows the user to keep
 * many strings together.
 */
public interface MultiValuedStringField {

  MultiValuedStringField copy();

  int size();
  
  boolean isEmpty();
  
  Object getUserObject();

  void setUserObject(Object user_obj);

  List getValues();

  List getValuesDangerously();

  boolean setValues(List values);
  
  String getValue(int index);

  String getValuesAsString(char delim);

  /**
   * This append form takes a duplicates flag and returns a boolean result, while the overload
   * below returns nothing.
   */
  boolean appendValue(String to_add, boolean allow_duplicates);

  void appendValue(String to_add);

  int findValue(String to_find, boolean ignore_case);

  boolean removeValue(String to_remove, boolean ignore_case);

  boolean removeValue(int index);

  boolean replaceValue(int index, String new_string);

  boolean replaceValue(String old_string, String new_string, boolean ignore_case);

  boolean addListener(MultiValuedStringFieldListener listener);

  boolean removeListener(MultiValuedStringFieldListener listener);

  void fireValueSetEvent(List oldval);

  void fireValueReplaceEvent(int index, String newval, String oldval);

  void fireValueRemoveEvent(int index, String oldval);

  void fireValueAppendEvent(String newval);
}

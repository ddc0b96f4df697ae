package com.obbera.fields;

import java.util.EventListener;
import java.util.List;

/**
  * A listener for the MultiValuedObjField class
  *
  * @see com.obbera.fields.MultiValuedObjField
  */
public interface MultiValuedObjFieldListener extends EventListener {

  /**
    * Called whenever one of the objects if replaced with another
    * in the class.
    *
    * @param index  the index of the object that was replaced
    * @param old_obj  the object that was replaced
    * @param new_obj  the object that replaced the old object
    * @see com.obbera.fields.MultiValuedObjField
    */
  public void objReplaced(
    MultiValuedObjField source,
    int index,
    Object old_obj,
    Object new_obj);

  /**
    * Called whenever one of the object if removed from the
    * class.
    *
    * @param index  the index of the object that was removed
    * @param old_obj  the value that was removed
    * @see com.obbera.fields.MultiValuedObjField
    */
  public void objRemoved(
    MultiValuedObjField source,
    int index,
    Object old_obj);

  /**
    * Called whenever a new object is appended to this  class.
    *
    * @param new_obj  the new object
    * @see com.obbera.fields.MultiValuedObjField
    */
  public void
  objAppended(
    MultiValuedObjField source,
    Object new_obj);

  /**
    * Called whenever the entire array of values is
    * completely changed.
    *
    * @param source  the MultiValuedObjField that was changed
    * @param old_objs  the old values
    * @see com.obbera.fields.MultiValuedObjField
    */
  public void 
  objsSet(
    MultiValuedObjField source,
    List old_objs);
  
}

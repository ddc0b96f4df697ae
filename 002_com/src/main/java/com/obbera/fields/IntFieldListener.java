package com.obbera.fields;

import java.util.EventListener;

/**
 * This interface is called every time the value of an IntField changes. Notice that there
 * is only one 'changed' method for this type of field. This is because there is only
 * one type of change: when a new integer's value is assigned to the container.
 * 
 * @see com.obbera.fields.IntField
 */
public interface IntFieldListener extends EventListener {

  /**
   * Called after the new value is stored and outside the field's lock. old_value is the value it
   * replaced.
   */
  public void intFieldValueChanged(IntField source, int old_value);

}

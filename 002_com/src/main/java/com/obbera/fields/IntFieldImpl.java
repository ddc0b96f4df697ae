/*
 * Holds one int and a user object under the instance's lock, and tells the registered
 * IntFieldListener objects after the value changes. State is updated inside synchronized blocks,
 * and listeners are called only after the lock is released, so a listener may read or set this
 * field. The listener list is created on the first addListener call.
 */
package com.obbera.fields;

import com.obbera.basic.ListenerList;

import java.util.Iterator;

public class IntFieldImpl implements IntField {

  public IntField
  copy() {
    IntFieldImpl obj = new IntFieldImpl();
    // Uses the private helpers, so the copy gets the value and user object without firing any
    // event and starts with no listeners.
    obj.setValueHelper(getValue());
    obj.setUserObjectHelper(getUserObject());
    return obj;
  }

  protected IntFieldImpl() {
  }

  public String
  toString() {
    if (_user_obj == this) {
      return "[IntField value=" + _value + " user-obj=this]";
    }
    else {
      return "[IntField value=" + _value + " user-obj=" + _user_obj + ']';
    }
  }

  public Object
  getUserObject() {
    synchronized(this) {
      return _user_obj;
    }
  }

  public void
  setUserObject(Object user_obj) {
    setUserObjectHelper(user_obj);
  }

  public int
  getValue() {
    synchronized(this) {
      return _value;
    }
  }

  public void
  setValue(int value) {
    int old_value = 0;

    synchronized(this) {
      // Assigning the current value returns early and notifies nobody; for example, setting 3 when
      // the value is already 3 fires nothing.
      if (_value == value) {
        return;
      }
      old_value = _value;
      _value = value;
    }
    fireValueChangedEvent(old_value);
  }

  public boolean
  addListener(IntFieldListener listener) {
    synchronized(this) {
      _value_listener_store = ListenerList.orDefault(_value_listener_store);
      return _value_listener_store.addListener(listener);
    }
  }

  public boolean
  removeListener(IntFieldListener listener) {
    synchronized(this) {
      if (_value_listener_store != null) {
        return _value_listener_store.removeListener(listener);
      }
      return false;
    }
  }

  public void
  fireValueChangedEvent(int old_value) {
    Iterator it = null;
    synchronized(this) {
      if (_value_listener_store == null) {
        return;
      }
      it = _value_listener_store.listenerIterator();
    }

    while (it.hasNext()) {
      ((IntFieldListener)it.next()).intFieldValueChanged(this, old_value);
    }
  }

  private void setValueHelper(int value) {
    synchronized(this) {
      _value = value;
    }  
  }

  private void setUserObjectHelper(Object user_obj) {
    synchronized(this) {
      _user_obj = user_obj;
    }
  }
  
  private transient ListenerList _value_listener_store;
  private int _value;
  private Object _user_obj;
}

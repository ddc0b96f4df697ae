/*
 * Keeps a list of objects and a user object under the instance's lock, and reports each change to
 * MultiValuedObjFieldListener objects. Each mutator changes the list inside a synchronized block
 * and captures what listeners need (index, old object, old list), then fires the matching event
 * after leaving the lock. The list stays null until the first append and goes back to null when a
 * removal empties it, so size, isEmpty, getValue and the find helper treat null as empty.
 */
package com.obbera.fields;

import com.obbera.basic.ListenerList;
import com.obbera.basic.ObjectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiValuedObjFieldImpl implements MultiValuedObjField {

  public MultiValuedObjField
  copy() {
    // Goes through getValues and the private helpers, so no event fires on the copy and it starts
    // with no listeners.
    MultiValuedObjFieldImpl mvof = new MultiValuedObjFieldImpl();
    mvof.setValuesHelper(getValues());
    mvof.setUserObjectHelper(getUserObject());
    return mvof;
  }

  protected MultiValuedObjFieldImpl() {
  }

  public String
  toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[MultiValuedObjField user-obj=");

    if (_user_obj == null) {
      sb.append("null");
    }
    else {
      sb.append(_user_obj.getClass().getName());
      sb.append('.');
      sb.append(_user_obj.hashCode());
    }
    sb.append(" value = ");
    sb.append(_value);
    sb.append(']');

    return sb.toString();
  }

  public int
  size() {
    synchronized(this) {
      if (_value == null) {
        return 0;
      }
      return _value.size();
    }
  }

  public boolean
  isEmpty() {
    synchronized(this) {
      if (_value == null) {
        return true;
      }
      return _value.isEmpty();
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

  public List
  getValues() {
    synchronized(this) {
      return ObjectUtils.copyList(_value);
    }
  }

  /**
   * Returns the internal list reference itself, which is null while the field is empty; changes
   * made through it skip the lock and fire no events.
   */
  public List
  getValuesDangerously() {
    synchronized(this) {
      return _value;
    }
  }

  public void
  setValues(List new_values) {
    List old_values = null;
    List copy_new_values = null;

    synchronized(this) {
      copy_new_values = ObjectUtils.copyList(new_values);
      // The old list is copied only when a listener store exists; without one, fireObjsSetEvent
      // returns before using it.
      if (_value_listener_store != null) {
        old_values = ObjectUtils.copyList(_value);
      }
      _value = copy_new_values;
    }
    fireObjsSetEvent(old_values);
  }

  public Object
  getValue(int index) {
    synchronized(this) {
      if (_value == null) {
        throw new IndexOutOfBoundsException("Index: " + index  + ", Size: 0");
      }
      return _value.get(index);
    }
  }

  public boolean
  appendValue(Object to_add) {
    synchronized(this) {
      if (_value != null) {
        // The duplicate check uses List.contains, which compares with equals; appending an equal
        // object returns false and fires nothing.
        if (_value.contains(to_add)) {
          return false;
        }
      }
      if (_value == null) {
        _value = new ArrayList(INITIAL_NUM_VALUES);
      }
      _value.add(to_add);
    }
    fireObjAppendEvent(to_add);
    return true;
  }

  public void
  appendValueAllowingDuplicates(Object to_add) {
    synchronized(this) {
      if (_value == null) {
        _value = new ArrayList(INITIAL_NUM_VALUES);
      }
      _value.add(to_add);
    }
    fireObjAppendEvent(to_add);
  }

  public int
  findValue(Object to_find) {
    synchronized(this) {
      return noSyncFindValue(to_find);
    }
  }

  public boolean
  removeValue(Object to_remove) {
    int index = -1;
    synchronized(this) {
      index = noSyncFindValue(to_remove);
      if (index < 0) {
        return false;
      }
      // An emptied list is set back to null to restore the empty state the other methods expect;
      // for example, removing the only element leaves size() at 0 and fires objRemoved with index
      // 0.
      _value.remove(index);
      if (_value.isEmpty()) {
        _value = null;
      }
    }
    fireObjRemoveEvent(index, to_remove);
    return true;
  }

  public boolean
  removeValue(int index) {
    Object value = null;
    synchronized(this) {
      if (_value == null) {
        throw new IndexOutOfBoundsException("Index: " + index  + ", Size: 0");
      }
      // An out-of-range index makes List.remove throw before anything changes, so no event fires.
      value = _value.remove(index);
      if (_value.isEmpty()) {
        _value = null;
      }
    }
    fireObjRemoveEvent(index, value);
    return true;
  }

  public boolean
  replaceValue(int index, Object new_obj) {
    Object old_value = null;
    synchronized(this) {
      // A null list means a size of 0, so every index is out of range, and the message uses the
      // same "Index: i, Size: n" form.
      if (_value == null) {
        throw new IndexOutOfBoundsException("Index: " + index  + ", Size: 0");
      }
      old_value = _value.set(index, new_obj);
    }
    fireObjReplaceEvent(index, old_value, new_obj);
    return true;
  }

  public boolean
  replaceValue(Object old_obj, Object new_obj) {
    int index = -1;
    synchronized(this) {
      // Only the first equal element is replaced, because the lookup uses indexOf. The event
      // reports the caller's old_obj, not the element that was stored in the list.
      index = noSyncFindValue(old_obj);
      if (index < 0) {
        return false;
      }
      _value.set(index, new_obj);
    }
    fireObjReplaceEvent(index, old_obj, new_obj);
    return true;
  }
  
  public boolean
  addListener(MultiValuedObjFieldListener listener) {
    synchronized(MultiValuedObjFieldImpl.this) {
      _value_listener_store = ListenerList.orDefault(_value_listener_store);
      return _value_listener_store.addListener(listener);
    }
  }

  public boolean
  removeListener(MultiValuedObjFieldListener listener) {
    synchronized(MultiValuedObjFieldImpl.this) {
      if (_value_listener_store != null) {
        return _value_listener_store.removeListener(listener);
      }
      return false;
    }
  }

  public void
  fireObjsSetEvent(List oldval) {
    Iterator it = null;
    synchronized(this) {
      if (_value_listener_store == null) {
        return;
      }
      it = _value_listener_store.listenerIterator();
    }

    // The iterator is taken under the lock but walked outside it, so listeners run without this
    // field's lock held.
    while (it.hasNext()) {
      ((MultiValuedObjFieldListener)it.next()).objsSet(this, oldval);
    }
  }

  public void
  fireObjReplaceEvent(int index, Object old_obj, Object new_obj) {
    Iterator it = null;
    synchronized(this) {
      if (_value_listener_store == null) {
        return;
      }
      it = _value_listener_store.listenerIterator();
    }

    while (it.hasNext()) {
      ((MultiValuedObjFieldListener)it.next()).objReplaced(this, index, old_obj, new_obj);
    }
  }
  
  public void
  fireObjRemoveEvent(int index, Object old_obj) {
    Iterator it = null;
    synchronized(this) {
      if (_value_listener_store == null) {
        return;
      }
      it = _value_listener_store.listenerIterator();
    }

    while (it.hasNext()) {
        ((MultiValuedObjFieldListener)it.next()).objRemoved(this, index, old_obj);
    }
  }

  public void
  fireObjAppendEvent(Object added_obj) {
    Iterator it = null;
    synchronized(this) {
      if (_value_listener_store == null) {
        return;
      }
      it = _value_listener_store.listenerIterator();
    }
    
    while (it.hasNext()) {
      ((MultiValuedObjFieldListener)it.next()).objAppended(this, added_obj);
    }
  }
    
  /**
   * Callers must already hold the lock. It returns -1 for a null list, for example before the
   * first append.
   */
  private int
  noSyncFindValue(Object to_find) {
    if (_value == null) {
      return -1;
    }
    return _value.indexOf(to_find);
  }

  /**
   * Assigns the given list directly, with no copy and no event; copy() relies on this.
   */
  private void
  setValuesHelper(List new_values) {
    synchronized(this) {
      _value = new_values;
    }
  }
  
  private void
  setUserObjectHelper(Object user_obj) {
    synchronized(this) {
      _user_obj = user_obj;
    }
  }


  protected static final int INITIAL_NUM_VALUES = 5;

  private transient ListenerList  _value_listener_store;
  private List   _value;
  private Object _user_obj;
}

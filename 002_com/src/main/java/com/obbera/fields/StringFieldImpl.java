/*
 * Holds a string value and an arbitrary attached object, guarding both with the instance monitor,
 * and tells registered StringFieldListener objects when setValue really changes the value.
 * setValue compares and swaps the value under the lock, then calls fireValueChangedEvent outside
 * it with the previous value, so listener callbacks never run while the monitor is held. copy
 * builds a new instance through the private helpers, which set fields without notifying anyone.
 */
package com.obbera.fields;

import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;

import java.util.Iterator;

public class StringFieldImpl implements StringField {
    /**
     * Created lazily by addListener and null until then; removeListener and fireValueChangedEvent
     * both treat null as having no listeners.
     */
    private transient ListenerList _value_listener_store;
    private String _value;
    private Object _user_obj;

    /**
     * The copy shares the value and the same user-object reference but gets no listeners, since
     * the helpers skip the notification path.
     */
    public StringField copy() {
        StringFieldImpl sf = new StringFieldImpl();
        sf.setValueHelper(getValue());
        sf.setUserObjectHelper(getUserObject());
        return sf;
    }

    protected StringFieldImpl() {
    }

    public String toString() {
        // A user object that is this field itself is printed as a fixed marker, because appending
        // it would call this toString again and recurse without end.
        if (_user_obj == this) {
            return new StringBuffer("[StringField value=\"")
                .append(_value)
                .append("\" user-obj=this]")
                .toString();
        }

        return new StringBuffer("[StringField value=\"")
            .append(_value)
            .append("\" user-obj=")
            .append(_user_obj)
            .append(']')
            .toString();
    }

    public Object getUserObject() {
        synchronized (this) {
            return _user_obj;
        }
    }

    public void setUserObject(Object obj) {
        setUserObjectHelper(obj);
    }

    public String getValue() {
        synchronized (this) {
            return _value;
        }
    }

    public void setValue(String new_value) {
        String old_value = null;

        synchronized (this) {
            // Returning early when the values count as equal means listeners only hear about real
            // changes.
            if (StringUtils.equalsWithCase(new_value, _value, true)) {
                return;
            }

            old_value = _value;
            _value = new_value;
        }

        // Fired after leaving the synchronized block; listeners receive the old value and can read
        // the new one through getValue.
        fireValueChangedEvent(old_value);
    }

    public boolean addListener(StringFieldListener l) {
        synchronized (this) {
            _value_listener_store =
                ListenerList.orDefault(_value_listener_store);

            return _value_listener_store.addListener(l);
        }
    }

    public boolean removeListener(StringFieldListener l) {
        synchronized (this) {
            if (_value_listener_store != null) {
                return _value_listener_store.removeListener(l);
            }

            return false;
        }
    }

    public void fireValueChangedEvent(String old_value) {
        Iterator it = null;
        synchronized (this) {
            if (_value_listener_store == null) {
                return;
            }

            // The iterator is taken under the lock but walked outside it, so a callback may call
            // back into this field without holding the monitor.
            it = _value_listener_store.listenerIterator();
        }

        while(it.hasNext()) {
            ((StringFieldListener)it.next()).stringFieldValueChanged(this, old_value);
        }
    }

    private void setValueHelper(String new_value) {
        synchronized (this) {
            _value = new_value;
        }
    }

    private void setUserObjectHelper(Object obj) {
        synchronized (this) {
            _user_obj = obj;
        }
    }
}

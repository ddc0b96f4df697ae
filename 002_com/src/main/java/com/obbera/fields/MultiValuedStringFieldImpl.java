package com.obbera.fields;

import com.obbera.basic.ListenerList;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class stores multi-valued string fields.
 *
 */
public class MultiValuedStringFieldImpl implements MultiValuedStringField
{
	// The number of values we allocate the array to start with 
	protected static final int INITIAL_NUM_VALUES = 5;

	/** Strings are immutable so there is no reason to clone */
	public MultiValuedStringField copy()
	{
		// The copy gets the list returned by getValues, not the internal reference.
		// setValuesHelper skips validation and events, and the new field starts with no listeners.
		MultiValuedStringFieldImpl mvsf = new MultiValuedStringFieldImpl();
		mvsf.setValuesHelper(getValues());
		mvsf.setUserObjectHelper(getUserObject());
		return mvsf;
	}
	
	/** Construct; do nothing */
	protected MultiValuedStringFieldImpl()
	{
		super();
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("[MultiValuedStringField user-obj=");
		if (_user_obj == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(_user_obj.getClass().getName());
			sb.append('.');
			sb.append(_user_obj.hashCode());
		}
				
		sb.append(" value = ");
		sb.append(_value);

		sb.append(']');
		
		return sb.toString();
	}

	// ********** Methods from MultiValuedStringField **********
	public int size()
	{
		// A null list means no values, so it reports 0 rather than failing.
		synchronized(this)
		{
			if (_value == null)
			{
				return 0;
			}
			else
			{
				return _value.size();
			}
		}
	}
		
	public boolean isEmpty()
	{
		synchronized(this)
		{
			if (_value == null)
			{
				return true;
			}
			else
			{
				return _value.isEmpty();
			}
		}
	}
		
	public Object getUserObject()
	{
		synchronized(this)
		{
			return _user_obj;
		}
	}
	
	public void setUserObject(Object obj)
	{
		setUserObjectHelper(obj);
	}

	public List getValues()
	{
		synchronized(this)
		{
			// Callers get the list from Misc.copyList, not _value itself, so only
			// getValuesDangerously exposes the internal list.
			return ObjectUtils.copyList(_value);
		}
	}
	
	/** Similar to getValues, returns a reference to the internal object,
	 * use with care!  For objects that are kept in collections where changes to this object might result
	 * in double storage or loss of the object (if you change the number in use_me then setValue) */
	public List getValuesDangerously()
	{
		synchronized(this)
		{
			return _value;
		}
	}

	public boolean setValues(List new_values)
	{
		// Check that all the elements can be cast to strings
		if (!valuesOK(new_values))
		{
			return false;
		}
		
		List old_values = null;
		List copy_new_values = null;
		
		synchronized(this)
		{
			copy_new_values = ObjectUtils.copyList(new_values);
			if (_value_listener_store != null)
			{
				// Old values are captured only when a listener store exists. Without one,
				// fireValueSetEvent returns before calling anyone.
				old_values = ObjectUtils.copyList(_value);
			}
			_value = copy_new_values;
		}
		
		// This fires after the lock is released, so a listener may call back into this field.
		fireValueSetEvent(old_values);
		
		return true;
	}

	public String getValue(int index)
	{
		synchronized(this)
		{
			// A null list is treated as size 0, and the message follows the list's own "Index: i,
			// Size: n" form.
			if (_value == null)
			{
				// Throw the exception
				throw new IndexOutOfBoundsException(new StringBuffer("Index: ")
					.append(index).append(", Size: 0").toString());
			}
			return (String) _value.get(index);
		}
	}
	
	public String getValuesAsString(char separator)
	{
		synchronized(this)
		{
			return StringUtils.joinListWithChar(_value, separator, "");
		}
	}

	public boolean appendValue(String value, boolean case_sensitive)
	{
		synchronized(this)
		{
			// If the value is already present, this returns false, leaves the list unchanged and
			// fires no event.
			int index = StringUtils.findString(value, _value, case_sensitive);
			if (index >= 0)
			{
				return false;
			}
			if (_value == null)
			{
				// The list is created lazily on the first append, with room for INITIAL_NUM_VALUES
				// entries.
				_value = new ArrayList(INITIAL_NUM_VALUES);
			}
			_value.add(value);
		}
		
		fireValueAppendEvent(value);
		
		return true;
	}
	
	// Always appends value
	public void appendValue(String value)
	{
		synchronized(this)
		{
			if (_value == null)
			{
				_value = new ArrayList(INITIAL_NUM_VALUES);
			}
			_value.add(value);
		}
		
		fireValueAppendEvent(value);		
	}

	public int findValue(String to_find, boolean case_sensitive)
	{
		synchronized(this)
		{
			return StringUtils.findString(to_find, _value, case_sensitive);
		}
	}
	
	public boolean removeValue(String value, boolean case_sensitive)
	{
		int index = -1;
		
		synchronized(this)
		{
			index = StringUtils.findString(value, _value, case_sensitive);
			if (index < 0)
			{
				return false;
			}
			_value.remove(index);
			// Dropping back to null keeps the rule that a field with no values holds null.
			if (_value.isEmpty())
			{
				_value = null;
			}
		}
		
		// The index is where the value sat before removal.
		fireValueRemoveEvent(index, value);
		
		return true;
	}
		
	public boolean removeValue(int index)
	{		
		String value = null;
		
		synchronized(this)
		{
			if (_value == null)
			{
				// Throw the exception
				throw new IndexOutOfBoundsException(new StringBuffer("Index: ")
					.append(index).append(", Size: 0").toString());
			}
			value = (String) _value.remove(index);		
			if (_value.isEmpty())
			{
				_value = null;
			}
		}
		
		fireValueRemoveEvent(index, value);
		
		return true;
	}
		
	public boolean replaceValue(int index, String new_value)
	{
		String old_value = null;
		
		synchronized(this)
		{
			if (_value == null)
			{
				// Throw the exception
				throw new IndexOutOfBoundsException(new StringBuffer("Index: ")
					.append(index).append(", Size: 0").toString());
			}
			// An out-of-range index throws from set before any event fires.
			old_value = (String) _value.set(index, new_value);
		}
		
		fireValueReplaceEvent(index, old_value, new_value);
		
		return true;
	}
	
	public boolean replaceValue(String old_value, String new_value, boolean case_sensitive)
	{
		int index = -1;
		
		synchronized(this)
		{
			index = StringUtils.findString(old_value, _value, case_sensitive);
			if (index < 0)
			{
				return false;
			}
			// Only the first match is replaced. The event carries the caller's old_value, which
			// may differ in case from the stored string when case_sensitive is false.
			_value.set(index, new_value);
		}
		
		fireValueReplaceEvent(index, old_value, new_value);
		
		return true;
	}

	/**
	 * Register a listener to be notified any time the value of the field changes
	 */
	 public boolean addListener(MultiValuedStringFieldListener l)
	 {
	 	synchronized(this)
	 	{
	 		_value_listener_store = ListenerList.orDefault(_value_listener_store);
	 		return _value_listener_store.addListener(l);
	 	}
	 }

	 /**
	  * Stop receiving events about changes to the fields value
	  */
	 public boolean removeListener(MultiValuedStringFieldListener l)
	 {
	 	synchronized(this)
	 	{
		 	if (_value_listener_store != null)
		 	{
		 		return _value_listener_store.removeListener(l);
		 	}
		 	return false;
	 	}
	 }

	/**
	 * Fire a string set event to all our listeners
	 * @param old_values The values the field had before they were set
	 */
	public void fireValueSetEvent(List old_values)
	{
		Iterator it = null;
		synchronized(this)
		{
			if (_value_listener_store == null)
			{
				return;
			}
			// The iterator is taken under the lock, but listeners are called outside it.
			it = _value_listener_store.listenerIterator();
		}
		
		while(it.hasNext())
		{
			((MultiValuedStringFieldListener) it.next()).valuesSet(this, old_values);
		}
	}

	/**
	 * Fire a string replace event to all our listeners
	 * @param index The index of the value we replaced 
	 * @param old_value The value that we replaced in the field
	 * @param new_value The value that we replaced it with
	 */
	public void fireValueReplaceEvent(int index, String old_value, String new_value)
	{
		Iterator it = null;
		synchronized(this)
		{
			if (_value_listener_store == null)
			{
				return;
			}
			it = _value_listener_store.listenerIterator();
		}
		
		while(it.hasNext())
		{
			((MultiValuedStringFieldListener) it.next()).valueReplaced(this, index, old_value, new_value);
		}
	}

	/**
	 * Fire a string remove event to all our listeners
	 * @param index The index of the value we removed 
	 * @param old_value The value that we removed from the field
	 */
	public void fireValueRemoveEvent(int index, String old_value)
	{
		Iterator it = null;
		synchronized(this)
		{
			if (_value_listener_store == null)
			{
				return;
			}
			it = _value_listener_store.listenerIterator();
		}
		
		while(it.hasNext())
		{
			((MultiValuedStringFieldListener) it.next()).valueRemoved(this, index, old_value);
		}
	}

	/**
	 * Fire a string append event to all our listeners
	 * @param new_value The value that we appended to the field 
	 */
	public void fireValueAppendEvent(String new_value)
	{
		Iterator it = null;
		synchronized(this)
		{
			if (_value_listener_store == null)
			{
				return;
			}
			it = _value_listener_store.listenerIterator();
		}
		
		while(it.hasNext())
		{
			((MultiValuedStringFieldListener) it.next()).valueAppended(this, new_value);
		}
	}

	// ********** Private methods **********
	// Check that all the elements can be cast to strings
	private boolean valuesOK(List values)
	{
		if (values == null)
		{
			return true;
		}
		for (int i = 0; i < values.size(); i++)
		{
			Object obj = values.get(i);
			// Null elements are allowed. Only non-null, non-String objects fail.
			if (obj != null && (!(obj instanceof String)))
			{
				return false;
			}
		}
		return true;
	}
	
	private void setValuesHelper(List new_values)
	{
		synchronized(this)
		{
			// This stores the reference as given and fires nothing. Only copy uses it.
			_value = new_values;
		}
	}

	private void setUserObjectHelper(Object obj)
	{
		synchronized(this)
		{
			_user_obj = obj;
		}
	}

	// Member variables
	private transient ListenerList _value_listener_store;
	// The value is a list of strings, or null when there are no values.
	private List _value;
	private Object _user_obj;  // The object that uses this field
}

package com.obbera.fields;

import com.obbera.basic.ListenerStore;
import com.obbera.basic.Misc;
import com.obbera.basic.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The list is null when there are no properties. Listeners are called after the lock is released.
 */
public class PropertyListFieldImpl implements PropertyListField
{
	// The number of values we allocate the array to start with 
	protected static final int INITIAL_NUM_PROPS = 5;

	protected PropertyListFieldImpl()
	{
		super();
	}

	/** Copies the list of properties but does not clone the properties themselves.
	 The user object is just copied, changes to referenced object will effect both fields */
	public PropertyListField copy()
	{
		// No event fires, and the new field starts with no listeners.
		PropertyListFieldImpl plf = new PropertyListFieldImpl();
		plf.setPropsHelper(getProps());
		plf.setUserObjectHelper(getUserObject());
		return plf;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append("[PropertyListFieldImpl user-obj=");
		if(_user_obj == null)
		{
			sb.append("null");
		}
		else
		{
			sb.append(_user_obj.getClass().getName());
			sb.append('.');
			sb.append(_user_obj.hashCode());
		}
				
		sb.append(" props = ");
		sb.append(_props);
		
		sb.append(']');
		
		return sb.toString();
	}

	// ********** Methods from PropertyListField **********
	public int size()
	{
		synchronized(this)
		{
			if(_props == null)
			{
				return 0;
			}
			else
			{
				return _props.size();
			}
		}
	}
		
	public boolean isEmpty()
	{
		synchronized(this)
		{
			if(_props == null)
			{
				return true;
			}
			else
			{
				return _props.isEmpty();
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

	public List getProps()
	{
		synchronized(this)
		{
			return Misc.copyList(_props);
		}
	}
	
	/** Similar to getValues, returns a reference to the internal object,
	 * use with care!  For objects that are kept in collections where changes to this object might result
	 * in double storage or loss of the object (if you change the number in use_me then setValue) */
	public List getPropsDangerously()
	{
		synchronized(this)
		{
			return _props;
		}
	}

	public boolean setProps(List new_props)
	{
		// Check that all the elements can be cast to Properties
		if(!propsOK(new_props))
		{
			// Unlike string fields, null elements make the list invalid.
			return false;
		}
		
		List old_props = null;
		List copy_new_props = null;
		
		synchronized(this)
		{
			// Check for equality, according to definition of equality for a list (which is for each element, element.equals())
			if(new_props != null)
			{
				// Lists that are equal element by element count as no change, and so do two nulls. No
				// event fires in either case.
				if(new_props.equals(_props))
				{
					return false;
				}
			}
			else if(_props == null)
			{
				return false;
			}
			copy_new_props = Misc.copyList(new_props);
			if(_props_listener_store != null)
			{
				// Old props are captured only when a listener store exists.
				old_props = Misc.copyList(_props);
			}
			_props = copy_new_props;
		}
		
		firePropsSetEvent(old_props);
		
		return true;
	}

	// See interface for comments
  	public Property getProp(String attrib, boolean case_sensitive)
  	{
  		Property prop = null;
  		synchronized(this)
  		{
  			int index = noSyncFindProp(attrib, case_sensitive);
  			if(index < 0)  // Attribute not found
  			{
  				return null;
  			}
  			// This returns the stored Property itself. Changing it alters the list without firing
  			// any event.
  			prop = (Property) _props.get(index);
  		}
  		
  		return prop;
  	}
  	
  	// See interface for comments
  	public Object getPropValue(String attrib, boolean case_sensitive)
  	{
  		Property prop = getProp(attrib, case_sensitive);
  		if(prop == null)
  		{
  			return null; 	// No match
  		}
  		return prop.getValue();
  	}
  	
  	public boolean putProp(Property prop, boolean case_sensitive)
  	{
  		if(prop == null)
  		{
  			return false;
  		}

  		int index = -1;  		
  		Property match = null;
  		synchronized(this)
  		{
  			// The lookup uses prop's attribute. On a match, only the existing property's value
  			// changes and prop itself is not stored.
  			index = noSyncFindProp(prop.getAttribute(), case_sensitive);
  			if(index < 0)
  			{
  				if(_props == null)
  				{
  					_props = new ArrayList(INITIAL_NUM_PROPS);
  				}
  				// The caller's Property object goes into the list by reference.
  				_props.add(prop);
  			}
  			else
  			{
  				match = (Property) _props.get(index);
  			}
  		}

  		if(index < 0)
  		{
  			firePropAddedEvent(prop);
  			return true;
  		}
  		else
  		{
  			Property old_prop = null;
  			Object value = prop.getValue();
  			// An equal value, including null against null, means no change and no event.
  			if((value != null && value.equals(match.getValue())) || (value == null && match.getValue() == null))
  			{
  				return false;
  			}

  			// A snapshot is taken before the change so listeners get both versions. The same
  			// object stays in the list and is changed in place.
  			old_prop = match.copy();
  			match.setValue(value);
  			firePropChangedEvent(old_prop, match);
  			return true;
  		}
  	}
  	
  	/** @return Returns true if we made a change */
  	public boolean putProp(String attrib, Object value, boolean case_sensitive)
  	{
  		int index = -1;  		
  		Property prop = null;
  		Property match = null;
  		synchronized(this)
  		{
  			index = noSyncFindProp(attrib, case_sensitive);
  			if(index < 0)  // Attribute did not exist
  			{
  				if(_props == null)  	// No Props, create the array, the add() below makes it non-empty
  				{
  					_props = new ArrayList(INITIAL_NUM_PROPS);
  				}
  				// A new property is created only when no attribute matched.
  				prop = new PropertyImpl(attrib, value);
  				_props.add(prop);
  			}
  			else
  			{
  				match = (Property) _props.get(index);
  			}
  		}
  		
  		if(index < 0)  // Attribute did not exist
	  	{	
	  		firePropAddedEvent(prop);
			return true;
	  	}
	  	else
	  	{
	  		Property old_prop = null;
	  		if((value != null && value.equals(match.getValue())) || (value == null && match.getValue() == null))
	  		{
	  			return false;
	  		}

	  		old_prop = match.copy();
	  		match.setValue(value);
	  		firePropChangedEvent(old_prop, match);
	  		return true;
	  	}

	  }

	// See interface for comments
  	public Property removeProp(String attrib, boolean case_sensitive)
  	{
  		Property ret_property = null;
  		synchronized(this)
  		{
	  		int index = noSyncFindProp(attrib, case_sensitive);
	  		if(index < 0)
	  		{
	  			return null;// no match, object not removed
	  		}
	  		ret_property = (Property) _props.get(index);
	  		_props.remove(index);
	  		if(_props.isEmpty())
	  		{
	  			// Dropping back to null keeps the rule that an empty field holds null.
	  			_props = null;
	  		}
  		}
  		
  		// The event fires outside the lock with the removed object.
  		firePropRemovedEvent(ret_property);

  		return ret_property;
  	}
  	
    /**
     * Get a particular property from the list by its value.
     * Uses the equals() method to compare the objects.
     *
     * This searches the _props until it finds an object that equals (not ==) that of val.
     * If val is null then search for object that pos_match is null
     */    
    public Property findValue(Object val)
    {
    	Property prop = null;
    	synchronized(this)
    	{
    		int index = noSyncFindValue(val);
    		if(index < 0)
    		{
    			return null;
    		}
    		prop = (Property) _props.get(index);
    	}
    	
    	return prop;

    } // end findValue() 

    /**
     * @return The index of the property whose attribute matched, -1 if none matched
     */    
    protected int noSyncFindProp(String attrib, boolean case_sensitive)
    {
        if(_props != null)
        {
            for(int i = 0; i < _props.size(); i++)
            {
            	Property prop = (Property) _props.get(i);
                if(StringUtils.stringEqual(attrib, prop.getAttribute(), case_sensitive))
                {
                    // The first match in list order wins, so later duplicates of an attribute are
                    // never found.
                    return i; // match
                }
        	}
        }
        return -1; // no match
    }

    /**
     * @return The index of the property whose value matched, -1 if none matched
     */    
    protected int noSyncFindValue(Object val)
    {
        if(_props != null)
        {
            for(int i = 0; i < _props.size(); i++)
            {
	            Property prop = (Property) _props.get(i);
	            Object pos_match = prop.getValue();
                // A null val matches a property whose value is null.
                if((val != null && val.equals(pos_match)) || (val == null && pos_match == null))
                {
                    return i; // match
                }
        	}
        }
        return -1; // no match
    }

 
  	public boolean addListener(PropertyListFieldListener l)
 	{
 		synchronized(this)
 		{
 			_props_listener_store = ListenerStore.setupListenerStoreWhenNecessary(_props_listener_store);
 			return _props_listener_store.addListener(l);
 		}
 	}

  	public boolean removeListener(PropertyListFieldListener l)
 	{
 		synchronized(this)
 		{
	 		if(_props_listener_store != null)
	 		{
	 			return _props_listener_store.removeListener(l);
	 		}
	 		return false;
 		}
 	}

	/**
	 * Fire a props set event to all our listeners
	 * @param old_props The properties the field had before they were set
	 */
	public void firePropsSetEvent(List old_props)
	{
		Iterator it = null;
		synchronized(this)
		{
			if(_props_listener_store == null)
			{
				return;
			}
			it = _props_listener_store.iterator();
		}
		
		while(it.hasNext())
		{
			((PropertyListFieldListener) it.next()).propsSet(this, old_props);
		}
	}
	
	/** Returns true if we actually ended up firing */
	public boolean firePropChangedEvent(Property old_property, Property new_property)
	{
		// A null argument returns false without calling any listener.
		if(old_property == null || new_property == null) {
			return false;
		}

		Iterator it = null;
		synchronized(this)
		{
		
		   if(_props_listener_store == null)
		   {
		   	return false;
		   }
		   it = _props_listener_store.iterator();
		}
		
		while(it.hasNext())
		{
			((PropertyListFieldListener) it.next()).propChanged(this, old_property, new_property);
		}
		
		return true;
	}
	
	/** Returns true if we actually ended up firing */
	public boolean firePropAddedEvent(Property new_property)
	{
		if(new_property == null) {
			return false;
		}

		Iterator it = null;
		synchronized(this)
		{
			if(_props_listener_store == null)
			{
				return false;
			}
			it = _props_listener_store.iterator();
		}
		
		while(it.hasNext())
		{
			((PropertyListFieldListener) it.next()).propAdded(this, new_property);
		}
		
		return true;
	}

	/** Returns true if we actually ended up firing */
	public boolean firePropRemovedEvent(Property old_property)
	{
		if(old_property == null) {
			return false;
		}

		Iterator it = null;
		synchronized(this)
		{
			if(_props_listener_store == null)
			{
				return false;
			}
			it = _props_listener_store.iterator();
		}
		
		while(it.hasNext())
		{
			((PropertyListFieldListener) it.next()).propRemoved(this, old_property);
		}
		
		return true;
	}
	
	// ********** Private methods **********
	// Check that all the elements can be cast to Properties
	private boolean propsOK(List props)
	{
		if (props == null)
		{
			return true;
		}
		for (int i = 0; i < props.size(); i++)
		{
			Object obj = props.get(i);
			if ((obj == null) || (!(obj instanceof Property)))
			{
				return false;
			}
		}
		return true;
	}
	
	private void setPropsHelper(List new_props)
	{
		synchronized(this)
		{
			// This stores the reference as given, with no checks or events. Only copy uses it.
			_props = new_props;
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
	private transient ListenerStore _props_listener_store;	
	// The value is a list of properties, or null when there are no properties
	private List _props;
	private Object _user_obj;  // The object that uses this field
}

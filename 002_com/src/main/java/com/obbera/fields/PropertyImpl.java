package com.obbera.fields;

import com.obbera.basic.StringUtils;

/**
 * This class implements the Property class with the ability to copy, compare, query hash codes and output as string.
 * 
 */
public class PropertyImpl implements Property
{
    /**
     * The int argument is ignored. The result is initialized with a null attribute and null value.
     */
    protected PropertyImpl(int dummy)
    {
    	this();
        initializeNoSync(null, null);
    }

    protected PropertyImpl(String attribute, Object value)
    {
    	this();
    	initializeNoSync(attribute, value);
    }
    
    public  Property copy()
    {
    	return new PropertyImpl(getAttribute(), getValue());
    }

    /**
     * This leaves the object uninitialized. initialize must run exactly once before any accessor,
     * or they throw IllegalStateException.
     */
    protected PropertyImpl()
	{
		super();
	}
 	
    protected final void initialize(String attribute, Object value)
    {
    	synchronized(this)
    	{
	    	initializeNoSync(attribute, value);
    	}
    }
    
    /**
     * This has no lock, so it is only for constructors, where no other thread can see the object
     * yet.
     */
    private final void initializeNoSync(String attribute, Object value)
    {
    	if (_initialized)
    	{
    		throw new IllegalStateException("Attempted to initialize more than once!");
    	}
    	_attribute = attribute;
        _value = value;
        _initialized = true;
    }
    
    private void ensureInit() throws IllegalStateException
    {
    	if (!_initialized)
    	{
    		throw new IllegalStateException("Attempting access before this object is initialized!");
    	}
    }
    
    // ********** From Comparable interface **********
    // Compares only attribute and value.  Objects need to implement comparable interface.
	// If objects don't both implement comparable then you use the hash code
	public int compareTo(Object o)
	{
		// Any argument that is not a PropertyImpl throws ClassCastException.
		PropertyImpl other = (PropertyImpl) o;	// blow up if this is some other class
		
		String other_attrib = other.getAttribute();
		String my_attrib = getAttribute();
		// A null attribute sorts before any non-null one, and two nulls tie.
		if (my_attrib == null)
		{
			if (other_attrib == null)
			{
				return 0;
			}
			else
			{
				return -1;
			}
		}
		else
		{
			if (other_attrib == null)
			{
				return 1;
			}
		}
		
		int ret_val = my_attrib.compareTo(other_attrib);
		if (ret_val != 0)
		{
			return ret_val;
		}
		
		// Attribs are equal, now check values
		Object other_value = other.getValue();
		Object my_value = getValue();
		if (my_value == null)
		{
			if (other_value == null)
			{
				return  0;
			}
			else
			{
				return -1;
			}
		}
		else
		{
			if (other_value == null)
			{
				return 1;
			}
		}

		// Compare based on value 
		if ((my_value instanceof Comparable) && (other_value instanceof Comparable))
		{
			// If the value types differ, the value's own compareTo may throw ClassCastException,
			// for example a String against an Integer.
			return ((Comparable) my_value).compareTo(other_value);
		}
		else
		{
			// Falls back to the hash code order. For example, hashes 10 and 3 give 1, so this
			// one sorts after.
			return Integer.compare(my_value.hashCode(), other_value.hashCode());
		}
	}

    /**
     * Does an equality test based on full string equality of the attributes (case sensitive)
     * Two properties are equal if both the property values and the 
     * attributes are both equals() on the property values.
     */
    public boolean equals(Object o)
    {
    	// Identity needs no field reads, so it takes no locks.
    	if (o == this)  // do not have to grab monitor lock in this case
    	{
    		return true;
    	}
    
        // Any Property implementation can be equal, not only a PropertyImpl.
        if(!(o instanceof Property))
        {
            return false;
        }
        Property other = (Property) o;

		String other_attrib = other.getAttribute();
		String my_attrib = getAttribute();       
        if (!StringUtils.stringEqual(my_attrib, other_attrib, true))
        {
            return false;
        }

        // getAttribute above has already thrown if this object is uninitialized, so the unchecked
        // read here is reached only after initialization.
        Object my_value = getValueHelper();
        Object other_value = other.getValue();
        if(my_value == null)
        {
            if(other_value != null)
            {
                return false;
            }
        }
        else if(!my_value.equals(other_value))
        {
            return false;
        }
        
        return true;
    }

    /**
     * Returns a hash code value for the entire object 
     */
    public int hashCode()
    {
        Object value = null;
        String attrib = null;
        synchronized(this)
        {
        	ensureInit();
	        value = _value;
	        attrib = _attribute;        	
        }

        // With a null attribute and a null value, the result is 37*17=629, then 629*37=23273.
        int hash = 17;
        int attrib_hash = 0;
        int value_hash = 0;
        if(attrib != null)
        {
            attrib_hash = attrib.hashCode();
        }
        if(value != null)
        {
            value_hash = value.hashCode();
        }
        hash = (37 * hash) + attrib_hash;
        hash = (37 * hash) + value_hash;
        return hash;
    }

    /**
     * This reads the fields without the lock or an init check, so it never throws
     * IllegalStateException.
     */
    public String toString()
    {
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("[Property attribute=\"");
    	sb.append(_attribute);
    	sb.append("\" value=");
    	if (_value instanceof String)
    	{
    		sb.append("\"");
    		sb.append(_value);
    		sb.append("\"");
    	}
    	else if (_value == null || (_value instanceof Integer) || (_value instanceof Double) 
    		|| (_value instanceof Long) || (_value instanceof Float))
    	{
    		sb.append(_value);
    	}
    	else
    	{
	    	sb.append(_value.getClass().getName());
	    	sb.append('.');
	    	sb.append(_value.hashCode());
    	}
      	sb.append(']');
    	
    	return sb.toString();
    }
    
    // ********** From Property interface **********
	/** Get the plain text name of the attribute */
	public String getAttribute()
	{
		synchronized(this)
		{
			ensureInit();
			return _attribute;
		}
	}

	/** Set the plain text name of the attribute */
	public void setAttribute(String new_attribute)
	{
		synchronized(this)
		{
			ensureInit();
			_attribute = new_attribute;
		}
	}
		
	/** Can be string, integer, double, etc. and possibly can even be null */
	public Object getValue()
	{
		synchronized(this)
		{
			ensureInit();
			return _value;
		}
	}
	
	/** The value can be a string, integer, double, etc. or it can even be null */
	public void setValue(Object new_value)
	{
		synchronized(this)
		{
			ensureInit();
			_value = new_value;
		}
	}

		
	// ********** Private methods **********
	private Object getValueHelper()
	{
		synchronized(this)
		{
			return _value;
		}
	}
	
	// Member variables
	private String _attribute;
	// The object can be a string, integer, double, etc. or it can even be null
    private Object _value;
    private boolean _initialized = false;	// Starts off false, the first initialization makes it true
}

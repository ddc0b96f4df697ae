package com.obbera.fields;

/**
 * A property is a generic (attribute, value) pair.
 * 
 */
public interface Property extends Comparable
{
	/** Strings are immutable, so no reason to clone these */
	public Property copy();
	
	/** Get the plain text name of the attribute */
	public String getAttribute();
	/** Set the plain text name of the attribute */
	public void setAttribute(String attribute);
	
	/** Can be string, integer, double, etc. and possibly can even be null */
	public Object getValue();
	/** The value can be a string, integer, double, etc. or it can even be null */
	public void setValue(Object new_value);
}

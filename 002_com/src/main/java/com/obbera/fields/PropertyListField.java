package com.obbera.fields;

import java.util.List;

/** This class stores a list of properties. */
public interface PropertyListField
{
  	/**
  	 * The copy shares the Property objects with this field.
  	 */
  	public PropertyListField copy();
  	public int size();
  	public boolean isEmpty();
  	public Object getUserObject();
  	public void setUserObject(Object obj);
  	
  	/** Return a copy of the properties list */
  	public List getProps();
  	/** Use with extreme caution, use setProps if possible 
  	Similar to getValues, returns a reference to the internal object,
  	 use with care!  For objects that are kept in collections where changes to this object might result
  	 in double storage or loss of the object (if you change the number in use_me then setValue)*/
  	public List getPropsDangerously();
  	/**
  	 * Returns false when an element is not a Property, or when the new list equals the current
  	 * one.
  	 */
  	public boolean setProps(List values);

  	/**
  	 * Get a particular property from the list,
  	 * find the property using the user specified attribute.
  	 * @return The matching property, null if none matched
  	 */
  	public Property getProp(String attrib, boolean case_sensitive);
  	/**
  	 * Returns null both when no property matches and when the match holds a null value.
  	 */
  	public Object getPropValue(String attrib, boolean case_sensitive);
  	
  	/**
  	 * Add a new property with this attribute and value or replace the value of the existing property that has this
  	 * attribute.
  	 * @param attrib The attribute to use when looking for correct position, and also when creating a new 
  	 * property if none matched attrib
  	 * @param this_value The value to place in the new or existing property.
  	 * @return Returns true if we actually made a change.
  	 */
  	public boolean putProp(Property prop, boolean case_sensitive);
  	/**
  	 * Returns false when a property with this attribute already holds an equal value. Nothing
  	 * changes and no event fires.
  	 */
  	public boolean putProp(String attrib, Object this_value, boolean case_sensitive);
  	
  	/**
  	 * Get a particular property from the list,
  	 * find the property using the user specified attribute.
  	 * Unlike getProp this removes the prop from the list.
  	 * @return Returns the property we removed from the list, null if none existed
  	 */
  	public Property removeProp(String attrib, boolean case_sensitive);
  	
  	/**
  	 * Get a particular property from the list by its value.
  	 * Uses the equals() method to compare the objects.
  	 * @return The matching property, null if none matched
  	 */
  	public Property findValue(Object val);

    /**
     * Register a listener to be notified whenever the props are modified or set.
     */
	 public boolean addListener(PropertyListFieldListener l);

    /**
     * Stop receiving events about changes to the props 
     */
	 public boolean removeListener(PropertyListFieldListener l);

	/**
	 * These are for the owner of this property list to call, this can come from an
	 * outside source as well as an internal one.
	 */
	public void firePropsSetEvent(List old_props);
	/**
	 * These return false, without notifying, for a null argument or when no listener is
	 * registered.
	 */
	public boolean firePropChangedEvent(Property old_property, Property new_property);
	public boolean firePropAddedEvent(Property new_property);
	public boolean firePropRemovedEvent(Property old_property);
}

package com.obbera.fields;

/**
 * This class stores a string value and updates its listeners when the value changes.
 *
 */
public interface StringField
{
  	/** Strings are immutable */
  	public StringField copy();
  	public Object getUserObject();
  	public void setUserObject(Object obj);
  	
  	/** Returns a reference to the value of the string */
  	public String getValue();
  	public void setValue(String value);

	/**
	 * Register a listener to be notified any time the value of the field changes
	 */
	 public boolean addListener(StringFieldListener l);

	 /**
	  * Stop receiving events about changes to the fields value
	  */
	 public boolean removeListener(StringFieldListener l);

	/**
	 * Fire a string change event to all our listeners with this value
	 * @param new_value The new string that this field is changing to
	 */
	public void fireValueChangedEvent(String new_value);
}

package com.obbera.fields;

import java.util.EventListener;
import java.util.List;

/**
 * This is the kind of listener that gets notifed anytime something changes in a MultiValuedStringField.
 * Note that all of the methods in this listener are executed outside of any monitor locks so you can
 * use them as regular callbacks without worrying about deadlocking.
 */
public interface MultiValuedStringFieldListener extends EventListener
{
	/** Only one of the remove events, valueRemoved or valuesSet, will be called, depending on how 
	 the values are removed */
  	public void valueRemoved(MultiValuedStringField fld, int index, String old_value);
  	
  	/**
  	 * This runs after the new values are stored, so old_values is the only view of the previous
  	 * list. It may be null.
  	 */
  	public void valuesSet(MultiValuedStringField fld, List old_values);
  	public void valueReplaced(MultiValuedStringField fld, int index, String old_value, String new_value);
  	/**
  	 * This is not called when the case-flag appendValue rejects a duplicate.
  	 */
  	public void valueAppended(MultiValuedStringField fld, String new_value);
}

package com.obbera.fields;

import java.util.EventListener;
import java.util.List;

/**
 * This is the kind of listener that gets notifed anytime something changes in a PropertyListField.
 * Note that all of the methods in this listener are executed outside of any monitor locks so you can
 * use them as regular callbacks without worrying about deadlocking.
 */
public interface PropertyListFieldListener extends EventListener
{
	/**
	 * notifies listeners that an existing property was changed.
	 * @param obj the object where the change occured
	 * @param old_property the old version of the property that changed 
	 * @param new_property the new version of the property that changed, effectively what changed
	 */
	public void propChanged(PropertyListField obj, Property old_property, Property new_property);
	
	/**
	 * notifies listeners that a new property was added to the list.
	 * @param obj the object where the change occured
	 * @param new_property the property that was added.
	 */
	public void propAdded(PropertyListField obj, Property new_property);
	
	/**
	 * notifies listeners that a property was removed from the list.
	 * @param obj the object where the change occured
	 * @param old_property the property that was removed.
	 */
	public void propRemoved(PropertyListField obj, Property old_property);
	
	/**
	 * notifies listeners that a complete re-set of the properties has occured.
	 */
	public void propsSet(PropertyListField obj, List old_props);
}

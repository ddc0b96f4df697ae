package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.event.ChangeKind;
import com.telvizo.labs.alfa.event.ElementKind;

/** 
 * This is an internal interface that also extends the public <code>AlfaType</code> 
 * interface in order to allow this class to notify ALFA's facilities of
 * changes in state, including thrown ALFAEvents. IT IS INTERNAL TO THE 
 * ALFA IMPLEMENTATION AND IS NOT SUPPORTED FOR USE OUTSIDE OF THE ALFA CODE.
 * 
 */
public abstract interface PersistentInternal extends AlfaType, Deleteable, Connectable {
	
	/** Set the state */
	public abstract void setState(ObjectState state);
	
	/** Set the UUID of this AlfaObject. */
	public abstract void setUUID(String uuid);
	
	/** Fire off a change event */
	public abstract void fireChangeEvent(ElementKind elementKind, ChangeKind changeKind, Object object);

	/** Send an event to stakeholders when an object is deleted. */
	public abstract void fireDeleteEvent();
	
	/** Send an event to stakeholders when an object becomes dirty. */
	public abstract void fireDirtyEvent();
	
	/** Fires an event when a restored or copied Persistent becomes READY. */
	public abstract void fireNewPersistentEvent();
}

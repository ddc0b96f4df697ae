package com.obbera.basic;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;

import com.obbera.gui.StatusLog;

/**
   A utility for maintaining lists of Listeners.
 */
public class ListenerList   {
    /**
     * Every access locks this list. It is transient, so listeners are not serialized.
     */
    private final transient List /*<EventListener>*/ listeners = new ArrayList/*<EventListener>*/(3);
    
    /**
                      Adds a single instance of the listener if not already instantiated,
		      so callers need not worry about checking for existence beforehand.
       @param   listener an EventListener.
       @return  true if the listener is added, or false if the listener is null or was
                previously added.
     */
    public final boolean addListener(EventListener listener) {
	// Null is rejected before locking and only logged, never thrown.
	if (listener == null) {
	    StatusLog.log("Warning: attempted to add a null EventListener! Ignoring.");
	    return false;
	}
        synchronized(listeners) {
	    // contains uses equals, so an equal but distinct listener counts as already added.
	    if (listeners.contains(listener)) {
		return false;
	    }
	    listeners.add(listener);
	}
	return true;
    }
    
    /**
                      Removes one listener so callers need not worry about
		      its existence beforehand if they are only wanting
		      to ensure that a listener is removed.
       @param   listener and EventListener.
       @return  true if the listener was removed, otherwise false (a message is
                logged to StatusLog if the listener was never added).
     */
    public final boolean removeListener(EventListener listener) {
        boolean ret = true;
	if (listener == null) {
	    ret= false;
	} else {
	    synchronized(listeners) {
		// Removes the first equal entry. addListener keeps entries unique, so at most one is
		// there.
		ret = listeners.remove(listener);
		if (!ret) {
		    StatusLog.log("Warning: attempted to remove Listener " + listener + " which was never added.");
		}
	    }
	}
	return ret;       
    }
    
    /**
       Forgets all listeners at once.
     */
    public final void clear() {
        synchronized(listeners) {
            listeners.clear();
        }
    }

    /**
       Get the listeners as a List.  This method is synchronized.
       @return the event listeners which is a copy of the internal List.
     */
    public final List getListeners() {
        List ret = null;
        synchronized(listeners) {
            // A snapshot taken under the lock lets callers fire events while listeners are added
            // or removed.
            ret = ObjectUtils.copyList(listeners);
        } 
        return ret;
    }
    
    /**
       Queries if any listeners have been added to this object.
       @return  true if there are listeners, false otherwise.
     */
    public final boolean hasListeners() {
	synchronized(listeners) {
	    return (listeners.isEmpty() == false);
	}
    }   
    
    /**
                      A convenience for allocating ListenerLists only when needed.
		      @param  l if l is non-null, this is returned, otherwise a new (empty)
		              ListenerList is returned.
		      @return a non-null ListenerList.
     */
    public static final ListenerList orDefault(ListenerList l) {
	// Allows lazy fields: l = ListenerList.orDefault(l) allocates only on first use.
	if (l == null) {
	    l = new ListenerList();
	}
	return l;
    }
    
    /**
      A getter for an iterator over the internal listener list. The Iterator
      is obtained while holding the lock on the underlying List<EventListener>.
      @return a listener Iterator.
     */
    public final Iterator listenerIterator() {
        synchronized (listeners) {
            // The lock is released on return, so iterating is not guarded against concurrent
            // changes; getListeners gives a snapshot instead.
            return listeners.iterator();
        }
    }    
 
}

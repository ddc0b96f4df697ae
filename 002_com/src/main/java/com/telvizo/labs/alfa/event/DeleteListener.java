package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.Persistent;

import java.util.EventListener;

/** Listens for a Persistent object's {@link Persistent#delete()} operation, which indicates
 * the object is being permanently destroyed.  Any references to the object should not be used
 * after this event.
 * @see Persistent#addDeleteListener(DeleteListener)
 * @see Persistent#removeDeleteListener(DeleteListener)
 */
public interface DeleteListener extends EventListener {

    /** Called to indicate that the specified Persistent object has been deleted, and any
     * references to it should be released.
     * @param obj the Persistent object being deleted
     */
    public void objectDestroyed(Persistent obj);
    
}

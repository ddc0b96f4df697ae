package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.Persistent;

import java.util.EventListener;

/** Listens for the dirty property of a Persistent object changing.
 * @see Persistent#addDirtyListener(DirtyListener)
 * @see Persistent#removeDirtyListener(DirtyListener)
 */
public interface DirtyListener extends EventListener {

    /** Called to indicate that the specified Persistent object's dirty property has changed.
     * @param obj the Persistent object whose dirty property changed
     * @see Persistent#setDirty(boolean)
     */
    public void dirtyStateChanged(Persistent obj);
    
}

package com.telvizo.labs.alfa.event;

import java.util.EventListener;

/** Listens for a change in whether any Persistent object in an application is dirty.
 * @see AlfaManager#addAnyDirtyListener(AnyDirtyListener)
 * @see AlfaManager#removeAnyDirtyListener(AnyDirtyListener)
 */
public interface AnyDirtyListener extends EventListener {

    /** Called to indicate that the overall dirty state of the ALFA space has changed.
     * @param isAnyDirty true if there are any dirty Persistent objects in an application, else false
     * @see Persistent#setDirty(boolean)
     */
    public void dirtyALFAStateChanged(boolean isAnyDirty);
    
}

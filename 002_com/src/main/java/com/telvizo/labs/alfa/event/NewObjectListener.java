package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.Persistent;

import java.util.EventListener;

/** Listens for the creation of a new Persistent object.  This notification can be used for
 * acquiring references to Persistent objects as they are discovered during file loading,
 * or creation or cloning of a complicated composite object.
 * @see AlfaFactory#addNewAObjListener(NewObjectListener)
 * @see AlfaFactory#removeNewAObjListener(NewObjectListener)
 */
public interface NewObjectListener extends EventListener {

    /** Called to indicate that a new Persistent object has been created, and should be processed.
     * @param obj the Persistent object being created
     */
    public void objectCreated(Persistent obj);
    
}

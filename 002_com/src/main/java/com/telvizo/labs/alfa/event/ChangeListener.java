package com.telvizo.labs.alfa.event;

import java.util.EventListener;

/** Listens for changes to a Persistent object, such as when a {@link Concept} has a new name
 * assigned, or a {@link Relation} has a new Role added to it.
 * @see Persistent#addChangeListener(ChangeListener)
 * @see Persistent#removeChangeListener(ChangeListener)
 */
public interface ChangeListener extends EventListener {

    /** Called to indicate an {@link EventNote} has occurred.
     * @param note the data to propagate to interested observers
     */
    public void objectChanged(EventNote note);
    
}

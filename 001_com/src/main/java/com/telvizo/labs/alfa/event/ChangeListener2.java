/*
 * Callback invoked with a ChangeEvent2 that describes each fired change.
 */
package com.telvizo.labs.alfa.event;

public
interface ChangeListener2 extends java.util.EventListener {
    public void eventFired(ChangeEvent2 e);
}//end ChangeListener2

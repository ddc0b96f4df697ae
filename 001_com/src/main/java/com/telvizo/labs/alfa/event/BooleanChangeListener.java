/*
 * Listener callback that receives the new boolean state on each notification.
 */
package com.telvizo.labs.alfa.event;

public
interface BooleanChangeListener extends java.util.EventListener {
    public void valueChanged(boolean state);
}//end BooleanChangeListener

/*
 * Callback handed the AlfaType object when one is reported as destroyed.
 */
package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.AlfaType;

public
interface ObjectDestroyedListener extends java.util.EventListener {
    public void objectDestroyed (AlfaType object);
}//ObjectDestroyedListener

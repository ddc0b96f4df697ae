/*
 * Callback handed the AlfaType object when one is reported as created.
 */
package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.AlfaType;

public
interface ObjectCreatedListener extends java.util.EventListener {
    public void objectCreated (AlfaType object);
}//end ObjectCreatedListener

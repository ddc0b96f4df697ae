/*
 * Callback handed the AlfaType object when one is reported as modified.
 */
package com.telvizo.labs.alfa.event;

import com.telvizo.labs.alfa.AlfaType;

public
interface ObjectModifiedListener extends java.util.EventListener {
    public void objectModified (AlfaType object);
}//end ObjectModifiedListener

/*
 * Receives a string event; listeners are registered on PanelModel or SearchWindow.
 */
package com.telvizo.labs.litsearch.event;

import java.util.EventListener;

public interface MessageListener extends EventListener {
    void onMessage(String eventType);
}

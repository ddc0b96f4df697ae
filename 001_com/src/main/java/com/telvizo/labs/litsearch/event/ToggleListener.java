/*
 * Receives a boolean toggle; listeners are registered through SearchOptions.addToggleListener.
 */
package com.telvizo.labs.litsearch.event;

import java.util.EventListener;

public interface ToggleListener extends EventListener {
    void onToggle(boolean selected);
}

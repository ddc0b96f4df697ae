/*
 * Receives a boolean flag change; listeners are registered through SearchOptions.addFlagListener.
 */
package com.telvizo.labs.litsearch.event;

import java.util.EventListener;

public interface FlagListener extends EventListener {
    void onFlagChanged(boolean active);
}

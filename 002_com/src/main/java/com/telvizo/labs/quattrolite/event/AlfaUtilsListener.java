package com.telvizo.labs.quattrolite.event;

import java.util.EventListener;

/**
 * Receives progress reports; each call carries a status message with current and total counts.
 */
public interface AlfaUtilsListener extends EventListener {

    /**
     * Reports a status message together with progress values.
     *
     * @param status the status message
     * @param current the current progress value
     * @param total the total progress value
     */
    public void alfaUtilsStatusUpdate(String status, int current, int total);
}

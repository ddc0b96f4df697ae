/*
 * Callback interface for events from a sentence window, passing the window, a qualifier object,
 * its source info and two strings for the sub-event and its details.
 */
package com.telvizo.labs.quattrolite.event;

import com.telvizo.labs.quattrolite.gui.SentenceWindow;
import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.util.EventListener;

public interface PanelEventListener extends EventListener
{
    void onPanelEvent(SentenceWindow eventSource,
                      Object eventQualifier,
                      SourceInfo source,
                      String eventSubId,
                      String eventInfo);
}

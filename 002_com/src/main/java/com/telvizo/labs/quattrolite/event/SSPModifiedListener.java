/*
 * Listener interface through which deletion of a sentence from a SentenceSourcePanel is reported,
 * with its TextSourceInfo, name and source label.
 */
package com.telvizo.labs.quattrolite.event;

import com.telvizo.labs.quattrolite.gui.SentenceSourcePanel;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;

import java.util.EventListener;

public interface SSPModifiedListener extends EventListener {

    public void sentenceDeleted(SentenceSourcePanel ssp, Object sentence, TextSourceInfo tsi,
                                String sentence_name, String source_label);
}

/*
 * On the end of the name tag in pass 2, stores the tag's text body as a property of the object
 * being read. The key is the current tag's own name, taken from stack item 0. Pass 1 does nothing.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

/**
 * Handles the name of the AlfaObject tag
 *
 */
class ParseXMLALFAData$NameableNameInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String asName = parser.getStackItem(0).getName();
        // The body is stored as it is, so an empty tag stores an empty string.
        ParseXMLALFAData.getPropertyListOf(parser).setProperty(asName, (Object)body.toString(), true);
    }

    private ParseXMLALFAData$NameableNameInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$NameableNameInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

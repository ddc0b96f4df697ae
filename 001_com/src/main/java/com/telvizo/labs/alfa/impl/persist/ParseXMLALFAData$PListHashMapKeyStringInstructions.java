/*
 * On pass 2, stores the text body of a String tag inside hash_key as the auxiliary object of the
 * HashMap monitor two levels up. The following hash_value handler takes it as the map key. A later
 * key replaces an earlier one, so each key must be followed by its value before the next key.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

/**
 * HashMap key is a string
 *
 */
class ParseXMLALFAData$PListHashMapKeyStringInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        parser.setAuxObjectInStack(2, body.toString());
    }

    private ParseXMLALFAData$PListHashMapKeyStringInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapKeyStringInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

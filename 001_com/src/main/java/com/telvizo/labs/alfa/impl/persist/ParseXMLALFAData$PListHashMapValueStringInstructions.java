/*
 * On pass 2, puts the text body of a String tag inside hash_value into the map owned by the
 * HashMap monitor two levels up. The entry's key is that monitor's auxiliary object, set by the
 * preceding hash_key handler. An empty tag stores an empty string.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;
import java.util.HashMap;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListHashMapValueStringInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        HashMap restoredHashMap;
        restoredHashMap = (HashMap)parser.getObjectInStack(2);
        restoredHashMap.put(parser.getAuxObjectInStack(2), (Object)body.toString());
    }

    private ParseXMLALFAData$PListHashMapValueStringInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapValueStringInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

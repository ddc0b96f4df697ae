/*
 * On pass 2, appends the text body of a String tag to the list owned by the enclosing hash_value
 * List monitor. That list is already the map's value, so the entry grows in place.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;
import java.util.List;

/**
 * <prop_name> is nested in a <[AObj]> tag, however <[AObj]> IS in HashMap BEFORE hash_value[AObj]
 *
 */
class ParseXMLALFAData$PListHashMapListValueStringInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        List parent;

        parent = (List)parser.getObjectInStack(1);
        // An empty String tag adds an empty string rather than being skipped.
        parent.add(body.toString());

    }

    private ParseXMLALFAData$PListHashMapListValueStringInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapListValueStringInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

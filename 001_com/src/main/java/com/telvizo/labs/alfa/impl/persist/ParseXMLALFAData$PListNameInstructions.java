package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

/**
 * A <prop_name> is ALWAYS a leaf in <proplist><prop_name/></proplist>
 *
 **/
class ParseXMLALFAData$PListNameInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        // Level 1 is the proplist tag, so the key sits next to the property list it names. Each
        // prop_name replaces the previous key.
        parser.setAuxObjectInStack(1, body.toString()); // kept as the key for the following prop_value

    }

    private ParseXMLALFAData$PListNameInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListNameInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

package com.telvizo.labs.alfa.impl.persist;

import com.obbera.fields.PropertyList;

import java.io.CharArrayWriter;

/**
 * Only used with the <prop_value> tag
 * Check for empty: must be an empty <prop_value/>
 */
class ParseXMLALFAData$PListValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        // Level 1 is the proplist tag. Only an empty body clears the property to null; otherwise
        // the value stored by a nested value tag is left untouched.
        PropertyList parent = (PropertyList)parser.getObjectInStack(1);
        String key = (String)parser.getAuxObjectInStack(1);
        if (body.toString().length() == 0) { // check for empty: must be an empty, explicit <prop_value/>
            parent.setProperty(key, null, true); // nuke what ever was there before!
        }

    }

    private ParseXMLALFAData$PListValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

/*
 * On pass 2, sets the text body of a String tag directly inside prop_value in the PropertyList two
 * levels up. The key is the one that the prop_name handler stored as that monitor's auxiliary
 * object. An empty String tag stores an empty string.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.obbera.fields.PropertyList;

import java.io.CharArrayWriter;

/**
 * <prop_name> is nested either in a <[AObj]> tag or a <List>
 *
 */
class ParseXMLALFAData$PListStringValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        String key = (String)parser.getAuxObjectInStack(2);
        PropertyList parent = (PropertyList)parser.getObjectInStack(2);
        parent.setProperty(key, (Object)body.toString(), true);
    }

    private ParseXMLALFAData$PListStringValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListStringValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

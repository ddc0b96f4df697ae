/*
 * On pass 2, appends the text body of a String tag to the list owned by the enclosing List
 * monitor. It then stores that list again in the PropertyList three levels up, under the key that
 * prop_name left as that monitor's auxiliary object. An empty String tag adds an empty string.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.obbera.fields.PropertyList;

import java.io.CharArrayWriter;
import java.util.List;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListListStringValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        List asList;
        PropertyList parent = (PropertyList)parser.getObjectInStack(3);
        String key = (String)parser.getAuxObjectInStack(3);
        asList = (List)parser.getObjectInStack(1);
        asList.add(body.toString());
        // Storing the same list again keeps the property bound to the growing list.
        parent.setProperty(key, asList, true);
    }

    private ParseXMLALFAData$PListListStringValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListListStringValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

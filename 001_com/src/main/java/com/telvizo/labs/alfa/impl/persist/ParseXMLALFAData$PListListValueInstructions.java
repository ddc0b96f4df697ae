package com.telvizo.labs.alfa.impl.persist;

import com.obbera.fields.PropertyList;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListListValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        List asList;
        // Level 2 is the proplist tag, which holds the property list and the key set by prop_name.
        // The list is stored now, still empty, and the element handlers nested inside fill it.
        PropertyList parent = (PropertyList)parser.getObjectInStack(2);
        String key = (String)parser.getAuxObjectInStack(2);
        asList = new ArrayList();
        caller.setMyObject(asList); // appended items to this list as long as we are inside the tag...
        parent.setProperty(key, asList, true);
    }

    private ParseXMLALFAData$PListListValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListListValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

package com.telvizo.labs.alfa.impl.persist;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag, however <[AObj]> IS in HashMap BEFORE hash_value
 *
 */
class ParseXMLALFAData$PListHashMapListValueInstructions extends XMLParseInstructionsAdapter {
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
        // Level 2 is the HashMap tag, which holds both the map and the key parked by the preceding
        // hash_key. The list goes into the map now, still empty, and the element handlers fill it.
        HashMap parent = (HashMap)parser.getObjectInStack(2);
        Object key = parser.getAuxObjectInStack(2);

        asList = new ArrayList();
        caller.setMyObject(asList); // appended items to this list as long as we are inside the tag...
        parent.put(key, asList);

    }

    private ParseXMLALFAData$PListHashMapListValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapListValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

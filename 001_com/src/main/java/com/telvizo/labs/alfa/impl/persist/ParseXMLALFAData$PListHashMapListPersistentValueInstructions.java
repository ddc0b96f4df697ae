/*
 * On pass 2, resolves the object named by the uuid attribute through findExisting. It appends that
 * object to the list owned by the enclosing hash_value List monitor, one level up. That list was
 * put into the map when the List tag opened, so the map entry grows in place.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag, however <[AObj]> IS in HashMap BEFORE hash_value[AObj]
 *
 */
class ParseXMLALFAData$PListHashMapListPersistentValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String uuid = atts.getValue("uuid");
        AlfaType referenced = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        List parent = (List)parser.getObjectInStack(1);
        // Items keep document order, and List.add keeps duplicates.
        parent.add(referenced);
    }

    private ParseXMLALFAData$PListHashMapListPersistentValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapListPersistentValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

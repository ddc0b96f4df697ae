/*
 * On pass 2, resolves the object named by the uuid attribute through findExisting. The result
 * becomes the auxiliary object of the HashMap monitor two levels up, where the hash_value handlers
 * take it as the key for the next entry.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;

import org.xml.sax.Attributes;

/**
 * HashMap key is a persistent object
 *
 */
class ParseXMLALFAData$PListHashMapPersistentKeyInstructions extends XMLParseInstructionsAdapter {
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
        // Index 1 is the hash_key tag, so index 2 reaches the HashMap tag that holds the pending
        // key.
        parser.setAuxObjectInStack(2, referenced);
    }

    private ParseXMLALFAData$PListHashMapPersistentKeyInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapPersistentKeyInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

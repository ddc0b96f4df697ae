/*
 * On pass 2, puts one entry into the map owned by the HashMap monitor two levels up. The key is
 * the auxiliary object left there by the preceding hash_key handler. The value is the object that
 * the uuid attribute resolves to through findExisting.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag, however <[AObj]> IS in HashMap BEFORE hash_value[AObj]
 *
 **/
class ParseXMLALFAData$PListHashMapPersistentValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        HashMap parent = (HashMap)parser.getObjectInStack(2);
        Object key = parser.getAuxObjectInStack(2);
        String uuid = atts.getValue("uuid");
        AlfaType referenced = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        // A repeated key replaces the earlier value, as HashMap.put does.
        parent.put(key, referenced);
    }

    private ParseXMLALFAData$PListHashMapPersistentValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapPersistentValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

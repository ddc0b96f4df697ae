/*
 * On pass 2, resolves the object named by the uuid attribute through findExisting. It sets that
 * object in the PropertyList two levels up, under the key that the prop_name handler stored there
 * as auxiliary object. findExisting may return a replacement that the later object tag for the
 * same UUID also receives, so a reference can come before the definition it points to.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;
import com.obbera.fields.PropertyList;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListPersistentValueInstructions extends XMLParseInstructionsAdapter {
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
        PropertyList parent = (PropertyList)parser.getObjectInStack(2);
        String key = (String)parser.getAuxObjectInStack(2);
        AlfaType referenced = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        // Index 1 is prop_value and index 2 is proplist, which holds both the PropertyList and the
        // key.
        parent.setProperty(key, referenced, true);
    }

    private ParseXMLALFAData$PListPersistentValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListPersistentValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

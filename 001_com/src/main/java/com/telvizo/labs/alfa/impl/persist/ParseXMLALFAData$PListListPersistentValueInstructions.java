/*
 * On pass 2, resolves the object named by the uuid attribute through findExisting and appends it
 * to the list owned by the enclosing List monitor. It then stores that list again in the
 * PropertyList three levels up, under the key that prop_name left as that monitor's auxiliary
 * object.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;
import com.obbera.fields.PropertyList;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[Aobj]> tag
 *
 */
class ParseXMLALFAData$PListListPersistentValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String uuid;
        List asList;
        // Levels counted from here: 1 is List, 2 is prop_value, and 3 is proplist, which owns both
        // the PropertyList and the pending key.
        PropertyList parent = (PropertyList)parser.getObjectInStack(3);
        String key = (String)parser.getAuxObjectInStack(3);
        uuid = atts.getValue("uuid");
        AlfaType referenced = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        asList = (List)parser.getObjectInStack(1);
        asList.add(referenced);
        // The same list object is stored again under the same key, so the property keeps pointing
        // at the list that grows with each item.
        parent.setProperty(key, asList, true);
    }

    private ParseXMLALFAData$PListListPersistentValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListListPersistentValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

/*
 * On pass 2, opens an empty list for the pcatmaps tag and stores it in the property list of the
 * object being read, under the monitor's name.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.util.ArrayList;

import org.xml.sax.Attributes;

class ParseXMLALFAData$PCatMapInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;

    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        ArrayList parTree_list = new ArrayList();
        // This must happen when the tag opens, because PCatMapParentsInTreeInstructions reaches
        // this list one level up the stack through getObjectInStack(1).
        caller.setMyObject(parTree_list);
        ParseXMLALFAData.getPropertyListOf(parser).setProperty(caller.getName(), parTree_list, true);
    }

    private ParseXMLALFAData$PCatMapInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PCatMapInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

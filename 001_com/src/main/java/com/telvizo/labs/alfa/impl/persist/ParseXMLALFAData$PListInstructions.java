/*
 * When a proplist tag opens on pass 2, creates a fresh PropertyList from the shared factory and
 * makes it this monitor's object, so the prop_name and prop_value handlers below can reach it. It
 * is stored in the property list of the object being read, under the monitor's name.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.obbera.fields.PropertyList;

import org.xml.sax.Attributes;

class ParseXMLALFAData$PListInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;

    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        PropertyList asList = ParseXMLALFAData.getFactory().createPropertyList();
        caller.setMyObject(asList);
        ParseXMLALFAData.getPropertyListOf(parser).setProperty(caller.getName(), asList, true);
    }

    private ParseXMLALFAData$PListInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

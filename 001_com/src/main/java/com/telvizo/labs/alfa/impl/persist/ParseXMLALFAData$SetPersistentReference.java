/*
 * Sets a single-valued association on pass 2. The reference tag's uuid attribute is resolved
 * through findExisting. The result is stored in the shared property list of the object being read,
 * under the name of the enclosing association tag, such as concept in
 * alfa/[Role]/concept/[Concept].
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;

import org.xml.sax.Attributes;

/**
 * sets the ref single-valued associations
 *
 */
class ParseXMLALFAData$SetPersistentReference extends XMLParseInstructionsAdapter {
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
        AlfaType persistent = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        // Stack item 0 is the reference tag itself, so the association name comes from item 1.
        String asName = parser.getStackItem(1).getName(); // grab the name of the parent element to find the correct association name
        ParseXMLALFAData.getPropertyListOf(parser).setProperty(asName, persistent, true);
    }

    private ParseXMLALFAData$SetPersistentReference(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$SetPersistentReference(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

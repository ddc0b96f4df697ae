/*
 * Adds one referenced object to a multi-valued association on pass 2. The reference tag's uuid
 * attribute is resolved through the parser's findExisting, and the result is appended to the
 * shared property list of the object being read, under the name of the enclosing association tag.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.utils.GeneralUtils;

import org.xml.sax.Attributes;

/**
 * handles ref multi-valued associations
 *
 */
class ParseXMLALFAData$AddMultiValuedPersistentReference extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        // Pass 1 only collects the UUIDs of defined objects, so references are not resolved yet.
        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String uuid = atts.getValue("uuid");
        AlfaType pmibe = ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        // Stack item 1 is the enclosing tag, for example roles in alfa/[Concept]/roles/[Role], and
        // its name becomes the property key.
        String asName = parser.getStackItem(1).getName();
        GeneralUtils.appendToField(ParseXMLALFAData.getPropertyListOf(parser), asName, pmibe);
    }

    private ParseXMLALFAData$AddMultiValuedPersistentReference(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$AddMultiValuedPersistentReference(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

/*
 * On pass 2, stores the body of the Boolean tag under essential as a Boolean property of the Role
 * being read. The key is the enclosing tag's name.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

/**
 * Handles the essential flag of a Role
 */
class ParseXMLALFAData$RoleEssentialInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String asName = parser.getStackItem(1).getName();
        // Boolean.valueOf gives true only for the text true, in any case. Values such as yes, 1 or
        // an empty body all store false.
        ParseXMLALFAData.getPropertyListOf(parser).setProperty(asName, Boolean.valueOf(body.toString()), true);
    }

    private ParseXMLALFAData$RoleEssentialInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$RoleEssentialInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

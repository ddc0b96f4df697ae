/*
 * On pass 2, creates one inner list for each parents_in_tree tag and appends it to the list owned
 * by the enclosing pcatmaps monitor. The pcatmaps property therefore becomes a list of lists of
 * parent categories.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class ParseXMLALFAData$PCatMapParentsInTreeInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;

    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        ArrayList parent_cats = new ArrayList();
        List parTree_list = (List)parser.getObjectInStack(1);
        parTree_list.add(parent_cats);
        // The nested [Category] handler adds each parent to this inner list through
        // getObjectInStack(1).
        caller.setMyObject(parent_cats);
    }

    private ParseXMLALFAData$PCatMapParentsInTreeInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PCatMapParentsInTreeInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

/*
 * On pass 2, resolves the Category named by the uuid attribute through findExisting. It appends
 * that Category to the list owned by the enclosing parents_in_tree monitor.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.Category;

import java.util.List;

import org.xml.sax.Attributes;

class ParseXMLALFAData$PCatMapParentsInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;

    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        String uuid = atts.getValue("uuid");
        // The cast throws ClassCastException if the resolved object is not a Category.
        Category parCat = (Category)ParseXMLALFAData.findExisting(parser, uuid, caller.getName());
        List parent_cats = (List)parser.getObjectInStack(1);
        // Parents keep the order of their tags in the document.
        parent_cats.add(parCat);
    }

    private ParseXMLALFAData$PCatMapParentsInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PCatMapParentsInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

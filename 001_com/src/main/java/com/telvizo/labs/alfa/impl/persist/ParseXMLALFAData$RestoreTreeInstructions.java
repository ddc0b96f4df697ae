/*
 * For a loadtree tag on pass 2, asks the classification-tree manager to restore the tree given by
 * the name and tree_uuid attributes. The objects it returns are added to the parser's result set.
 * restoreTree returns a list whose element at index 1 is cast to a Set. A null list adds nothing.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.impl.CTManagerImpl;

import java.util.List;
import java.util.Set;

import org.xml.sax.Attributes;

class ParseXMLALFAData$RestoreTreeInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;

    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {
        if (ParseXMLALFAData.getPass(parser) == 1) { // During pass 1, the tree is not restored
            return;
        }

        String cattree_name = atts.getValue("name");
        String tree_root_uuid = atts.getValue("tree_uuid");
        // The manager comes from the shared globals rather than from this parser, and it must be a
        // CTManagerImpl or the cast fails.
        CTManagerImpl ctmanager = (CTManagerImpl)ParseXMLALFAData.getAlfaFactory().getCTManager();
        List restoreList = ctmanager.restoreTree(cattree_name, tree_root_uuid);
        if (restoreList != null) {
            // add the elements of the restored tree to the list of objects that are passed back
            ParseXMLALFAData.getAlfaManagerSet(parser).addAll((Set)restoreList.get(1));
        }
    }

    private ParseXMLALFAData$RestoreTreeInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$RestoreTreeInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

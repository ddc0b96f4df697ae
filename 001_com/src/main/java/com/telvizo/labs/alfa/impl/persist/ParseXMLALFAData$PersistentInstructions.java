package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.impl.PersistentInternal;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;

class ParseXMLALFAData$PersistentInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * reports the start of the xml start tag
     *
     * @param tagName name of the tag
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        // In pass 1 only the UUID is recorded, which builds definedInStream. In pass 2 the object
        // is resolved with the tag name as its interface name, and the shared property list is
        // cleared afterwards, ready for this object's children.
        String uuid = atts.getValue("uuid");
        if (ParseXMLALFAData.getPass(parser) == 1) {
            ParseXMLALFAData.getDefinedInStream(parser).add(uuid); // remembered as defined in this stream for pass 2
            return;
        }
        caller.setMyObject(ParseXMLALFAData.restoreObjectFor(parser, uuid, tagName));
        ParseXMLALFAData.firePersistentEventFor(parser);
    }

    /**
     * called when the end of an xml entry is encountered
     *
     * @param body the data string
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {
        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        AlfaType object = (AlfaType)caller.getMyObject();
        // Restore runs at the end tag, once every child has filled the shared property list.
        // Clearing the dirty flag afterwards marks the just-restored state as unchanged.
        object.restore(ParseXMLALFAData.getPropertyListOf(parser));
        ParseXMLALFAData.getAlfaManagerSet(parser).add(object); // Add this object to the list that will be passed back
        ((PersistentInternal)object).fireNewPersistentEvent();
        object.setDirty(false);
        caller.setMyObject(null);
    }

    private ParseXMLALFAData$PersistentInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PersistentInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

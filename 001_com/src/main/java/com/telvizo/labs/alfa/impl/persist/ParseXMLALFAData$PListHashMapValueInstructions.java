/*
 * When a HashMap tag opens inside prop_value on pass 2, creates a map sized from its num_elements
 * attribute and makes it this monitor's object. The hash_key and hash_value handlers below then
 * fill it. The map is stored in the PropertyList two levels up, under the key that the prop_name
 * handler left there.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.fields.PropertyList;

import java.util.HashMap;

import org.xml.sax.Attributes;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListHashMapValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        int num_hash_entries = 0;
        HashMap asMap;
        try {
            // A missing attribute gives null, which Integer.parseInt also rejects with
            // NumberFormatException. An absent count and a non-numeric count therefore both end in
            // a RestoreException.
            num_hash_entries = Integer.parseInt(atts.getValue("num_elements"));
        } catch (NumberFormatException nfe) {
            String errorString =
                "found a PropertyList HashMap entry with an incorrect 'num_elements' attribute = '"
                + atts.getValue("num_elements")
                + "' (should be something like <HashMap num_elements = \"19\">)." +
                " Error: " + nfe.getMessage();
            GeneralUtils.debugPrint(errorString);
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        }
        // The capacity allows for the default 0.75 load factor plus 5. For 19 elements: 19 / .75 +
        // 5 = 30.33, which the cast truncates to 30.
        asMap = new HashMap((int)(num_hash_entries / .75
                            + 5)); // make proper size HashMap
        caller.setMyObject(asMap); // point to this HashMap, while operating inside "this"..
        ((PropertyList)parser.getObjectInStack(2)).setProperty((String)parser.getAuxObjectInStack(2), asMap, true);

    }

    private ParseXMLALFAData$PListHashMapValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

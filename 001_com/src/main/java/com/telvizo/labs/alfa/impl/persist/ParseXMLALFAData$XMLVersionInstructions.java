package com.telvizo.labs.alfa.impl.persist;

import org.xml.sax.Attributes;

/**
 * Handles the alfa_xml_version tag: checks that the version of the restored alfa xml
 * is the one the alfa manager requires.
 */
class ParseXMLALFAData$XMLVersionInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the start tag
     *
     */
    public final void onStart(String nameSpace, String tagName, String qualifiedName, Attributes atts, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        // capture and check the version for restore...
        String required_version = ParseXMLALFAData.getAlfaManagerOf(parser).getPersistentVersion();
        // A missing rev attribute gives null, which never equals the required version, so it is
        // rejected like an old version. The check runs only in pass 2, after pass 1 has read the
        // whole file.
        String found_version = atts.getValue("rev");
        if ( !required_version.equals(found_version)) {
            String ret_list = "Attempting to read in an old incompatible version of an ALFA file. Version required is '"
                              +
                required_version + "', the version found was '" + found_version + "'.";
            throw new com.telvizo.labs.alfa.RestoreException(ret_list);
        }
    }

    private ParseXMLALFAData$XMLVersionInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$XMLVersionInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.Saveable;
import com.telvizo.labs.lsiutils.LSIXMLUtils;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes and reads the XML for lists of Saveable objects.
 */
public class LSPersistUtils {

    /**
     * Saves the given Saveables inside an element of the given name.
     * 
     * @param pw
     *            the Writer to be used for writing
     * @param saveables
     *            the Saveables that wish to be saved
     * @param element_name
     *            the name of the element they will be stored under
     * @param indent
     *            the initial indent
     */
    public static void saveSaveables(Writer pw, List saveables, String element_name, String indent) {
        // A null list writes nothing, while an empty list writes an empty element. Children are
        // indented one step deeper, and every item must be a Saveable or the cast fails.
        if (saveables != null) {
            LSIXMLUtils.println(pw, indent + '<' + element_name + '>');
            String more_indent = indent + LSIXMLUtils.INDENT_INCREMENT;
            for (int i = 0; i < saveables.size(); i++) {
                Saveable s = (Saveable) saveables.get(i);
                s.save(pw, more_indent);
            }
            LSIXMLUtils.println(pw, indent + "</" + element_name + '>');
        }
    }

    /**
     * Reads in TextResult/BatchRetrieve objects. Cooperates with saveSaveables.
     * 
     * @param doc
     *            the Document being traversed
     * @param ele_name
     *            the name of the element being looked for
     * @return a Map containing all the TextResultImpl and BatchRetrieveImpl results locatable from doc
     */
    public static Map readSaveables(Document doc, String ele_name) {
        // Each matching element goes through both readers in turn, and the map is passed along so
        // results accumulate; with no match the map is empty.
        List<Element> result_nodes = LSIXMLUtils.getDocSubElementsByTagName(doc, ele_name);
        Map<String, List> results = new HashMap<>();
        for (int i = 0; i < result_nodes.size(); i++) {
            Element elem = result_nodes.get(i);
            results = TextResultImpl.readXMLTextResults(elem, results);
            results = BatchRetrieveImpl.readXMLBatchRetrieves(elem, results);
        }
        return results;
    }
}

/*
 * Holds one batch retrieval: a URL, an engine name and a list of incomplete keys. writeTo saves it
 * as a BatchRetrieveImpl element with URL, engine-name and repeated incomplete-key children.
 * readAll reads back every such element under a given element and groups the records by engine
 * name into the caller's map, which it also returns.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.SearchResultRecord;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.obbera.basic.StringUtils;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class BatchRetrieve implements SearchResultRecord {

    private String url;

    private String engineName;

    private List incompleteKeys;

    /**
     * A null key list is replaced by an empty one, so getItems never returns null.
     */
    protected BatchRetrieve(String url, List incompleteKeys, String engineName) {
        this.url = url;
        this.engineName = engineName;
        if (incompleteKeys == null)
            this.incompleteKeys = new ArrayList();
        else
            this.incompleteKeys = incompleteKeys;
    }

    public final String getId() {
        return url;
    }

    public final String getLabel() {
        return engineName;
    }

    public final List getItems() {
        return incompleteKeys;
    }

    /**
     * indent must be a String; the child fields are indented three spaces deeper than the element
     * tags. Always returns true.
     */
    public final boolean writeTo(Writer writer, Object indent) {
        String indentation = (( String )indent);
        String indentI = (( String )indent) + "   ";
        String S = "BatchRetrieveImpl";
        LSIXMLUtils.println(writer, indentation + "<" + S + ">");
        writeFields(writer, indentI);
        LSIXMLUtils.println(writer, indentation + "</" + S + ">");
        return true;
    }

    protected final void writeFields(Writer writer, Object X) {
        String indent = (( String )X);
        // The URL and the engine name pass through addAmpStrings before they are saved.
        LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(url), "URL", "value", indent);
        LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(engineName), "engine-name", "value", indent);
        LSIXMLUtils.saveElements(writer, incompleteKeys, "incomplete-key", "value", indent);
    }

    /**
     * Records with a null or empty engine name are logged and skipped. The rest are appended to a
     * per-engine list created on first use, so records with the same engine accumulate in file
     * order. Example: records r1, r2, r3 for engines A, B, A leave out holding A=[r1, r3] and
     * B=[r2], plus whatever it held before.
     */
    public static final Map readAll(Element xml, Map out) {
        List objects = LSIXMLUtils.getSubElementsByTagName(xml, "BatchRetrieveImpl");
        for (int i = 0; i < objects.size(); i++) {
            SearchResultRecord br = readBatchRetrieve((Element) objects.get(i));
            String engineName = br.getLabel();
            if (StringUtils.isNullOrEmpty(engineName))
                GeneralUtils.debugPrint("ERROR: BatchRetrieveImpl.readXMLBatchRetrieves() Skipping BatchRetrieve with no Engine name. BR = " + br);
            else {
                List list = (List) out.get(engineName);
                if (list == null) {
                    list = new ArrayList();
                    out.put(engineName, list);
                }
                list.add(br);
            }
        }

        return out;
    }

    private static SearchResultRecord readBatchRetrieve(Element xml) {
        // Both strings default to empty when the child is absent.
        String url = LSIXMLUtils.readStringElement(xml, "URL", "value", "", true);
        String engineName = LSIXMLUtils.readStringElement(xml, "engine-name", "value", "", false);
        List incompleteKeys = LSIXMLUtils.readStringElements(xml, "incomplete-key", "value", false);
        return new BatchRetrieve(url, incompleteKeys, engineName);
    }

    /**
     * The field labels follow the values directly, with no separator between fields; keys are
     * joined by single spaces.
     */
    @Override
    public final String toString() {
        StringBuilder out = new StringBuilder();
        out.append("URL: ");
        out.append(url);
        out.append("Engine Name: ");
        out.append(engineName);
        out.append("Incomplete Match Keys: ");
        out.append(StringUtils.joinListWithString(incompleteKeys, " ", ""));
        return out.toString();
    }
}

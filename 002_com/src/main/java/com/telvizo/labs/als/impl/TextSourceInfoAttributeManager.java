/*
 * Keeps each edge's TextSourceInfo both in an in-memory cache and in Cytoscape's edge attribute
 * store, as one string attribute keyed by source ID, a section key and a sub key. Writes go
 * through setTextSourceInfo, which clears old data and then writes every sentence and publication
 * field, while reads try the cache first and otherwise rebuild an object from the store. The
 * constructor must run before any static method, because it fills the shared static map and
 * definition, defines the attribute when needed and registers the listeners. Those listeners drop
 * an edge's data when the edge is hidden or its network destroyed and no other network still holds
 * it, and they refill the cache from the store after a session load.
 */
package com.telvizo.labs.als.impl;

import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.telvizo.labs.quattrolite.util.impl.TextSourceInfoImpl;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.data.attr.CountedIterator;
import cytoscape.data.attr.MultiHashMap;
import cytoscape.data.attr.MultiHashMapDefinition;
import cytoscape.data.attr.MultiHashMapDefinitionListener;

import giny.model.Edge;
import giny.model.GraphPerspective;
import giny.model.GraphPerspectiveChangeEvent;
import giny.model.GraphPerspectiveChangeListener;
import giny.model.RootGraph;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * Controls storage of TextSourceInfo data in the edge attribute system.
 *
 * Edge <Identifier>
 * ---- TextSourceInfo  (String)
 *      sourceID:
 *      ---- PubEntry (String)
 *           ---- name (String)
 *           ---- issue (String)
 *           ---- volume (String)
 *           ---- month (String)
 *           ---- year (String)
 *           ---- type (String)
 *      ---- Sentences (String)
 *           ---- sentenceNbr (Integer) : sentence string
 *               ::::::::
 */

public class TextSourceInfoAttributeManager implements GraphPerspectiveChangeListener {
    /**
     * Static and reassigned by every constructor call, so all static methods work on whichever
     * store the most recent instance fetched; they stay null until an instance exists.
     */
    private static MultiHashMap _attribute_map;
    private static MultiHashMapDefinition _data_defn;
    /**
     * Cache from edge to its TextSourceInfo, shared by all instances and kept in step with the
     * attribute store by the set and remove methods.
     */
    private static Map<Edge,TextSourceInfo> _edge_to_tsi_map = new HashMap<>(2000);
    /**
     * SENTENCES and PUB_ENTRY are second-level keys; the constants below are third-level keys used
     * only under PUB_ENTRY, so NAME and VOLUME can share values 0 and 1 with them without
     * clashing.
     */
    public static final Integer SENTENCES = new Integer(0);
    public static final Integer PUB_ENTRY = new Integer(1);
    public static final Integer ISSUE = new Integer(2);
    public static final Integer MONTH = new Integer(3);
    public static final Integer NAME = new Integer(0);
    public static final Integer VOLUME = new Integer(1);
    public static final Integer YEAR = new Integer(4);
    public static final Integer TYPE = new Integer(5);

    /**
     * Depth of the key path for a stored value: source ID, section key, sub key.
     */
    public static final int NBR_KEYS = 3;


    public TextSourceInfoAttributeManager() {
        _data_defn = Cytoscape.getEdgeAttributes().getMultiHashMapDefinition();
        _data_defn.addDataDefinitionListener(new TSIAttributeWatcher());
        _attribute_map = Cytoscape.getEdgeAttributes().getMultiHashMap();
        // Runs before the listeners are added, so the attribute exists before any event can
        // trigger a read or write.
        setupTSITableWhenNeeded();
        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(
                                                            new TSISessionUpdater());
        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(
                Cytoscape.NETWORK_CREATED, new NetworkCreatedUpdater());
        Cytoscape.getSwingPropertyChangeSupport().addPropertyChangeListener(
                Cytoscape.NETWORK_DESTROYED, new NetworkDestroyedUpdater());
    }

    private void setupTSITableWhenNeeded() {
        // A negative value type means the attribute is not defined yet, so an existing definition
        // is left untouched.
        if (_data_defn.getAttributeValueType("TextSourceInfo") < 0) {

            _data_defn.defineAttribute("TextSourceInfo",
                                       MultiHashMapDefinition.TYPE_STRING,
                                       new byte[]{MultiHashMapDefinition.TYPE_STRING, // sourceID
                                                  MultiHashMapDefinition.TYPE_INTEGER, // pubEntry, sentences keys
                                                  MultiHashMapDefinition.TYPE_INTEGER  // subKeys
                                       });
        }
    }

    public static MultiHashMap getMultiHashMap() { return _attribute_map; }

    public static MultiHashMapDefinition getMultiHashMapDefinition() { return _data_defn; }

    /**
     * Example: one source "S1" with two sentences and a publication entry ends up with sentences
     * at keys [S1,0,0] and [S1,0,1], and with issue at [S1,1,2], month at [S1,1,3], name at
     * [S1,1,0], volume at [S1,1,1], year at [S1,1,4] and type at [S1,1,5].
     */
    public static void setTextSourceInfo(Edge edge, TextSourceInfo new_tsi) {
        if (edge == null) {
            MiscUtils.throwIllegalArgumentException("TextSourceInfoAttributeManager.setTextSourceInfo(): edge must be non-null");
        }
        String objectKey = edge.getIdentifier();

        // This may rebuild the old value from the store when it is not cached, so data loaded into
        // the store is still found and replaced.
        TextSourceInfo existing_tsi = getTextSourceInfo(edge);
        if (existing_tsi == null) {
            if (new_tsi == null) {
               return; // no existing tsi, no new tsi --> nothing to do
            }
        }
        else {
            // An equal but distinct object returns early; passing the very same instance falls
            // through, and its stored data is removed and written again.
            if (existing_tsi != new_tsi && existing_tsi.equals(new_tsi)) {
                return;
            }
            else {
                // Clears every stored key for the edge first, so sentences or sources left out of
                // the new value do not linger in the store.
                removeTextSourceInfo(edge);
                if (new_tsi == null) {
                    return; // existing tsi removed, nothing new to store
                }
            }
        }

        _edge_to_tsi_map.put(edge,new_tsi);
        // now persistent...
        Object[] keys = new Object[NBR_KEYS];

        Iterator<String> sources = new_tsi.getSources();
        while (sources.hasNext()) {
            Object source = sources.next();
            PubEntry entry = new_tsi.getPubEntry(source.toString());
            if (entry != null) {
                setPubEntryFields(_attribute_map,objectKey,source,entry);
            }
            Iterator<String> sentences = new_tsi.getSentences(source.toString());
            int count = 0;
            // The sentence counter restarts at 0 for each source, giving the contiguous 0..n-1
            // numbering that getUncachedTSI relies on when it reads the sentences back.
            keys[0] = source;
            keys[1] = SENTENCES;
            while (sentences.hasNext()) {
                Object sentence = sentences.next();
                keys[2] = new Integer(count);
                _attribute_map.setAttributeValue(objectKey, "TextSourceInfo",sentence, keys);
                count++;
            }
        }
    }

    private static void setPubEntryFields(MultiHashMap multiMap, String key,
                                         Object sourceKey, PubEntry new_pub) {
        // After a removal or with no prior data, the store has nothing under this source, so the
        // lookup returns null and all six fields get written.
        PubEntry existing_pub = getPubEntry(multiMap, key, sourceKey);
        if (existing_pub == null) {
            if (new_pub == null) {
                return;  // no existing pubentry, no new pubentry --> nothing to do
            }
        }
        else {
            if (existing_pub.equals(new_pub)) {
                return;
            }
            // do not remove existing pubentry data, no need
            // this is called once for each source...
        }
        Object[] entryKeys = new Object[NBR_KEYS];
        entryKeys[0] = sourceKey;
        entryKeys[1] = PUB_ENTRY;
        entryKeys[2] = new Integer(-1);
        String value = null;
        entryKeys[2] = ISSUE;
        value = new_pub.getIssue();
        setPubEntryField(multiMap, key, value, entryKeys);
        entryKeys[2] = MONTH;
        value = new_pub.getMonth();
        setPubEntryField(multiMap,key, value, entryKeys);
        entryKeys[2] = NAME;
        value = new_pub.getName();
        setPubEntryField(multiMap, key, value, entryKeys);
        entryKeys[2] = VOLUME;
        value = new_pub.getVolume();
        setPubEntryField(multiMap, key, value, entryKeys);
        entryKeys[2] = YEAR;
        value = new_pub.getYear();
        setPubEntryField(multiMap, key, value, entryKeys);
        entryKeys[2] = TYPE;
        value = new_pub.getType();
        setPubEntryField(multiMap,key, value, entryKeys);
    }

    private static void setPubEntryField(MultiHashMap multiMap, String key,
                                         String value, Object [] entryKeys) {
        // Storing every field, even empty ones, keeps getPubEntry from seeing all six fields
        // missing, so a stored entry is read back with empty strings rather than as null.
        if (value == null) {
            // missing fields are stored as empty strings
            value = "";
        }
        multiMap.setAttributeValue(key, "TextSourceInfo", value, entryKeys);
    }

    /**
     * Returns only the cached value, which can be null even though stored data was just deleted
     * for an edge that was never cached.
     */
    public static TextSourceInfo removeTextSourceInfo(Edge edge) {
        if (edge == null) {
            MiscUtils.throwIllegalArgumentException("TextSourceInfoAttributeManager.removeTextSourceInfo(): edge must be non-null");
        }
        _attribute_map.removeAllAttributeValues(edge.getIdentifier(), "TextSourceInfo");
        return _edge_to_tsi_map.remove(edge);
    }

    public static TextSourceInfo getTextSourceInfo(Edge edge) {
        if (edge == null) {
            MiscUtils.throwIllegalArgumentException("TextSourceInfoAttributeManager.getTextSourceInfo(): edge must be non-null");
        }
        // A cache miss rebuilds the value from the store but does not cache it, so every later
        // miss rebuilds it again.
        TextSourceInfo tsi = _edge_to_tsi_map.get(edge);
        if (tsi != null)
            return tsi;
        return getUncachedTSI(edge);
    }

    private static TextSourceInfo getUncachedTSI(Edge edge) {
        String edgeID = edge.getIdentifier();
        Object[] keys = new Object[NBR_KEYS];
        // Two keys, source and SENTENCES, so the keyspan lookup below yields the sentence numbers
        // under that source.
        Object[] sentenceKeys = new Object[NBR_KEYS-1];
        keys[1] = sentenceKeys[1] = SENTENCES;
        CountedIterator sources =
                _attribute_map.getAttributeKeyspan(edgeID,"TextSourceInfo", null);
        // With no source keys, the edge has no stored data, and null tells callers there is
        // nothing to replace or return.
        if (!sources.hasNext())
            return null;
        TextSourceInfo tsi = new TextSourceInfoImpl();

        // A do-while loop because the first hasNext check has already passed.
        do {
            String source = (String)sources.next();
            PubEntry entry = getPubEntry(_attribute_map, edgeID, source);
            if (entry != null) {
                tsi.setPubEntry(source.toString(),entry);
            }
            sentenceKeys[0] = source;
            keys[0] = source;
            CountedIterator sKeys = _attribute_map.getAttributeKeyspan(edgeID,"TextSourceInfo",sentenceKeys);
            // The count is used as the bound of the index range; for example, 3 sentence keys lead
            // to reads at indices 0, 1 and 2, which matches the contiguous numbering written by
            // setTextSourceInfo.
            int num_sentences = sKeys.numRemaining();
            for (int i = 0; i < num_sentences; i++) {
                keys[2] = new Integer(i);
                String sentence = (String) _attribute_map.getAttributeValue(edgeID, "TextSourceInfo", keys);
                tsi.addSentence(source.toString(),sentence);
            }
        } while (sources.hasNext());
        return tsi;
    }

    /**
     * Reads the six fields under [source, PUB_ENTRY, field], returning null only when all of them
     * are absent and otherwise setting just the fields that are present.
     */
    private static PubEntry getPubEntry(MultiHashMap multiMap,
                                        String key, Object sourceKey) {
        PubEntry pubEntry;
        Object[] entryKeys = new Object[NBR_KEYS];
        entryKeys[0] = sourceKey;
        entryKeys[1] = PUB_ENTRY;
        entryKeys[2] = new Integer(-1);
        entryKeys[2] = ISSUE;
        String issue = (String)multiMap.getAttributeValue(key,"TextSourceInfo", entryKeys);
        entryKeys[2] = MONTH;
        String month = (String)multiMap.getAttributeValue(key, "TextSourceInfo", entryKeys);
        entryKeys[2] = NAME;
        String name = (String)multiMap.getAttributeValue(key, "TextSourceInfo", entryKeys);
        entryKeys[2] = VOLUME;
        String volume = (String)multiMap.getAttributeValue(key, "TextSourceInfo", entryKeys);
        entryKeys[2] = YEAR;
        String year = (String)multiMap.getAttributeValue(key, "TextSourceInfo", entryKeys);
        entryKeys[2] = TYPE;
        String type = (String)multiMap.getAttributeValue(key,"TextSourceInfo", entryKeys);

        if (issue == null && name == null && volume == null &&
                month == null && year == null && type == null) {
            return null;
        }
        pubEntry = new PubEntryImpl();
        if (issue != null)
            pubEntry.setIssue(issue);
        if (month != null)
            pubEntry.setMonth(month);
        if (name != null)
            pubEntry.setName(name);
        if (volume != null)
            pubEntry.setVolume(volume);
        if (year != null)
            pubEntry.setYear(year);
        if (type != null)
            pubEntry.setType(type);
        return pubEntry;
    }

    private class TSIAttributeWatcher implements MultiHashMapDefinitionListener {

        public void attributeDefined(String attributeName) {

        }

        /**
         * If another party undefines the attribute, it is defined again at once so that later
         * writes still have a definition to work with.
         */
        public void attributeUndefined(String attributeName) {
            if (! "TextSourceInfo".equals(attributeName)) {
                return;
            }
            setupTSITableWhenNeeded();
        }
    }

    private class NetworkCreatedUpdater
            implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            // The new value carries the network's identifier, and the manager then listens to that
            // network's graph changes, which lets hidden edges reach graphPerspectiveChanged.
            String network_name = (String) e.getNewValue();
            CyNetwork net = Cytoscape.getNetwork(network_name);
            net.addGraphPerspectiveChangeListener(
                   TextSourceInfoAttributeManager.this);
        }
    }

    private class NetworkDestroyedUpdater
            implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent e) {
            String network_name = (String) e.getNewValue();
            CyNetwork net = Cytoscape.getNetwork(network_name);
            net.removeGraphPerspectiveChangeListener(TextSourceInfoAttributeManager.this);
        }
    }

    /**
     * For each edge hidden in a network or root graph, its data is dropped from both cache and
     * store unless some other network still contains it.
     */
    public void graphPerspectiveChanged(GraphPerspectiveChangeEvent event) {
        if (event.isEdgesHiddenType()) {
            Edge edge;
            RootGraph root;
            // Edges are looked up by index in the root graph, whether the event comes from the
            // root graph itself or from a perspective of it.
            if (event.getSource() instanceof RootGraph) {
                root = (RootGraph) event.getSource();
            } else {
                root = ((GraphPerspective) event.getSource()).getRootGraph();
            }
            int[] hEdgesIndices = event.getHiddenEdgeIndices();
            for (int hEdgeIdx : hEdgesIndices) {
                edge = root.getEdge(hEdgeIdx);
                if (!inOtherNetworks(edge, event.getSource())) {
                    removeTextSourceInfo(edge);
                }
            }
        }
    }

    private static boolean inOtherNetworks(Edge edge, Object source) {
        for (Object o : Cytoscape.getNetworkSet()) {
            CyNetwork n = (CyNetwork) o;
            // Networks are compared by identity with the event source; when the source is the root
            // graph, no network matches, so any network holding the edge keeps its data.
            if (n != source && n.containsEdge(edge)) {
                return true;
            }
        }
        return false;
    }

    /*
     *  Establish rules for handling updating of TextSourceInfo-related
     *  data structures in response to Cytoscape events signalling a session
     *  load, or the removal of a network
     */
    private class TSISessionUpdater implements PropertyChangeListener {
        /**
         * Registered for all property names, so it filters here; NETWORK_DESTROYED is also handled
         * by NetworkDestroyedUpdater, which only unregisters the graph listener.
         */
        public void propertyChange(PropertyChangeEvent e) {

            String eventName = e.getPropertyName();

            if (Cytoscape.SESSION_LOADED.equals(eventName)) {
                handleLoadedSession((List) e.getNewValue());
            }
            else if (Cytoscape.NETWORK_DESTROYED.equals(eventName)) {
                handleDestroyedNetwork((String) e.getNewValue());
            }
        }

        private void handleLoadedSession(List networks) {
            // Expects the cache to be empty at this point, and throws if it is not, because the
            // cache is then rebuilt entirely from the loaded attribute store.
            if (! _edge_to_tsi_map.isEmpty()) {
                MiscUtils.throwIllegalStateException("After a session load, the edge to TSI map had " +
                        _edge_to_tsi_map.size() + " entries when we expected it to be empty!");
            }

            if (networks == null) {
                return;
            }

            // For all the edges with TSI data
            // fill in the TSI maps

            String edgeID;
            Edge edge;
            TextSourceInfo tsi;

            MultiHashMap tsiMap = Cytoscape.getEdgeAttributes().getMultiHashMap();
            // Goes through every edge identifier that has any TextSourceInfo value and looks up
            // each one in the root graph, throwing if the identifier is unknown there.
            CountedIterator ci = tsiMap.getObjectKeys("TextSourceInfo");
            while (ci.hasNext()) {
                edgeID = (String)ci.next();
                edge = Cytoscape.getRootGraph().getEdge(edgeID);
                if (edge == null) {
                    MiscUtils.throwIllegalStateException("While reading thru Edge TSI MultiHashMap, found edge ID '" +
                            edgeID + "' without a corresponding edge!");
                }

                // Each rebuilt value is put in the cache, so later reads for loaded edges skip the
                // store.
                tsi = getUncachedTSI(edge);
                if (tsi == null) {
                    MiscUtils.throwIllegalStateException("While reading thru Edge TSI MultiHashMap, found edge '" +
                        edgeID + "' without a TSI value!");
                    continue;
                }
                _edge_to_tsi_map.put(edge,tsi);
            }
        }

        private void handleDestroyedNetwork(String network_name) {
            Edge edge;

            CyNetwork net = Cytoscape.getNetwork(network_name);
            Iterator<Edge> e_it = net.edgesIterator();
            while (e_it.hasNext()) {
                edge = e_it.next();

                // Edges that the ALSUtils.inOtherGraphPerspectives check reports as elsewhere keep
                // their data, and each remaining edge of the destroyed network loses its cache
                // entry and its stored values.
                if (!ALSUtils.inOtherGraphPerspectives(edge,net)) {
                    removeTextSourceInfo(edge);
                }
            }
        }
    }
}

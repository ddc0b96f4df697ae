/*
 * Restores ALFA objects from XML by parsing the same text twice through the tag monitor tree that
 * createTagMonitorNetwork builds. Pass 1 only records the uuid of each top-level object tag in
 * definedInStream. Pass 2 restores the objects: nested tags fill the shared propertyList, and each
 * object receives it at its end tag. An already registered object, other than a concept, is
 * restored into a replacement that createdByUuid keeps under the stream's UUID.
 * finishRestoredEntries then deletes the old objects, moves the UUIDs onto the replacements and
 * fires their events. Static accessors let the handler classes reach this parser's private state.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.RestoreException;
import com.telvizo.labs.alfa.impl.AlfaManagerImpl;
import com.telvizo.labs.alfa.impl.CategoryImpl;
import com.telvizo.labs.alfa.impl.ClassificationTreeImpl;
import com.telvizo.labs.alfa.impl.ConceptImpl;
import com.telvizo.labs.alfa.impl.Deleteable;
import com.telvizo.labs.alfa.impl.PersistentInternal;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.URLUtils;
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.PropertyList;
import com.obbera.fields.PropertyListFactory;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Parses ALFA XML data in two passes: pass 1 records the UUIDs of the objects defined in the stream,
// pass 2 restores the objects and their references.

public class ParseXMLALFAData extends XMLParser {

    // ----------------------- static fields and methods ------------------------

    private static final PropertyListFactory factory = PropertyListFactory.FACTORY;
    /**
     * createObject calls this factory's createRestored methods by reflection, and alfaGlobalsClass
     * holds its class for those lookups.
     */
    private static final AlfaGlobals alfaGlobals = AlfaGlobals.NetworkFactory;
    private static final Class alfaGlobalsClass = alfaGlobals.getClass();
    /**
     * Concepts are recognized by exact class name against a sample instance, so a subclass of the
     * concept class does not match.
     */
    private static final String conceptClassName = alfaGlobals.getConceptSampleInstance().getClass().getName();
    /**
     * Holds String.class only. It is the parameter list for every one-String-argument reflective
     * lookup: valueOf in the handlers and createRestored here.
     */
    private static Class[] stringParamTypes = new Class[] {"sample".getClass()};

    /**
     * keepExisting leaves an already registered concept unchanged instead of resetting it.
     * finishEntries controls all the post-pass work in finishRestoredEntries.
     */
    public ParseXMLALFAData(boolean keepExisting, boolean finishEntries) {
        this.keepExisting = keepExisting;
        this.finishEntries = finishEntries;
    }

    // instance fields and methods ----------------------------
    private HashMap createdByUuid = new HashMap(3041); // keyed on the UUID read from the stream, returning the object created for it
    /**
     * newlyRead holds objects created in this read, or proxies first met in it. restoreObject and
     * findExistingObject return these as they are instead of making replacements.
     */
    private HashSet newlyRead = new HashSet(3041); // list of newly read objects
    /**
     * The manager comes from the globals when the parser is built. primLookup on it finds objects
     * already registered under a UUID.
     */
    private AlfaManagerImpl alfaManager = (AlfaManagerImpl)alfaGlobals.getAlfaManager();
    /**
     * One list is shared by all handlers. It is cleared when an object tag opens, filled by the
     * nested tags, and passed to restore at that object's end tag, so properties from different
     * objects would mix if object tags overlapped.
     */
    private PropertyList propertyList = factory.createPropertyList();
    private boolean keepExisting;
    private boolean finishEntries;
    /**
     * The pass starts at 1. While it is 1, handlers do nothing except collect UUIDs.
     */
    private int pass = 1;
    private HashSet definedInStream = new HashSet(3041); // UUIDs of all objects defined in this stream, filled on pass 1
    /**
     * Objects are added as they finish on pass 2 and from restored trees. startTwoPassParsing
     * returns a copy without the deleted objects.
     */
    private HashSet alfaManagerSet = new HashSet(3041); // List of all objects that we could restore from the stream

    public final void setPass(int pass) {
        // Any value other than 1 or 2 is rejected by Args.checkArgument before the field changes.
        Args.checkArgument((pass == 1) || (pass == 2), "((pass == 1) || (pass == 2))", false);
        this.pass = pass;
    }

    /**
     * Builds the monitor tree under a monitor named root, registering one handler for each tag
     * path below it. Handlers use caller.getName() as the interface name for object lookups, or as
     * the wrapper class name for primitive values. Handler instances hold only the parser
     * reference, so one instance can serve several paths.
     */
    public final XMLTagMonitor createTagMonitorNetwork() {
        XMLTagMonitor rootTagMonitor = new XMLTagMonitor();
        rootTagMonitor.setName("root");
        ParseXMLALFAData$AddMultiValuedPersistentReference addPMIBiDirectional =
            new ParseXMLALFAData$AddMultiValuedPersistentReference(this, null);
        ParseXMLALFAData$SetPersistentReference setPersistentReference = new ParseXMLALFAData$SetPersistentReference(this, null);
        ParseXMLALFAData$PListPrimJavaValueInstructions primitivesInstructions =
            new ParseXMLALFAData$PListPrimJavaValueInstructions(this, null);
        ParseXMLALFAData$PListListPrimJavaValueInstructions primitivesInListsInstructions =
            new ParseXMLALFAData$PListListPrimJavaValueInstructions(this, null);
        ParseXMLALFAData$PListHashMapKeyPrimJavaInstructions primitiveHMKInstructions =
            new ParseXMLALFAData$PListHashMapKeyPrimJavaInstructions(this, null);
        ParseXMLALFAData$PListHashMapValuePrimJavaInstructions primitiveHMVInstructions =
            new ParseXMLALFAData$PListHashMapValuePrimJavaInstructions(this, null);
        ParseXMLALFAData$PListHashMapListValuePrimJavaInstructions primitiveInHashMapListValueInstructions =
            new ParseXMLALFAData$PListHashMapListValuePrimJavaInstructions(this, null);
        // Object tags: on pass 1 their uuid is recorded, and on pass 2 the object is restored and
        // gets the collected properties at its end tag.
        rootTagMonitor.monitor("alfa/[CatRef]", new ParseXMLALFAData$PersistentInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]", new ParseXMLALFAData$PersistentInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/name", new ParseXMLALFAData$NameableNameInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/type", new ParseXMLALFAData$NameableTypeInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist", new ParseXMLALFAData$PListInstructions(this, null));
        // prop_name must come before its prop_value, because the value handlers read the key that
        // prop_name leaves on the proplist monitor.
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_name", new ParseXMLALFAData$PListNameInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value", new ParseXMLALFAData$PListValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/String", new ParseXMLALFAData$PListStringValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/Integer", primitivesInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/Long", primitivesInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/Boolean", primitivesInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/Double", primitivesInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/Float", primitivesInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/[AObj]", new ParseXMLALFAData$PListPersistentValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List", new ParseXMLALFAData$PListListValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/[AObj]", new ParseXMLALFAData$PListListPersistentValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/String", new ParseXMLALFAData$PListListStringValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/Integer", primitivesInListsInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/Long", primitivesInListsInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/Boolean", primitivesInListsInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/Double", primitivesInListsInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/List/Float", primitivesInListsInstructions);
        // HashMap entries depend on tag order: each hash_key stores the pending key that the next
        // hash_value uses.
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap", new ParseXMLALFAData$PListHashMapValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/String", new ParseXMLALFAData$PListHashMapKeyStringInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Integer", primitiveHMKInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Long", primitiveHMKInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Double", primitiveHMKInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Float", primitiveHMKInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Boolean", primitiveHMKInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/[AObj]", new ParseXMLALFAData$PListHashMapPersistentKeyInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/[AObj]", new ParseXMLALFAData$PListHashMapPersistentValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/String", new ParseXMLALFAData$PListHashMapValueStringInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Integer", primitiveHMVInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Long", primitiveHMVInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Double", primitiveHMVInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Float", primitiveHMVInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Boolean", primitiveHMVInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List", new ParseXMLALFAData$PListHashMapListValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/[AObj]", new ParseXMLALFAData$PListHashMapListPersistentValueInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/String", new ParseXMLALFAData$PListHashMapListValueStringInstructions(this, null));
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Integer", primitiveInHashMapListValueInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Long", primitiveInHashMapListValueInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Double", primitiveInHashMapListValueInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Float", primitiveInHashMapListValueInstructions);
        rootTagMonitor.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Boolean", primitiveInHashMapListValueInstructions);
        // Association tags: addPMIBiDirectional appends to a multi-valued property and
        // setPersistentReference sets a single-valued one. Both use the association tag's name as
        // the key.
        rootTagMonitor.monitor("alfa/[Concept]/roles/[Role]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Concept]/catrefs/[CatRef]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Role]/concept/[Concept]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[Role]/relation/[Relation]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[Role]/essential/Boolean", new ParseXMLALFAData$RoleEssentialInstructions(this, null));
        rootTagMonitor.monitor("alfa/[Role]/nodes/[Node]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Node]/roles/[Role]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Node]/network/[Network]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[Relation]/roles/[Role]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Relation]/networks/[Network]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Relation]/catrefs/[CatRef]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Network]/nodes/[Node]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Network]/relations/[Relation]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Network]/singleton/[SingletonRelation]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[CatRef]/classifiable/[Concept]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[CatRef]/classifiable/[Relation]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[CatRef]/category/[Category]", setPersistentReference);
        rootTagMonitor.monitor("alfa/[CatRef]/trees/[ClassificationTree]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Category]/trees/[ClassificationTree]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Category]/subcategories/[Category]", addPMIBiDirectional);
        rootTagMonitor.monitor("alfa/[Category]/supercategories/[Category]", addPMIBiDirectional);
        // pcatmaps builds a list of lists of parent categories, with one inner list for each
        // parents_in_tree tag.
        rootTagMonitor.monitor("alfa/[Category]/pcatmaps", new ParseXMLALFAData$PCatMapInstructions(this, null));
        rootTagMonitor.monitor("alfa/[Category]/pcatmaps/parents_in_tree", new ParseXMLALFAData$PCatMapParentsInTreeInstructions(this, null));
        rootTagMonitor.monitor("alfa/[Category]/pcatmaps/parents_in_tree/[Category]", new ParseXMLALFAData$PCatMapParentsInstructions(this, null));
        rootTagMonitor.monitor("alfa/[ClassificationTree]/root/[Category]", setPersistentReference);
        rootTagMonitor.monitor("alfa/loadtree", new ParseXMLALFAData$RestoreTreeInstructions(this, null));
        // The version check runs on pass 2 and throws a RestoreException when rev differs from the
        // manager's persistent version.
        rootTagMonitor.monitor("alfa/alfa_xml_version", new ParseXMLALFAData$XMLVersionInstructions(this, null));
        return rootTagMonitor;
    }

    /**
     * parses the stream in the current pass and finishes the restored entries
     */
    public final boolean startParsing(InputStream in) {
        // Parses once, in whatever pass is current, so the caller must set the pass first.
        // finishRestoredEntries runs even when parsing reports failure.
        boolean temp = super.startParsing(in);
        finishRestoredEntries();
        return temp;
    }

    /**
     * restores the objects at the given location, reading it once for each pass.
     * Returns the restored objects that are not deleted, or null if parsing failed.
     */
    public final Set startTwoPassParsing(String location) {
        // Cleared first so that results from an earlier call do not carry into this one.
        alfaManagerSet.clear(); // this is the object list that will be returned eventually
        // The location is opened once for each pass, because the reader cannot be rewound after
        // pass 1.
        Reader reader = openReader(location);
        if (null == reader) {
            throw new IllegalArgumentException("Couldn't open the location '" + location + "' for restoring.");
        }

        // First pass
        setPass(1);
        super.startParsing(reader);
        // The pass-1 result is not checked; only pass 2's status decides the return value.
        PersistUtils.cleanupAfterRestoreAttempt(reader);

        // Second pass
        reader = openReader(location);
        setPass(2);
        boolean status = super.startParsing(reader);
        // This runs before the status check, so when finishEntries is true the replacements are
        // linked and the deletions applied even after a failed pass.
        finishRestoredEntries();
        PersistUtils.cleanupAfterRestoreAttempt(reader);

        if ( !status) {
            alfaManagerSet.clear();
            return null;
        }

        // A copy is returned so the field can be cleared for the next call.
        HashSet set = new HashSet(alfaManagerSet);
        removeDeletedObjects(set);
        alfaManagerSet.clear();
        return set;
    }

    /**
     * Deleted objects are collected first and removed afterwards, because removing from a HashSet
     * while iterating over it would make the iterator throw ConcurrentModificationException.
     */
    private void removeDeletedObjects(Set set) {
        Iterator i = set.iterator();
        List deletedList = new ArrayList();
        while (i.hasNext()) {
            AlfaType aobj = (AlfaType)i.next();
            if (aobj.isState(ObjectState.DELETED)) {
                deletedList.add(aobj);
            }
        }
        for (int j = 0; j < deletedList.size(); ++j) {
            set.remove(deletedList.get(j));
        }
    }

    /**
     * Opens the location as a local file when URLUtils maps it to a path, and otherwise as a URL
     * stream. Returns null for a null or malformed location, or on IOException.
     */
    private Reader openReader(String someURL) {
        if (someURL == null) {
            return null;
        }
        BufferedReader localfile = null;
        InputStream input = null;

        try {
            // first try to read in a local file
            String localFile = URLUtils.fileURLToPath(someURL);
            // A null path means the string is not a file URL, so the URL branch is tried.
            if (localFile != null) {
                localfile = new BufferedReader(new FileReader(localFile));
                return localfile;
            }
            localfile = null;
            URL url = null;
            try {
                url = new URL(someURL);

            } catch (MalformedURLException mue) {
                // A string that is neither a file URL nor a valid URL gives null, and
                // startTwoPassParsing turns that into an IllegalArgumentException on the first
                // open.
                return null;
            }

            // A failure here, or while opening the file, lands in the catch, which closes whatever
            // was opened before null is returned.
            input = url.openStream();
            localfile = new BufferedReader(new InputStreamReader(input));
            return localfile;
        } catch (IOException e) {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ioe) {}
            }

            try {
                if (localfile != null) {
                    localfile.close();
                }
            } catch (IOException ex) {}
        }
        return null;
    }

    /**
     * parses the reader twice, once for each pass, and finishes the restored entries
     */
    public final boolean startParsing(Reader in) {
        // The whole reader is buffered in memory so the same text can be parsed twice. A read
        // error returns false without parsing. Unlike the InputStream overload, this one sets the
        // pass itself.
        String text;
        try {
            text = readAll(in);
        } catch (IOException e) {
            return false;
        }
        setPass(1);
        // The status of pass 1 is ignored.
        super.startParsing(new StringReader(text));
        GeneralUtils.debugPrint(" defined_in_stream size = " + definedInStream.size());
        setPass(2);
        boolean temp = super.startParsing(new StringReader(text));
        finishRestoredEntries();
        return temp;
    }

    // reads the whole reader into a string so it can be parsed once for each pass
    private static String readAll(Reader in) throws IOException {
        // Reads in chunks of 4096 chars until read returns -1. The reader is not closed here.
        StringBuffer sb = new StringBuffer();
        char[] buf = new char[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            sb.append(buf, 0, n);
        }
        return sb.toString();
    }

    /**
     * deletes the existing objects that are replaced by created ones, then links the created objects to their UUIDs
     *
     */
    private void finishRestoredEntries() {
        // When finishEntries is false nothing is done, and newlyRead and createdByUuid keep their
        // contents for the next parse.
        if ( !finishEntries) {
            return;
        }
        Set uuids = createdByUuid.keySet();
        for (Iterator uuidIter = uuids.iterator(); uuidIter.hasNext();) {
            String uuid = (String)uuidIter.next();
            // This runs before linkRestoredObjects registers the replacement under the same UUID.
            // A UUID with no registered object is skipped.
            Deleteable deletedUuid = (Deleteable)alfaManager.primLookup(uuid);

            if (deletedUuid == null) {
                continue;
            }
            deletedUuid.primDelete();
            // Keeps the old object out of the returned set.
            alfaManagerSet.remove(deletedUuid);
        }
        linkRestoredObjects();
        // Cleared after linking so the next parse starts with no replacements or newly read
        // objects from this one.
        newlyRead.clear();
        createdByUuid.clear();
    }

    /**
     * gives each created object the UUID it was read under, then fires its new persistent event
     *
     */
    private void linkRestoredObjects() {
        // Two loops: every replacement gets its stream UUID before any event fires.
        Set createdByUuidSet = createdByUuid.entrySet();
        for (Iterator itr = createdByUuidSet.iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry)itr.next();
            PersistentInternal mapValue = (PersistentInternal)entry.getValue();
            // Set the UUID to point to this new found object instead of pointing at the previous one.
            AlfaManagerImpl.removePersistentUUIDAssoc(mapValue.getUUID()); // delete the old association
            mapValue.setUUID((String)entry.getKey());
            AlfaManagerImpl.addPersistentUUIDAssoc(mapValue); // add back the association to this one
        }
        // fire the events for each object
        for (Iterator itr2 = createdByUuidSet.iterator(); itr2.hasNext();) {
            PersistentInternal mapValue = (PersistentInternal)((Map.Entry)itr2.next()).getValue();
            // A replacement that was already added at its end tag stays in the set only once,
            // because the set ignores duplicates.
            alfaManagerSet.add(mapValue);
            mapValue.fireNewPersistentEvent();
        }
    }

    /**
     * Chooses the object that an object tag fills on pass 2. Objects created or first seen in this
     * read are returned as they are. An existing concept is reused and reset unless keepExisting
     * is set. Any other existing object is replaced by an object under a fresh id, reused from
     * createdByUuid if a reference already made one. Meeting an object already in RESTORED state
     * throws, which stops a UUID from being restored twice in one read.
     */
    private AlfaType restoreObject(String uuid, String interfaceName) {
        AlfaType existingObject = lookupObject(uuid, interfaceName); // add new ones or just return found previous ones
        if (newlyRead.contains(existingObject)) {
            // A newly read object already marked RESTORED means its tag was met before in this
            // read.
            if (existingObject.isState(ObjectState.RESTORED)) { // invariant
                throw new RestoreException("We are attempting to restore object '" + uuid + "' twice during the same restore operation!");
            }
            return existingObject;
        } else if (conceptClassName.equals(existingObject.getClass().getName())) {
            // When keepExisting is false, the concept is reset before its end tag applies the new
            // properties.
            if ( !keepExisting) {
                ((ConceptImpl)existingObject).reset();
            }
            return existingObject;
        }
        // Not null when an earlier reference, resolved through findExistingObject, already made
        // the replacement for this UUID.
        AlfaType createdObject = (AlfaType)createdByUuid.get(uuid);
        if (createdObject != null) {
            if (createdObject.isState(ObjectState.RESTORED)) { // invariant
                throw new RestoreException("We are attempting to restore object '" + uuid + "' twice during the same restore operation!");
            }
            relinkCategory(existingObject, createdObject);
            return createdObject;
        }
        // first encounter: create a replacement object under a fresh id, keyed on the stream's UUID
        String uniqueID = ObjectUtils.createUniqueId((String)null);
        createdObject = createObject(uniqueID, interfaceName);
        createdByUuid.put(uuid, createdObject);
        relinkCategory(existingObject, createdObject);
        return createdObject;
    }

    /**
     * Acts only for categories: trees and restored subcategories that point at the existing
     * category are pointed at its replacement. The cast assumes existingObject is a Category
     * whenever the replacement is.
     */
    private void relinkCategory(AlfaType existingObject, AlfaType createdObject) {
        if (createdObject instanceof Category) {
            Category match = (Category)existingObject;
            CategoryImpl cat = (CategoryImpl)createdObject;
            moveTreeRoots(match, cat);
            moveSubCategoryLinks(match, cat);
        }
    }

    // trees rooted at match get cat as their new root
    private void moveTreeRoots(Category match, Category cat) {
        // Trees listed on the old category whose root is that exact instance get the replacement
        // as root. Trees rooted elsewhere are left unchanged.
        List cts = match.getClassificationTreesDangerously();
        for (int i = 0; i < cts.size(); i++) {
            ClassificationTreeImpl anct = (ClassificationTreeImpl)cts.get(i);
            if (anct.getTreeRoot() == match) {
                anct.setTreeRoot(cat);
            }
        }
    }

    // if the match object still has sub-categories referencing it they need to be relinked to the replacement object.
    private void moveSubCategoryLinks(Category match, Category cat) {
        // Subcategories not yet in RESTORED state are skipped here.
        List scs = match.getSubCategoriesDangerously(null);
        for (int i = 0; i < scs.size(); i++) {
            CategoryImpl sc = (CategoryImpl)scs.get(i);
            if (sc.isState(ObjectState.RESTORED)) {
                sc.addPCatMapEntriesForMatchingCat(cat, match);
            }
        }
    }

    /**
     * Resolves a reference on pass 2. Unlike restoreObject, it never throws for restored objects
     * and never resets concepts. An existing object that the stream does not define is referenced
     * as it is. Only when the stream defines the UUID is a replacement used, shared through
     * createdByUuid with the later restoreObject call for the same UUID, so the reference and the
     * definition reach one object.
     */
    private AlfaType findExistingObject(String uuid, String interfaceName) {
        AlfaType existingObject = lookupObject(uuid, interfaceName);
        if (newlyRead.contains(existingObject)) {
            return existingObject;
        } else if (conceptClassName.equals(existingObject.getClass().getName())) {
            return existingObject;
        }
        // Tested with the object's own UUID against the UUIDs that pass 1 collected.
        if ( !definedInStream.contains(existingObject.getUUID())) { // This stream does not define the object, it just references it
            return existingObject;
        }
        AlfaType createdObject = (AlfaType)createdByUuid.get(uuid);
        if (createdObject != null) {
            return createdObject;
        }
        // first encounter: create a replacement object under a fresh id, keyed on the stream's UUID
        String uniqueID = ObjectUtils.createUniqueId((String)null);
        createdObject = createObject(uniqueID, interfaceName);
        createdByUuid.put(uuid, createdObject);
        return createdObject;
    }

    // Look up an existing Object with that UUID in the AlfaManager or create new ones when we havn't seen them...
    private AlfaType lookupObject(String uuid, String interfaceName) {
        // Both arguments must be non-null. An unknown UUID gets a new object created under that
        // same UUID and marked as newly read. A PROXY met for the first time in this read is
        // marked as newly read, with a debug warning unless it is a Category or
        // ClassificationTree.
        Args.checkNotNull(uuid, "uuid", false);
        Args.checkNotNull(interfaceName, "interface_name", false);
        AlfaType existingObject = (AlfaType)alfaManager.primLookup(uuid);
        if (existingObject == null) {
            existingObject = createObject(uuid, interfaceName);
        } else if (existingObject.isState(ObjectState.PROXY) && !newlyRead.contains(existingObject)) {
            if ( !(existingObject instanceof Category || existingObject instanceof ClassificationTree)) {
                GeneralUtils.debugPrint("Warning: We found a PROXY object " + existingObject.getUUID() + " that is not in newly_reads!");
            }
            newlyRead.add(existingObject);
        }
        return existingObject;
    }

    /**
     * Builds the factory method name from the interface name and calls it with the UUID; for
     * example, Concept gives createRestoredConcept(uuid). The new object is added to newlyRead. A
     * missing method or a failing call is rethrown as a RestoreException.
     */
    private AlfaType createObject(String uuid, String interfaceName) {
        try {
            Class[] paramType = stringParamTypes; // do not create new array every time
            String methodName = "createRestored" + interfaceName;
            Method meth = alfaGlobalsClass.getMethod(methodName, paramType);
            // The UUID is passed as invoke's varargs argument, matching the single String
            // parameter.
            AlfaType obj = (AlfaType)meth.invoke(alfaGlobals, uuid); // calls the factory's createRestored<interface>(uuid)
            newlyRead.add(obj);
            return obj;
        } catch (java.lang.NoSuchMethodException nsme) {
            String errorString = "createProxy, got NoSuchMethodException for " + interfaceName + " error: " + nsme.getMessage();
            GeneralUtils.debugPrint(errorString);
            throw new RestoreException(errorString);
        } catch (java.lang.IllegalAccessException iae) {
            String errorString = "createProxy, got IllegalAccessException for " + interfaceName + " error: " + iae.getMessage();
            throw new RestoreException(errorString);
        } catch (java.lang.reflect.InvocationTargetException ite) {
            String errorString = "createProxy, got InvocationTargetException for " + interfaceName + " error: " +
                ite.getCause();
            throw new RestoreException(errorString);
        }
    }

    // clears the property list before the next object is read
    private void firePersistentEvent() {
        // This runs when each object tag opens, so properties never carry over from the previous
        // object.
        propertyList.setProperties((List)null); // Clear list of attribute tag names and values
    }

    private PropertyList getPropertyList() {
        return this.propertyList;
    }

    /**
     * The static accessors below give the handler classes, which hold only a parser reference,
     * access to this parser's private state and methods.
     */
    static final int getPass(ParseXMLALFAData data) {
        return data.pass;
    }

    static final PropertyList getPropertyListOf(ParseXMLALFAData data) {
        return data.getPropertyList();
    }

    static final AlfaGlobals getAlfaFactory() {
        return alfaGlobals;
    }

    static final HashSet getAlfaManagerSet(ParseXMLALFAData data) {
        return data.alfaManagerSet;
    }

    static final AlfaManagerImpl getAlfaManagerOf(ParseXMLALFAData data) {
        return data.alfaManager;
    }

    static final HashSet getDefinedInStream(ParseXMLALFAData data) {
        return data.definedInStream;
    }

    /**
     * Used by the object-tag handler on pass 2.
     */
    static final AlfaType restoreObjectFor(ParseXMLALFAData data, String uuid, String interfaceName) {
        return data.restoreObject(uuid, interfaceName);
    }

    static final void firePersistentEventFor(ParseXMLALFAData data) {
        data.firePersistentEvent();
    }

    static final PropertyListFactory getFactory() {
        return factory;
    }

    static final Class[] getStringParamTypes() {
        return stringParamTypes;
    }

    /**
     * Used by every reference handler to resolve a uuid attribute.
     */
    static final AlfaType findExisting(ParseXMLALFAData data, String uuid, String interfaceName) {
        return data.findExistingObject(uuid, interfaceName);
    }
}

/*
 * Rebuilds persistent objects from XML in two passes over the same text: pass 1 only records the
 * uuid attribute of each object element, and pass 2 creates or reuses objects, fills a shared
 * property accumulator through per-tag handler classes, and restores each object when its element
 * closes. The monitor network from createTagMonitorNetwork binds element paths to inner handlers,
 * which in pass 2 exchange work through objects and parked values kept on the parser's tag stack
 * (property lists, lists, maps, the current property name or map key). Objects are resolved by
 * uuid through the manager. Concepts are reused in place, while a non-concept that already exists
 * and is defined in the stream gets a copy under a temporary uuid, tracked in _copy_map. When
 * deletion is enabled, the pre-existing objects are deleted after pass 2 and each copy takes over
 * its original uuid.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.ALFAParseException;
import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.impl.AlfaManagerImpl;
import com.telvizo.labs.alfa.impl.CTManagerImpl;
import com.telvizo.labs.alfa.impl.CategoryImpl;
import com.telvizo.labs.alfa.impl.ClassificationTreeImpl;
import com.telvizo.labs.alfa.impl.ConceptImpl;
import com.telvizo.labs.alfa.impl.Deleteable;
import com.telvizo.labs.alfa.impl.PersistentInternal;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Misc;
import com.obbera.basic.URLUtils;
import com.obbera.basic.Validate;
import com.obbera.fields.FieldFactory;
import com.obbera.fields.PropertyListField;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;

/**
 * Restores ALFA objects from XML. The first pass records the uuids defined in
 * the stream, the second pass builds the objects.
 */
public class ParseXMLALFAData extends XMLParser
{

  /**
   * Source of every property list field made here: the shared accumulator and each nested proplist
   * value.
   */
  private final static FieldFactory BOS_FIELD_FACTORY = FieldFactory.INSTANCE;
  /**
   * Initial capacity for the copy map and the three uuid/object sets.
   */
  private final static int INITIAL_HASHMAP_SIZE = 3041;
  /**
   * Used only to size property-list HashMaps from their num_elements attribute.
   */
  private final static double HASHMAP_LOAD_FACTOR = .75;
  private final static AlfaFactory FACTORY = AlfaFactory.INSTANCE;
  /**
   * Reflection target for createProxy, which looks up createRestored<InterfaceName>(String) on
   * this class.
   */
  private final static Class FACTORY_CLASS = FACTORY.getClass();
  /**
   * Exact runtime class name of the factory's concept; resolution compares class names against it,
   * so only objects of exactly this class count as concepts, not subclasses.
   */
  private final static String CONCEPT_NAME = FACTORY.getConceptSampleInstance().getClass().getName();
  /**
   * Parameter list of one String, used both for the factory's createRestored methods and for the
   * wrapper classes' valueOf(String).
   */
  private static Class[] STRING_CLASS = {"sample".getClass()};

  /**
   * Maps an original uuid from the stream to the copy created in its place under a temporary uuid;
   * consumed and cleared by deleteAndRemapWhenNecessary when deletion is enabled.
   */
  private HashMap _copy_map = new HashMap(INITIAL_HASHMAP_SIZE);
  /**
   * Objects made by createProxy or adopted as leftover proxies during this read; membership means
   * the stream fills them in directly instead of copying them.
   */
  private HashSet _newly_reads = new HashSet(INITIAL_HASHMAP_SIZE);
  /**
   * Resolves uuids to existing objects through primLookup and supplies the required file version.
   */
  private AlfaManagerImpl _manager = (AlfaManagerImpl) FACTORY.getAlfaManager();
  /**
   * One property list shared by all handlers: reset when an object element opens, filled by its
   * nested tags, and handed to restore when the element closes, so it holds one object's state at
   * a time.
   */
  private PropertyListField _obj_state = BOS_FIELD_FACTORY.createPropertyListField();
  /**
   * When true, pre-existing objects that were replaced by copies are deleted after parsing and the
   * copies take over their uuids.
   */
  private boolean _delete_non_concepts;
  /**
   * When true, a concept defined in the stream is restored on top of its current state instead of
   * being reset first.
   */
  private boolean _merge_concepts;
  /**
   * Handlers test only for pass 1 and treat any other value as pass 2; only PersistentInstructions
   * does work in pass 1.
   */
  private int _pass = 1;
  /**
   * Uuids of object elements seen in pass 1; obtainPersistentReference makes copies only for
   * objects whose uuid is in here.
   */
  private HashSet _defined_in_stream = new HashSet(INITIAL_HASHMAP_SIZE);
  /**
   * Objects restored by this read; startTwoPassParsing returns a filtered copy of it and then
   * clears it.
   */
  private HashSet _created_during_reading = new HashSet(INITIAL_HASHMAP_SIZE);


  public ParseXMLALFAData(boolean merge_concepts, boolean delete_non_concepts)
  {
    // Only the two flags are stored; the pass stays at 1 until a parse entry point or setPass
    // changes it.
    _merge_concepts=merge_concepts;
    _delete_non_concepts=delete_non_concepts;
  }

  public void setPass(int pass)
  {
    // The check asserts that the pass is 1 or 2.
    Validate.notFalse(((pass == 1) || (pass == 2)), "((pass == 1) || (pass == 2))", false);
    _pass = pass;
  }

  public XMLTagMonitor createTagMonitorNetwork()
  {
    // Builds a tree of tag monitors rooted at 'root' and binds each element path pattern to the
    // handler that runs on its start or end tag. The handler instances declared below have no
    // fields, so one instance is reused across several paths.
    XMLTagMonitor root = new XMLTagMonitor();
    root.setName("root");
    //Handy variables.
    AddMultiValuedPersistentReference multi_add = new AddMultiValuedPersistentReference();
    SetPersistentReference set_ref = new SetPersistentReference();
    PListPrimJavaValueInstructions plist_prim_val = new PListPrimJavaValueInstructions();
    PListListPrimJavaValueInstructions plist_list_prim_val = new PListListPrimJavaValueInstructions();
    PListHashMapKeyPrimJavaInstructions hashmap_prim_key = new PListHashMapKeyPrimJavaInstructions();
    PListHashMapValuePrimJavaInstructions hashmap_prim_val = new PListHashMapValuePrimJavaInstructions();
    PListHashMapListValuePrimJavaInstructions hashmap_list_prim_val = new PListHashMapListValuePrimJavaInstructions();

    //Common Stuff for all Persistent Objects
    root.monitor("alfa/[CatRef]", new PersistentInstructions());
    // Object elements: the same PersistentInstructions records uuids in pass 1 and opens and
    // closes the object in pass 2, while the nested name, type and proplist paths fill the
    // accumulator.
    root.monitor("alfa/[AObj]", new PersistentInstructions());
    root.monitor("alfa/[AObj]/name", new NameableNameInstructions());
    root.monitor("alfa/[AObj]/type", new NameableTypeInstructions());
    root.monitor("alfa/[AObj]/proplist", new PListInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_name", new PListNameInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value", new PListValueInstructions());
    // Typed property values: the element name selects the handler, and all primitive wrappers
    // share one handler that picks the wrapper class from the tag name.
    root.monitor("alfa/[AObj]/proplist/prop_value/String", new PListStringValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/Integer", plist_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/Long", plist_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/Boolean", plist_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/Double", plist_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/Float", plist_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/[AObj]", new PListPersistentValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/List", new PListListValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/List/[AObj]", new PListListPersistentValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/List/String", new PListListStringValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/List/Integer", plist_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/List/Long", plist_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/List/Boolean", plist_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/List/Double", plist_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/List/Float", plist_list_prim_val);
    // A hash_key child must come before its hash_value, because the key is parked on the HashMap
    // tag and read back when the value arrives.
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap", new PListHashMapValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/String", new PListHashMapKeyStringInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Integer", hashmap_prim_key);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Long", hashmap_prim_key);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Double", hashmap_prim_key);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Float", hashmap_prim_key);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/Boolean", hashmap_prim_key);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_key/[AObj]", new PListHashMapPersistentKeyInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/[AObj]", new PListHashMapPersistentValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/String", new PListHashMapValueStringInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Integer", hashmap_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Long", hashmap_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Double", hashmap_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Float", hashmap_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/Boolean", hashmap_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List", new PListHashMapListValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/[AObj]", new PListHashMapListPersistentValueInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/String", new PListHashMapListValueStringInstructions());
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Integer", hashmap_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Long", hashmap_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Double", hashmap_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Float", hashmap_list_prim_val);
    root.monitor("alfa/[AObj]/proplist/prop_value/HashMap/hash_value/List/Boolean", hashmap_list_prim_val);

    //Concept, Role, and Relationship Stuff
    root.monitor("alfa/[Concept]/roles/[Role]", multi_add);
    // Reference paths: set_ref stores one reference and multi_add appends to a list, both under
    // the name of the enclosing tag, such as 'concept' or 'roles'.
    root.monitor("alfa/[Concept]/catrefs/[CatRef]", multi_add);
    root.monitor("alfa/[Role]/concept/[Concept]", set_ref);
    root.monitor("alfa/[Role]/relation/[Relation]",set_ref);
    root.monitor("alfa/[Role]/essential/Boolean", new RoleEssentialInstructions());
    root.monitor("alfa/[Role]/nodes/[Node]",multi_add);
    root.monitor("alfa/[Node]/roles/[Role]",multi_add);
    root.monitor("alfa/[Node]/network/[Network]",set_ref);
    root.monitor("alfa/[Relation]/roles/[Role]",multi_add);
    root.monitor("alfa/[Relation]/networks/[Network]",multi_add);
    root.monitor("alfa/[Relation]/catrefs/[CatRef]",multi_add);
    root.monitor("alfa/[Network]/nodes/[Node]",multi_add);
    root.monitor("alfa/[Network]/relations/Relation", multi_add);
    root.monitor("alfa/[Network]/singleton/[SingletonRelation]",set_ref);

    //Categorical Reference Stuff.
    root.monitor("alfa/[CatRef]/classifiable/[Concept]",set_ref);
    root.monitor("alfa/[CatRef]/classifiable/[Relation]",set_ref);
    root.monitor("alfa/[CatRef]/category/[Category]",set_ref);
    root.monitor("alfa/[CatRef]/trees/[ClassificationTree]",multi_add);

    //Classification Tree Stuff
    root.monitor("alfa/[Category]/trees/[ClassificationTree]",multi_add);
    root.monitor("alfa/[Category]/subcategories/[Category]",multi_add);
    root.monitor("alfa/[Category]/supercategories/[Category]",multi_add);
    // pcatmaps builds a list holding one list of parent categories per parents_in_tree element.
    root.monitor("alfa/[Category]/pcatmaps",new PCatMapInstructions());
    root.monitor("alfa/[Category]/pcatmaps/parents_in_tree",new PCatMapParentsInTreeInstructions());
    root.monitor("alfa/[Category]/pcatmaps/parents_in_tree/[Category]",new PCatMapParentsInstructions());
    root.monitor("alfa/[ClassificationTree]/root/[Category]",set_ref);

    //Create the Get/Load Restore Classification Tree Queries.
    root.monitor("alfa/loadtree", new RestoreTreeInstructions());

    // The version check runs on the start tag in pass 2 and aborts the parse on a mismatch.
    root.monitor("alfa/alfa_xml_version", new XMLVersionInstructions());

    return root;
  }

  public boolean startParsing(InputStream in)
  {
    // Runs one parse with whatever pass is currently set, then applies the delete and remap step.
    boolean ret_val = super.startParsing(in);
    deleteAndRemapWhenNecessary();
    return ret_val;
  }

  /**
   * During the reading of concept based files try to keep all of the original
   * uuids.
   */
  public Set startTwoPassParsing(String url)
  {
    // Cleared first so the returned set reflects only this call.
    _created_during_reading.clear();
    Reader reader = prepareForRestoring(url);
    // A null reader means the url was null or malformed, or could not be opened.
    if (reader == null)
    {
      String msg = "Couldn't open the location '" + url + "' for restoring.";
      throw new java.lang.IllegalArgumentException(msg);
    }
    setPass(1);
    // The pass 1 result is ignored; this pass only fills _defined_in_stream.
    super.startParsing(reader);
    PersistUtils.cleanupAfterRestoreAttempt(reader);
    //Yes, we need to open a new stream!  Who knows how the readers internal state has been changed.
    reader = prepareForRestoring(url);
    setPass(2);
    boolean ok = super.startParsing(reader);
    // Delete and remap runs before the result is checked, so copies made before a failure are
    // still handled.
    deleteAndRemapWhenNecessary();

    PersistUtils.cleanupAfterRestoreAttempt(reader);
    // On failure the caller gets null rather than a partial set.
    if (!ok)
    {
      _created_during_reading.clear();
      return (null);
    }
    // Copied before the field is cleared for the next call.
    HashSet ret_val = new HashSet(_created_during_reading);
    // Drops any object that is now in the DELETED state.
    cleanOutDeletedHack(ret_val);
    _created_during_reading.clear();
    return (ret_val);
  }

  /**
   * This is only needed because a concept or something can be part of an
   * uninitialized / deleted tree.
   */
  private void cleanOutDeletedHack(Set ret_val)
  {
    // Collects deleted objects first and removes them afterwards, so the set is not changed while
    // its iterator is in use.
    Iterator it = ret_val.iterator();
    List del_list = new ArrayList();
    while (it.hasNext())
    {
      Persistent per = (Persistent) it.next();
      if (per.isState(LifeState.DELETED))
      {
        del_list.add(per);
      }
    }
    for (int i = 0; i < del_list.size(); i++)
    {
      ret_val.remove((Persistent) del_list.get(i));
    }
  }

  private Reader prepareForRestoring(String url)
  {
    // Returns null rather than throwing for a null url, a malformed url or an I/O failure; callers
    // treat null as 'cannot open'.
    if (url == null)
    {
      return (null);
    }
    BufferedReader reader = null;
    InputStream in = null;
    try
    {
      // A url naming a local file is read through a FileReader; anything else goes through
      // java.net.URL.
      String local_file_url = URLUtils.localStringURLToFile(url);
      if (local_file_url != null)
      {
        reader = new BufferedReader(new FileReader(local_file_url));
        return (reader);
      }
      URL to_read = null;
      try
      {
        to_read = new URL(url);
      }
      catch (java.net.MalformedURLException e)
      {
        return (null);
      }
      in = to_read.openStream();
      reader = new BufferedReader(new InputStreamReader(in));
      return (reader);
    }
    catch (java.io.IOException e)
    {
      // Closes whatever was opened before the failure; an error while closing is ignored.
      try
      {
        if (in != null)
        {
          in.close();
        }
        if (reader != null)
        {
          reader.close();
        }
      }
      catch (java.io.IOException ex)
      {
      }
      return (null);
    }
  }

  /**
   * Reads the reader once, then runs pass 1 and pass 2 over that text before the delete and
   * remap step.
   */
  public boolean startParsing(Reader in)
  {
    // The whole stream is buffered in memory so both passes parse identical text from a reader
    // that can only be read once.
    String text = readAll(in);
    // An I/O error while buffering returns false before either pass runs; an empty stream still
    // yields an empty string and is parsed.
    if (text == null)
    {
      return (false);
    }
    setPass(1);
    super.startParsing(new StringReader(text));
    // Logs how many distinct uuids pass 1 collected.
    GeneralUtils.log(" defined_in_stream size = " + _defined_in_stream.size());
    setPass(2);
    // Only the pass 2 result is returned.
    boolean ret_val = super.startParsing(new StringReader(text));
    deleteAndRemapWhenNecessary();

    return (ret_val);
  }

  private String readAll(Reader in)
  {
    StringBuffer buf = new StringBuffer();
    // Copies the reader in 4096-char chunks until read returns -1; an IOException gives null,
    // never a partial text.
    char[] chunk = new char[4096];
    try
    {
      int n;
      while ((n = in.read(chunk)) != -1)
      {
        buf.append(chunk, 0, n);
      }
    }
    catch (java.io.IOException e)
    {
      return (null);
    }
    return (buf.toString());
  }


  private void deleteAndRemapWhenNecessary()
  {
    // With deletion off this does nothing, and _copy_map and _newly_reads keep their entries.
    if (!_delete_non_concepts)
    {
      return;
    }

    // For each original uuid that got a copy, the object still registered under that uuid is
    // deleted and dropped from the created set. This must run before remapCopyUUIDs, while the
    // uuid still resolves to the old object rather than to its copy.
    Set uuids = _copy_map.keySet();
    Iterator it = uuids.iterator();
    while (it.hasNext())
    {
      String uuid = (String) it.next();
      Deleteable del = _manager.primLookup(uuid);
      //Might not be in use by any ALFA objects.
      if (del==null) { continue;}
      del.primDelete();
      _created_during_reading.remove(del);
    }
    // The copies then take over the original uuids, and both maps are cleared because every entry
    // has been handled.
    remapCopyUUIDs();
    _copy_map.clear();
    _newly_reads.clear();
  }

  private void remapCopyUUIDs()
  {
    // The first loop moves each copy from its temporary uuid to its original uuid, removing the
    // old association before adding the new one. The second loop fires events only after all uuids
    // are final, so each event sees the copies under their final uuids.
    Set uuid_copy_maps = _copy_map.entrySet();
    Iterator it = uuid_copy_maps.iterator();
    while (it.hasNext())
    {
      Map.Entry me = (Map.Entry) it.next();
      PersistentInternal copy_per = (PersistentInternal) me.getValue();
      AlfaManagerImpl.removePersistentUUIDAssoc(copy_per.getUUID());
      copy_per.setUUID((String) me.getKey());
      AlfaManagerImpl.addPersistentUUIDAssoc(copy_per);
    }
    it = uuid_copy_maps.iterator();
    while (it.hasNext())
    {
      Map.Entry me = (Map.Entry) it.next();
      PersistentInternal copy_per = (PersistentInternal) me.getValue();
      // A copy may already be in the created set from PersistentInstructions; the set ignores the
      // duplicate.
      _created_during_reading.add(copy_per);
      copy_per.fireNewPersistentEvent();
    }
  }

  private Persistent obtainPersistentDefinition(String uuid, String interface_name)
  {
    // Resolves the object an element defines: objects from this read are filled directly, concepts
    // are reused and reset unless merging, and any other existing object gets a copy under a
    // temporary uuid.
    Persistent per = obtainPersistent(uuid, interface_name);
    // An object from this read that is already NORMAL has been restored once, so a second
    // definition of the same uuid is an error; one still in the proxy state is filled in.
    if (_newly_reads.contains(per))
    {
      if (per.isState(LifeState.NORMAL))
      {
        String msg = "We are attempting to restore object '" + uuid
            + "' twice during the same restore operation!";
        throw new ALFAParseException(msg);
      }
      return (per);
    }

    if (CONCEPT_NAME.equals(per.getClass().getName()))
    {
      //NOTE:
      //It could have been created as just a proxy in the last restore call.
      //It is easier to just reset it at any point.
      if (!_merge_concepts)
      {
        ((ConceptImpl) per).reset();
      }
      return (per);
    }
    // A copy may already exist because a reference to this uuid was read earlier; it is filled in
    // now unless it is already NORMAL.
    Persistent copy_per = (Persistent) _copy_map.get(uuid);
    if (copy_per != null)
    {
      if (copy_per.isState(LifeState.NORMAL))
      {
        String msg = "We are attempting to restore object '" + uuid
            + "' twice during the same restore operation!";
        throw new ALFAParseException(msg);
      }
      fixOneWayReferencesWhenNecessary(per, copy_per);
      return (copy_per);
    }
    // Example: uuid 'X' already names a loaded Category; a copy is created under a new random
    // uuid, stored as _copy_map['X'], and restored in place of the original.
    String temp_uuid = Misc.generateUUID(null);
    copy_per = createProxy(temp_uuid, interface_name);
    _copy_map.put(uuid, copy_per);
    fixOneWayReferencesWhenNecessary(per, copy_per);
    return (copy_per);
  }


  /**
   * This occurs if two CTs have xrefed to the same Category.
   */
  private void fixOneWayReferencesWhenNecessary(Persistent per, Persistent copy_per)
  {
    // Only categories are handled: trees rooted at the old category and its subcategories' parent
    // entries must also point at the copy.
    if (copy_per instanceof com.telvizo.labs.alfa.Category)
    {
      com.telvizo.labs.alfa.Category cat_to_fix = (com.telvizo.labs.alfa.Category) per;
      CategoryImpl new_cat = (CategoryImpl) copy_per;
      fixOneWayCTReferences(cat_to_fix, new_cat);
      fixOneWayPCatMapEntries(cat_to_fix, new_cat);
    }
  }

  private void fixOneWayCTReferences(com.telvizo.labs.alfa.Category cat_to_fix, com.telvizo.labs.alfa.Category new_cat)
  {
    // Works on the category's live tree list; only a tree whose root is this exact instance is
    // re-pointed to the copy.
    List trees = cat_to_fix.getClassificationTreesDangerously();
    for (int i = 0; i < trees.size(); i++)
    {
      ClassificationTreeImpl tree = (ClassificationTreeImpl) trees.get(i);
      if (tree.getTreeRoot() == cat_to_fix)
      {
        tree.setTreeRoot(new_cat);
      }
    }
  }

  private void fixOneWayPCatMapEntries(com.telvizo.labs.alfa.Category cat_to_fix, com.telvizo.labs.alfa.Category new_cat)
  {
    // Subcategories are read with a null argument; each NORMAL one receives both the copy and the
    // old category.
    List sub_cats = cat_to_fix.getSubCategoriesDangerously(null);
    for (int i = 0; i < sub_cats.size(); i++)
    {
      CategoryImpl sub_cat = (CategoryImpl) sub_cats.get(i);
      //Only sub categories in the normal state are updated.
      if (sub_cat.isState(LifeState.NORMAL))
      {
        sub_cat.addPCatMapEntriesForMatchingCat(new_cat, cat_to_fix);
      }
    }
  }

  private Persistent obtainPersistentReference(String uuid, String interface_name)
  {
    // Resolves a uuid referenced from inside another element. Unlike a definition it never resets
    // a concept, never checks for a second restore and never re-points category references; it
    // only decides which instance the reference holds.
    Persistent per = obtainPersistent(uuid, interface_name);
    if (_newly_reads.contains(per))
    {
      return (per);
    }
    if (CONCEPT_NAME.equals(per.getClass().getName()))
    {
      //There should only be one Concept Per item right now.
      return (per);
    }
    //Was it in this stream being read?
    if (!_defined_in_stream.contains(per.getUUID()))
    {
      // Referenced but not defined in this stream, so the existing instance outside it is used.
      return (per);
    }
    //If we are created a copy version?
    Persistent copy_per = (Persistent) _copy_map.get(uuid);
    if (copy_per != null)
    {
      return (copy_per);
    }
    //It is in the same stream and its not created yet!
    String temp_uuid = Misc.generateUUID(null);
    // The reference comes before the definition, so the copy is made now as a proxy; when the
    // definition arrives, obtainPersistentDefinition finds it in _copy_map and fills it.
    copy_per = createProxy(temp_uuid, interface_name);
    _copy_map.put(uuid, copy_per);
    return (copy_per);
  }

  private Persistent obtainPersistent(String uuid, String interface_name)
  {
    // Both arguments must be non-null. An unknown uuid becomes a new proxy under that same uuid,
    // and an existing PROXY not made by this read is adopted into _newly_reads so it is filled
    // rather than copied.
    Validate.notNull(uuid, "uuid", false);
    Validate.notNull(interface_name, "interface_name", false);
    Persistent per = _manager.primLookup(uuid);

    if (per == null)
    {
      per = createProxy(uuid, interface_name);
    }
    else if (per.isState(LifeState.PROXY))
    {
      if (!(_newly_reads.contains(per)))
      {

        // Categories and trees are adopted silently; any other type logs a warning first.
        if ((!(per instanceof Category)) && (!(per instanceof ClassificationTree)))
        {
          GeneralUtils.log("Warning: We found a PROXY object " + per.getUUID()
              + " that is not in newly_reads!");
        }
        _newly_reads.add(per);
      }
    }

    return (per);
  }

  /**
   * Creates the object by calling the factory's "createRestored" method for
   * the given interface name.
   */
  private Persistent createProxy(String uuid, String interface_name)
  {
    try
    {
      // Example: interface_name 'Category' calls the factory's createRestoredCategory(uuid); a tag
      // with no matching method ends the parse with ALFAParseException.
      String con_name = "createRestored" + interface_name;
      Method con = FACTORY_CLASS.getMethod(con_name, STRING_CLASS);
      Persistent new_per = (Persistent) con.invoke(FACTORY, uuid);

      // Every object made here counts as part of this read, so a later definition fills it instead
      // of copying it.
      _newly_reads.add(new_per);
      return (new_per);
    }
    catch (NoSuchMethodException e)
    {
      String msg = "createProxy, got NoSuchMethodException for "
          + interface_name + " error: " + e.getMessage();
      GeneralUtils.log(msg);
      throw new ALFAParseException(msg);
    }
    catch (IllegalAccessException e)
    {
      String msg =
        "createProxy, got IllegalAccessException for "
          + interface_name
          + " error: "
          + e.getMessage();
      throw new ALFAParseException(msg);
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      // This message carries the cause of the factory failure; the other two cases use the
      // exception message.
      String msg =
        "createProxy, got InvocationTargetException for "
          + interface_name
          + " error: "
          + e.getCause();
      throw new ALFAParseException(msg);
    }
  }


  private void resetObjStateAccumulator()
  {
    // Drops the previous object's properties before the next object element is read.
    _obj_state.setProps(null);
  }

  private PropertyListField getObjStateAccumulator()
  {
    return (_obj_state);
  }

  private class RoleEssentialInstructions extends XMLParseInstructionsAdapter
  {
    /**
     * For essential/Boolean, stores the text under the parent tag's name; Boolean.valueOf gives
     * true only for 'true' in any case, so any other text becomes false.
     */
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      String attrib_name = getStackItem(1).getName();
      getObjStateAccumulator().putProp(attrib_name, Boolean.valueOf(contents.toString()), true);
    }
  }


  private class RestoreTreeInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      // Restores a tree by the name and tree_uuid attributes; a non-null result holds at index 1 a
      // set of restored objects, which joins the created set.
      if (_pass == 1) return;
      String tree_name = attr.getValue("name");
      String tree_uuid = attr.getValue("tree_uuid");
      List ret_info = ((CTManagerImpl) FACTORY.getCTManager()).restoreTree(tree_name, tree_uuid);
      if (ret_info != null)
      {
        _created_during_reading.addAll((Set) ret_info.get(1));
      }
    }
  }

  private class XMLVersionInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      // Compares the rev attribute with the required version as an exact string match; a missing
      // rev is null and so fails.
      if (_pass == 1) return;
      String required_version = _manager.getPersistentVersion();
      String version = attr.getValue("rev");
      if (!required_version.equals(version))
      {
        String msg = "Attempting to read in an old incompatible version of an ALFA file. Version required is '" + required_version + "', the version found was '" + version + "'.";
        throw new ALFAParseException(msg);
      }
    }
  }

  private class PersistentInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      // The only handler that works in pass 1, where it just records the element's uuid.
      String uuid = attr.getValue("uuid");
      if (_pass == 1)
      {
        _defined_in_stream.add(uuid);
        return;
      }
      // The element's local name is the interface name used for creation, for example Concept.
      Persistent per = obtainPersistentDefinition(uuid, local_name);
      // Kept on this tag so the end handler restores the same instance.
      tm.setMyObject(per);
      resetObjStateAccumulator();
    }

    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      Persistent per = (Persistent) tm.getMyObject();
      // Restore runs on the end tag, after all nested tags have filled the accumulator; the event
      // follows, and the dirty flag is cleared last, so the object ends clean whatever restore or
      // its listeners changed.
      per.restore(getObjStateAccumulator());
      _created_during_reading.add(per);
      ((PersistentInternal) per).fireNewPersistentEvent();
      per.setDirty(false);
      //Clean up memory.
      tm.setMyObject(null);
    }
  }

  private class PListInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      // Creates the nested property list, keeps it as this tag's object for the prop handlers, and
      // stores it in the accumulator under this tag's name.
      if (_pass == 1) return;
      PropertyListField plf = BOS_FIELD_FACTORY.createPropertyListField();
      tm.setMyObject(plf);
      getObjStateAccumulator().putProp(tm.getName(), plf, true);
    }
  }

  private class PListNameInstructions extends XMLParseInstructionsAdapter
  {

    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // The property name is parked on the proplist tag and read back by the value handlers, so
      // prop_name must come before prop_value.
      setAuxObjectInStack(1, contents.toString());
    }
  }

  private class PListValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      PropertyListField pl = (PropertyListField) getObjectInStack(1);
      String prop_name = (String) getAuxObjectInStack(1);
      String prop_val_contents = contents.toString();
      // A prop_value with an empty body stores an explicit null under the parked name.
      if (prop_val_contents.length() == 0)
      {
        pl.putProp(prop_name, null, true);
      }
    }
  }

  private class PListStringValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Two levels up from String is the proplist tag, which holds the list and the parked name.
      PropertyListField pl = (PropertyListField) getObjectInStack(2);
      String prop_name = (String) getAuxObjectInStack(2);
      pl.putProp(prop_name, contents.toString(), true);
    }
  }

  private class PListPrimJavaValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      PropertyListField pl = (PropertyListField) getObjectInStack(2);
      String prop_name = (String) getAuxObjectInStack(2);
      try
      {
        // The tag name picks the wrapper class: <Long>7</Long> calls java.lang.Long.valueOf("7").
        // Text such as 'x' for Integer throws NumberFormatException inside invoke, which surfaces
        // as InvocationTargetException and becomes ALFAParseException.
        Class prim_class = Class.forName("java.lang." + tm.getName());
        Method value_of =
          prim_class.getMethod("valueOf", STRING_CLASS);
        // valueOf is static, so the receiver passed to invoke is ignored.
        Object value = value_of.invoke(prim_class,
          new Object[]{contents.toString()});
        pl.putProp(prop_name, value, true);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "got NoSuchMethodException for "
            + tm.getName() + " error: " + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      catch (IllegalAccessException e)
      {
        String msg =
          "got IllegalAccessException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
        String msg =
          "got InvocationTargetException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          "got ClassNotFoundException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
    }
  }

  private class PListPersistentValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      PropertyListField pl = (PropertyListField) getObjectInStack(2);
      String prop_name = (String) getAuxObjectInStack(2);
      // Resolved on the start tag from the uuid attribute; the tag name is the interface to create
      // if a proxy is needed.
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      pl.putProp(prop_name, per_ref, true);
    }
  }

  private class PListListValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      List list = new ArrayList();
      tm.setMyObject(list);
      PropertyListField pl = (PropertyListField) getObjectInStack(2);
      String prop_name = (String) getAuxObjectInStack(2);
      pl.putProp(prop_name, list, true);
    }
  }

  private class PListListPersistentValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Three levels up is the proplist and one level up the List tag's list; the item is appended
      // and the same list is put again under the same name.
      PropertyListField pl = (PropertyListField) getObjectInStack(3);
      String prop_name = (String) getAuxObjectInStack(3);
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      List list = (List) getObjectInStack(1);
      list.add(per_ref);
      pl.putProp(prop_name, list, true);
    }
  }

  private class PListListStringValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Appends the text to the enclosing list and puts that list again under the parked name.
      PropertyListField pl = (PropertyListField) getObjectInStack(3);
      String prop_name = (String) getAuxObjectInStack(3);
      List list = (List) getObjectInStack(1);
      list.add(contents.toString());
      pl.putProp(prop_name, list, true);
    }
  }

  private class PListListPrimJavaValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Same wrapper conversion as for single values, with the result appended to the enclosing
      // list.
      PropertyListField pl = (PropertyListField) getObjectInStack(3);
      String prop_name = (String) getAuxObjectInStack(3);
      List list = (List) getObjectInStack(1);
      try
      {
        Class prim_class = Class.forName("java.lang." + tm.getName());
        Method value_of =
          prim_class.getMethod("valueOf", STRING_CLASS);
        Object value = value_of.invoke(prim_class,
          new Object[]{contents.toString()});
        list.add(value);
        pl.putProp(prop_name, list, true);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "got NoSuchMethodException for "
            + tm.getName() + " error: " + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      catch (IllegalAccessException e)
      {
        String msg =
          "got IllegalAccessException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
        String msg =
          "got InvocationTargetException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          "got ClassNotFoundException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
    }
  }

  private class PListHashMapValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      int num_elems = 0;
      try
      {
        // A missing or non-numeric num_elements fails the parse, since Integer.parseInt(null) also
        // throws NumberFormatException.
        num_elems = Integer.parseInt(attr.getValue("num_elements"));
      }
      catch (NumberFormatException e)
      {
        String msg =
          "found a PropertyList HashMap entry with an incorrect 'num_elements' attribute = '"
            + attr.getValue("num_elements")
            + "' (should be something like <HashMap num_elements = \"19\">)."
            + " Error: "
            + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      // Capacity is num_elements / 0.75 + 5, truncated: num_elements="19" gives 25.33 + 5, so 30.
      HashMap hm = new HashMap((int) ((num_elems / HASHMAP_LOAD_FACTOR) + 5));
      tm.setMyObject(hm);
      PropertyListField pl = (PropertyListField) getObjectInStack(2);
      String prop_name = (String) getAuxObjectInStack(2);
      pl.putProp(prop_name, hm, true);
    }
  }

  private class PListHashMapKeyStringInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // The String key is parked on the HashMap tag, two levels up past hash_key, until its value
      // arrives.
      setAuxObjectInStack(2, contents.toString());
    }
  }

  private class PListHashMapValueStringInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Reads the HashMap and its parked key two levels up, past hash_value, and pairs the text
      // with that key.
      HashMap hm = (HashMap) getObjectInStack(2);
      Object key = (Object) getAuxObjectInStack(2);
      hm.put(key, contents.toString());
    }
  }

  private class PListHashMapKeyPrimJavaInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      try
      {
        // Converts the key text with the wrapper's valueOf, as for values, and parks the result as
        // the current key.
        Class prim_class = Class.forName("java.lang." + tm.getName());
        Method value_of =
          prim_class.getMethod("valueOf", STRING_CLASS);
        Object key = value_of.invoke(prim_class,
          new Object[]{contents.toString()});
        setAuxObjectInStack(2, key);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "got NoSuchMethodException for "
            + tm.getName() + " error: " + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      catch (IllegalAccessException e)
      {
        String msg =
          "got IllegalAccessException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
        String msg =
          "got InvocationTargetException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          "got ClassNotFoundException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
    }
  }

  private class PListHashMapValuePrimJavaInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      try
      {
        // Converts the value text with the wrapper's valueOf and puts it into the map under the
        // parked key.
        Class prim_class = Class.forName("java.lang." + tm.getName());
        Method value_of =
          prim_class.getMethod("valueOf", STRING_CLASS);
        Object value = value_of.invoke(prim_class,
          new Object[]{contents.toString()});
        HashMap hm = (HashMap) getObjectInStack(2);
        Object key = getAuxObjectInStack(2);
        hm.put(key, value);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "got NoSuchMethodException for "
            + tm.getName() + " error: " + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      catch (IllegalAccessException e)
      {
        String msg =
          "got IllegalAccessException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
        String msg =
          "got InvocationTargetException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          "got ClassNotFoundException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
    }
  }


  private class PListHashMapPersistentValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Resolves the referenced object on the start tag and puts it into the map under the parked
      // key.
      HashMap hm = (HashMap) getObjectInStack(2);
      Object key = getAuxObjectInStack(2);
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      hm.put(key, per_ref);
    }
  }

  private class PListHashMapPersistentKeyInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // A referenced object can also be a key; it is resolved on the start tag and parked like a
      // String key.
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      setAuxObjectInStack(2, per_ref);
    }
  }

  private class PListHashMapListPersistentValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Appends the referenced object to the list made by PListHashMapListValueInstructions, one
      // level up.
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      List list = (List) getObjectInStack(1);
      list.add(per_ref);
    }
  }

  private class PListHashMapListValueStringInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Appends the text to the value list one level up.
      List list = (List) getObjectInStack(1);
      list.add(contents.toString());
    }
  }

  private class PListHashMapListValuePrimJavaInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      try
      {
        // Converts with the wrapper's valueOf and appends the result to the value list one level
        // up.
        Class prim_class = Class.forName("java.lang." + tm.getName());
        Method value_of =
          prim_class.getMethod("valueOf", STRING_CLASS);
        Object value = value_of.invoke(prim_class,
          new Object[]{contents.toString()});
        List list = (List) getObjectInStack(1);
        list.add(value);
      }
      catch (NoSuchMethodException e)
      {
        String msg = "got NoSuchMethodException for "
            + tm.getName() + " error: " + e.getMessage();
        GeneralUtils.log(msg);
        throw new ALFAParseException(msg);
      }
      catch (IllegalAccessException e)
      {
        String msg =
          "got IllegalAccessException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (java.lang.reflect.InvocationTargetException e)
      {
        String msg =
          "got InvocationTargetException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
      catch (ClassNotFoundException e)
      {
        String msg =
          "got ClassNotFoundException for "
            + tm.getName()
            + "error: "
            + e.getMessage();
        throw new ALFAParseException(msg);
      }
    }
  }

  private class PListHashMapListValueInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      List list = new ArrayList();
      tm.setMyObject(list);
      HashMap hm = (HashMap) getObjectInStack(2);
      Object key = getAuxObjectInStack(2);
      hm.put(key, list);
    }
  }

  private class PCatMapInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Stores a list in the accumulator under the pcatmaps tag name; each parents_in_tree adds
      // one inner list to it.
      List pcatmap = new ArrayList();
      tm.setMyObject(pcatmap);
      getObjStateAccumulator().putProp(tm.getName(), pcatmap, true);
    }
  }

  private class PCatMapParentsInTreeInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Each parents_in_tree gets its own inner list, appended to pcatmaps in document order and
      // kept as this tag's object.
      List same_tree_list = new ArrayList();
      List pcatmap = (List) getObjectInStack(1);
      pcatmap.add(same_tree_list);
      tm.setMyObject(same_tree_list);
    }
  }

  private class PCatMapParentsInstructions extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      List same_tree_list = (List) getObjectInStack(1);
      // Resolves each parent by uuid and appends it to the enclosing parents_in_tree list; the
      // cast fails for an object that is not a Category.
      Category parent_ref = (Category) obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      same_tree_list.add(parent_ref);
    }
  }


  private class AddMultiValuedPersistentReference extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // The property name is the parent tag: for alfa/[Concept]/roles/[Role] the reference is
      // appended to the list under 'roles'.
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      String attrib_name = getStackItem(1).getName();
      GeneralUtils.addListPropValue(getObjStateAccumulator(), attrib_name, per_ref);
    }
  }

  private class SetPersistentReference extends XMLParseInstructionsAdapter
  {
    public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Stores the single reference under the parent tag's name, such as 'concept' or 'root'.
      Persistent per_ref = obtainPersistentReference(attr.getValue("uuid"), tm.getName());
      String attrib_name = getStackItem(1).getName();
      getObjStateAccumulator().putProp(attrib_name, per_ref, true);
    }
  }

  private class NameableNameInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Stores the text under the current tag's own name, 'name'.
      String attrib_name = getStackItem(0).getName();
      getObjStateAccumulator().putProp(attrib_name, contents.toString(), true);
    }
  }

  private class NameableTypeInstructions extends XMLParseInstructionsAdapter
  {
    public void onEnd(String name_space_URI, String local_name, String q_name, java.io.CharArrayWriter contents, XMLTagMonitor tm)
    {
      if (_pass == 1) return;
      // Stores the text under the current tag's own name, 'type'.
      String attrib_name = getStackItem(0).getName();
      getObjStateAccumulator().putProp(attrib_name, contents.toString(), true);
    }
  }
}

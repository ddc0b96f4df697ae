package com.telvizo.labs.lsiutils.impl;

import com.telvizo.labs.lsiutils.AliasMap;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The concept lexicons. Each line of the map file is a lexicon name (an organism such as
 * "Homo sapiens") and the lexicon's file, relative to the data home, separated by a tab. Each line
 * of a lexicon file is a formal name followed by its aliases, separated by tabs. Aliases are looked
 * up without regard to case.
 */
public class ConceptLexiconManagerImpl implements ConceptLexiconManager {

   private AliasMap _lexicon_files = new AliasMapImpl();
   private String _data_dir = "";
   private String _lexicon_name = "";

   // lower-case alias -> formal name
   private Map<String, String> _formal_names = new HashMap<String, String>();
   // formal name -> its aliases, the formal name first
   private Map<String, List<String>> _aliases = new LinkedHashMap<String, List<String>>();

   /**
    * @param map_url the map file
    * @param data_dir the data home, against which the lexicon files are found
    * @param conceptLexiconName the lexicon to use
    */
   public boolean initialize(String map_url, String data_dir, String conceptLexiconName) {
      AliasMap files = AliasMapImpl.createAliasMap(map_url, false, true);
      if (files == null) {
         return false;
      }
      _lexicon_files = files;
      _data_dir = data_dir;
      _lexicon_name = "";
      return setConceptLexicon(conceptLexiconName);
   }

   public boolean useLexicon(String name) {
      return setConceptLexicon(name);
   }

   /**
    * Reloads the lexicon in use, dropping the aliases added since it was loaded.
    */
   public boolean resetLexicon() {
      return load(_lexicon_name);
   }

   /**
    * Loads the named lexicon unless it is in use already; "" means no lexicon. Null, or a name
    * that the map file lacks, leaves the lexicon as it is and returns false.
    */
   public boolean setConceptLexicon(String lexiconName) {
      if (lexiconName == null) {
         return false;
      }
      return lexiconName.equals(_lexicon_name) || load(lexiconName);
   }

   private boolean load(String lexiconName) {
      AliasMap lexicon = new AliasMapImpl();
      if (lexiconName.length() > 0) {
         List<String> file = _lexicon_files.get(lexiconName);
         lexicon = (file == null || file.isEmpty()) ? null
                   : AliasMapImpl.createAliasMap(_data_dir + file.get(0), false, true);
         if (lexicon == null) {
            return false;
         }
      }
      _formal_names.clear();
      _aliases.clear();
      _lexicon_name = lexiconName;
      for (Map.Entry<String, List<String>> e : lexicon.entrySet()) {
         addAlias(e.getKey(), e.getKey());
         for (String alias : e.getValue()) {
            addAlias(e.getKey(), alias.trim());
         }
      }
      return true;
   }

   public boolean setOrganismType(String organism) {
      return setConceptLexicon(organism);
   }

   public String getOrganismType() {
      return _lexicon_name;
   }

   public String getConceptLexiconName() {
      return _lexicon_name;
   }

   public String[] getAllowedOrganismTypes() {
      return getLexiconNames().toArray(new String[0]);
   }

   public List<String> getLexiconNames() {
      return new ArrayList<String>(_lexicon_files.keySet());
   }

   public String getRelativeLexiconMapLocation() {
      return "data/concept-lexicons.txt";
   }

   public List<String> getAllMultiWordNames() {
      List<String> names = new ArrayList<String>();
      for (String name : _aliases.keySet()) {
         if (name.indexOf(' ') >= 0) {
            names.add(name);
         }
      }
      return names;
   }

   public List<String> getAllMultiWordAliases() {
      List<String> multi = new ArrayList<String>();
      for (List<String> aliases : _aliases.values()) {
         for (String alias : aliases) {
            if (alias.indexOf(' ') >= 0) {
               multi.add(alias);
            }
         }
      }
      return multi;
   }

   public boolean containsAlias(String name) {
      return containsKey(name);
   }

   public boolean containsKey(Object name) {
      return name != null && _formal_names.containsKey(name.toString().toLowerCase());
   }

   public void addAliases(List<String> newConceptAliases) {
      addAliases(newConceptAliases, false);
   }

   public void addToHashtable(List<String> newConceptAliases) {
      addAliases(newConceptAliases, false);
   }

   /**
    * The first name of the list is the formal name; every name of it becomes its alias.
    */
   public void addAliases(List<String> newConceptAliases, boolean throw_ex_on_collision) {
      for (String alias : newConceptAliases) {
         addAlias(newConceptAliases.get(0), alias, throw_ex_on_collision);
      }
   }

   public void addToHashtable(List<String> newConceptAliases, boolean throw_ex_on_collision) {
      addAliases(newConceptAliases, throw_ex_on_collision);
   }

   public void addAlias(String concept, String alias) {
      addAlias(concept, alias, false);
   }

   public void addToHashtable(String concept, String alias) {
      addAlias(concept, alias, false);
   }

   /**
    * Without throw_ex_on_collision an alias of another concept is moved to this one.
    */
   public void addAlias(String concept, String alias, boolean throw_ex_on_collision) {
      String old = _formal_names.get(alias.toLowerCase());
      if (old != null && !old.equals(concept) && throw_ex_on_collision) {
         throw new IllegalArgumentException("The alias '" + alias + "' of '" + concept
                                            + "' is already an alias of '" + old + "'.");
      }
      if (old != null && !old.equals(concept)) {
         List<String> oldAliases = _aliases.get(old);
         for (int i = oldAliases.size() - 1; i >= 0; i--) {
            if (oldAliases.get(i).equalsIgnoreCase(alias)) {
               oldAliases.remove(i);
            }
         }
      }
      List<String> aliases = _aliases.get(concept);
      if (aliases == null) {
         aliases = new ArrayList<String>();
         aliases.add(concept);
         _aliases.put(concept, aliases);
         _formal_names.put(concept.toLowerCase(), concept);
      }
      if (!aliases.contains(alias)) {
         aliases.add(alias);
      }
      _formal_names.put(alias.toLowerCase(), concept);
   }

   public void addToHashtable(String concept, String alias, boolean throw_ex_on_collision) {
      addAlias(concept, alias, throw_ex_on_collision);
   }

   public String resolveName(String name) {
      return getFormalName(name);
   }

   /**
    * The formal name of an alias; a name that is no alias is its own formal name. Never null.
    */
   public String getFormalName(String name) {
      String formal = (name == null) ? null : _formal_names.get(name.toLowerCase());
      return (formal != null) ? formal : (name == null) ? "" : name;
   }

   /**
    * All aliases of the concept, its formal name first; a name that is no alias has itself alone.
    */
   public List<String> getAliases(String aliasOrName) {
      List<String> aliases = _aliases.get(getFormalName(aliasOrName));
      List<String> copy = new ArrayList<String>();
      if (aliases == null) {
         copy.add(aliasOrName);
      } else {
         copy.addAll(aliases);
      }
      return copy;
   }
}

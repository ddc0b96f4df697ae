package com.telvizo.labs.lsiutils;

import com.telvizo.labs.lsiutils.impl.ConceptLexiconManagerImpl;

import java.util.List;

/**
 * A lexicon of concept names and their aliases, selected by organism type and lexicon name.
 */
public interface ConceptLexiconManager extends LexiconManager {

   /**
    * One shared instance, created once when this interface is first initialized.
    */
   ConceptLexiconManager INSTANCE = new ConceptLexiconManagerImpl();

   /**
    * Sets up the manager from data_dir for the given organism type and lexicon name; the boolean
    * reports success.
    */
   boolean initialize(String data_dir, String orgType, String conceptLexiconName);

   /**
    * For multi-lexicon implementation support;
    * pass in the name of the desired lexicon.
    */
   boolean useLexicon(String name);

   /**
    * Switch back to the canonical name resolution to reset the lexicon manager behavior.
    */
   boolean resetLexicon();

   /*
    * If sub plugin has no lexicons, simply call this with "".
    */
   boolean setConceptLexicon(String lexiconName);

   boolean setOrganismType(String organism);

   String getOrganismType();

   String getConceptLexiconName();

   List<String> getAllMultiWordNames();

   List<String> getAllMultiWordAliases();

   boolean containsAlias(String name);

   /**
    * @param name A potential alias that is being looked at as a candidate to be in sub plugin's lexicon.
    * @return true if the name is a key in the map from aliases to concepts.
    */
   boolean containsKey(Object name);

   // C H A N G I N G    T H E    L E X I C O N

   void addAliases(List<String> newConceptAliases);

   /**
    * Each addAliases overload has an addToHashtable counterpart taking the same parameters.
    */
   void addToHashtable(List<String> newConceptAliases);

   /**
    * throw_ex_on_collision chooses whether an alias that already maps to a concept is reported
    * with an exception.
    */
   void addAliases(List<String> newConceptAliases, boolean throw_ex_on_collision);

   void addToHashtable(List<String> newConceptAliases, boolean throw_ex_on_collision);

   /**
    * Add an alias to be resolvable by lsi tool. Also put the formal name in as an alias of itself,
    * so we can get all the aliases from the formal name.
    * 
    * @param concept formal name
    * @param alias needing to resolve to this formal name
    */
   void addAlias(String concept, String alias);

   void addToHashtable(String concept, String alias);

   void addAlias(String concept, String alias, boolean throw_ex_on_collision);

   void addToHashtable(String concept, String alias, boolean throw_ex_on_collision);

   /**
    * Maps a name or alias to a name; getFormalName below also takes a name and returns one.
    */
   public String resolveName(String name);

   String getFormalName(String name);

   /**
    * @return a list of all synonyms/aliases for this gene that were provided
    *         by us, e.g. this was loaded from the agilent literature search
    *         properties file
    */
   List<String> getAliases(String aliasOrName);

   String[] getAllowedOrganismTypes();
}

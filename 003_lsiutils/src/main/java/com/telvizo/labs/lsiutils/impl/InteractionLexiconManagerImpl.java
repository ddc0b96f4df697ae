package com.telvizo.labs.lsiutils.impl;

import com.telvizo.labs.lsiutils.AliasMap;
import com.telvizo.labs.lsiutils.InteractionLexiconManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The interaction lexicons: each line of the map file is a level ("limited", "relaxed", ...)
 * followed by its words, separated by tabs.
 */
public class InteractionLexiconManagerImpl implements InteractionLexiconManager {

   private AliasMap _lexicons = new AliasMapImpl();

   /**
    * @param map_url the map file
    * @param data_dir the data home; the words stand in the map file itself
    */
   public boolean initialize(String map_url, String data_dir) {
      AliasMap lexicons = AliasMapImpl.createAliasMap(map_url, false, true);
      if (lexicons == null) {
         return false;
      }
      _lexicons = lexicons;
      return true;
   }

   /**
    * Returns the words of the level, or null for an unknown level.
    */
   public List<String> getLexicon(String interactionClass) {
      return _lexicons.get(interactionClass);
   }

   public List<String> getLexiconNames() {
      return new ArrayList<String>(_lexicons.keySet());
   }

   public String getRelativeLexiconMapLocation() {
      return "data/interaction-lexicons.txt";
   }
}

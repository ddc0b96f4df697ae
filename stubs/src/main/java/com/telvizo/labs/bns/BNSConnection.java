/*
 * STAND-IN: the client of the BNS naming server, which cannot be had here. It answers a lookup
 * from the concept lexicon that the app ships (ConceptLexiconManager): the entry of a name is its
 * formal name with all of its aliases.
 */
package com.telvizo.labs.bns;

import com.telvizo.labs.lsiutils.ConceptLexiconManager;

public class BNSConnection {

   private String organism;

   /**
    * Only names of this organism's lexicon are found; null means the lexicon in use.
    */
   public void set_organism(String organism) {
      this.organism = organism;
   }

   // Nothing to open or close: the lexicon lives in this process.
   public void connect() {
   }

   public void disconnect() {
   }

   /**
    * Returns the entry of the name, or null when the lexicon does not know it.
    */
   public BNSObjectList lookup(String name) {
      ConceptLexiconManager lexicon = ConceptLexiconManager.INSTANCE;
      if ((organism != null && !organism.equals(lexicon.getConceptLexiconName())) || !lexicon.containsAlias(name)) {
         return null;
      }
      BNSObjectList list = new BNSObjectList();
      list.add(new BNSObjectList.Entry(lexicon.getFormalName(name), lexicon.getAliases(name)));
      return list;
   }
}

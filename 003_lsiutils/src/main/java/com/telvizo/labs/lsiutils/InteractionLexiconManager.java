/*
 * Interface for a lexicon manager that loads an interaction lexicon file from a data directory and
 * returns term lists per interaction class through one shared instance.
 */
package com.telvizo.labs.lsiutils;

import com.telvizo.labs.lsiutils.impl.InteractionLexiconManagerImpl;

import java.util.List;

public interface InteractionLexiconManager extends LexiconManager {
   
   InteractionLexiconManager INSTANCE = new InteractionLexiconManagerImpl();
   
   boolean initialize(String data_dir, String interactionLexiconFileName);
   
   /**
    * Returns the lexicon for the given interaction class.
    */
   List<String> getLexicon(String interactionClass);
}

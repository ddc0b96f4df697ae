package com.telvizo.labs.lsiutils;

import java.util.List;

/**
 * What the concept and the interaction lexicon managers share: named lexicons, listed in a map
 * file that lies at a fixed place under the data home.
 */
public interface LexiconManager {

   /**
    * The names of the lexicons in the map file, in its order.
    */
   List<String> getLexiconNames();

   /**
    * Where the map file lies, relative to the data home.
    */
   String getRelativeLexiconMapLocation();
}

package com.telvizo.labs.lsiutils;

import java.util.List;
import java.util.Map;

/**
 * Maps each name to its aliases; getAliases returns the list for one name.
 */
public interface AliasMap extends Map<String, List<String>> {

   /**
    * Return all the aliases that have been set up for the given name.
    */
   List<String> getAliases(String name);
}

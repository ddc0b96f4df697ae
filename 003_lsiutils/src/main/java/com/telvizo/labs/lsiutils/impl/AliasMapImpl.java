package com.telvizo.labs.lsiutils.impl;

import com.telvizo.labs.lsiutils.AliasMap;
import com.telvizo.labs.lsiutils.LSIURLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An alias map read from a text file: each line is a name and its aliases, separated by tabs.
 * Blank lines are skipped.
 */
public class AliasMapImpl extends LinkedHashMap<String, List<String>> implements AliasMap {

   /**
    * Returns the map read from the url, or null when it could not be read.
    */
   public static AliasMap createAliasMap(String url, boolean use_caches, boolean issue_error_messages) {
      Reader r = LSIURLUtils.getReader(url, use_caches, issue_error_messages);
      if (r == null) {
         return null;
      }
      AliasMapImpl map = new AliasMapImpl();
      try (BufferedReader br = new BufferedReader(r)) {
         String line;
         while ((line = br.readLine()) != null) {
            if (line.trim().length() > 0) {
               String[] cols = line.split("\t");
               map.put(cols[0].trim(), new ArrayList<String>(Arrays.asList(cols).subList(1, cols.length)));
            }
         }
      } catch (IOException e) {
         return null;
      }
      return map;
   }

   public List<String> getAliases(String name) {
      List<String> aliases = get(name);
      return (aliases == null) ? new ArrayList<String>() : aliases;
   }
}

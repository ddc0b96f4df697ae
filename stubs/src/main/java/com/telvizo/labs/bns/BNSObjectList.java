/*
 * STAND-IN: the entries that a lookup on the BNS naming server returns (see BNSConnection).
 */
package com.telvizo.labs.bns;

import java.util.ArrayList;
import java.util.List;

public class BNSObjectList extends ArrayList<BNSObjectList.Entry> {

   public Entry first() {
      return isEmpty() ? null : get(0);
   }

   public static class Entry {
      private final String name;
      private final List<String> aliases;

      Entry(String name, List<String> aliases) {
         this.name = name;
         this.aliases = aliases;
      }

      public String toHTML() {
         StringBuilder sb = new StringBuilder("<html><body><h2>").append(name).append("</h2><ul>");
         for (String alias : aliases) {
            sb.append("<li>").append(alias).append("</li>");
         }
         return sb.append("</ul></body></html>").toString();
      }
   }
}

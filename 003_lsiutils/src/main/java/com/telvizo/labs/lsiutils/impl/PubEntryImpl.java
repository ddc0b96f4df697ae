/*
 * Holds where an article was published: the constructor stores six strings and each getter returns
 * its field as stored.
 */
package com.telvizo.labs.lsiutils.impl;

import com.telvizo.labs.lsiutils.PubEntry;

public class PubEntryImpl implements PubEntry {

   private String _name;
   private String _volume;
   private String _issue;
   private String _month;
   private String _year;
   private String _type;

   /**
    * Values are kept exactly as passed, in getter order, with nothing checked, trimmed or
    * defaulted, so null or empty strings reach callers unchanged.
    */
   public PubEntryImpl(String name, String volume, String issue, String month, String year, String type) {
      _name = name;
      _volume = volume;
      _issue = issue;
      _month = month;
      _year = year;
      _type = type;
   }

   public String getName() { return _name; }

   public String getVolume() { return _volume; }

   public String getIssue() { return _issue; }

   public String getMonth() { return _month; }

   public String getYear() { return _year; }

   public String getType() { return _type; }
}

package com.telvizo.labs.lsiutils;

/**
 * Where an article was published: journal name, volume, issue, month, year and publication type.
 */
public interface PubEntry {

   String getName();

   String getVolume();

   String getIssue();

   String getMonth();

   String getYear();

   String getType();
}

/*
 * Declares a map of text sources, each with its sentences and a PubEntry, that can be merged with
 * another such map; SentenceWindow lists the sentences per source, and TextSourceUtils merges the
 * maps stored on relations.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.ValueComparable;
import com.telvizo.labs.lsiutils.PubEntry;

import java.util.Iterator;
import java.util.Map;

public interface SourceInfo extends Map, ValueComparable {
  public boolean addSentence(String source, String sentence);

  public boolean removeSentence(String source, String sentence,
                                boolean removeIfLast);

  public boolean addSource(String source);

  public boolean hasSource(String source);

  public Iterator getSentences(String source);

  public PubEntry getPubEntry(String source);

  public PubEntry setPubEntry(String source, PubEntry pe);

  public Iterator getSources();

  public int countSentences();

  public void merge(SourceInfo si);

  public String toString();
}

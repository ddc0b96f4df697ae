package com.telvizo.labs.quattrolite.util.impl;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.ValueComparable;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The sentences of one relation or edge, per source URL, with the publication entry of each
 * source. The map holds a List of sentences per source, so a network saves it as a plain map; the
 * publication entries go to the relation property "TextSourcePubEntries" in prepareForSave and
 * come back in prepareForLoad.
 */
public class SentenceSourceInfo extends HashMap implements SourceInfo {
  private static final String SOURCE_INFO = "TextSourceInfo";
  private static final String PUB_ENTRIES = "TextSourcePubEntries";

  private Map pubEntries = new HashMap();

  public SentenceSourceInfo()
  {
    super();
  }

  /** Returns false when the source holds the sentence already. */
  public final boolean addSentence(String source, String sentence)
  {
    addSource(source);
    List sentences = (List) get(source);

    return !sentences.contains(sentence) && sentences.add(sentence);
  }

  /** A source whose last sentence goes is dropped too when removeIfLast is set. */
  public final boolean removeSentence(String source, String sentence, boolean removeIfLast)
  {
    List sentences = (List) get(source);

    if ((sentences == null) || !sentences.remove(sentence))
      return false;

    if (removeIfLast && sentences.isEmpty()) {
      remove(source);
      pubEntries.remove(source);
    }

    return true;
  }

  /** Returns false when the source is there already. */
  public final boolean addSource(String source)
  {
    if (containsKey(source))
      return false;

    put(source, new ArrayList());

    return true;
  }

  public final boolean hasSource(String source)
  {
    return containsKey(source);
  }

  public final Iterator getSentences(String source)
  {
    List sentences = (List) get(source);

    return (sentences == null) ? new ArrayList().iterator() : sentences.iterator();
  }

  public final PubEntry getPubEntry(String source)
  {
    return (PubEntry) pubEntries.get(source);
  }

  public final PubEntry setPubEntry(String source, PubEntry pe)
  {
    return (PubEntry) pubEntries.put(source, pe);
  }

  public final Iterator getSources()
  {
    return keySet().iterator();
  }

  public final int countSentences()
  {
    int count = 0;

    for (Object sentences : values())
      count += ((List) sentences).size();

    return count;
  }

  /** Adds the sentences of si that are new, and the publication entries that this one lacks. */
  public final void merge(SourceInfo si)
  {
    for (Iterator sources = si.getSources(); sources.hasNext();) {
      String source = (String) sources.next();

      addSource(source);

      for (Iterator sentences = si.getSentences(source); sentences.hasNext();)
        addSentence(source, (String) sentences.next());

      if (getPubEntry(source) == null)
        setPubEntry(source, si.getPubEntry(source));
    }
  }

  public final boolean merge(ValueComparable o)
  {
    if (!(o instanceof SourceInfo))
      return false;

    merge((SourceInfo) o);

    return true;
  }

  /**
   * Makes each relation's SentenceSourceInfo a saved property (extraction puts it as a transient
   * one) and puts its publication entries where they are saved too.
   */
  public final static void prepareForSave(Network network)
  {
    for (Object r : network.getRelations(true)) {
      Relation relation = (Relation) r;
      Object si = relation.getPropValue(SOURCE_INFO, false);

      if (si instanceof SentenceSourceInfo) {
        HashMap entries = new HashMap();

        for (Object o : ((SentenceSourceInfo) si).pubEntries.entrySet()) {
          Map.Entry e = (Map.Entry) o;
          PubEntry pe = (PubEntry) e.getValue();

          if (pe != null)
            entries.put(e.getKey(), new ArrayList(Arrays.asList(text(pe.getName()), text(pe.getVolume()),
                text(pe.getIssue()), text(pe.getMonth()), text(pe.getYear()), text(pe.getType()))));
        }
        relation.removeProp(SOURCE_INFO, false);
        relation.putProp(SOURCE_INFO, si, true);
        relation.putProp(PUB_ENTRIES, entries, true);
      }
    }
  }

  /** Turns the restored maps of a network's relations back into SentenceSourceInfos. */
  public final static void prepareForLoad(Network network)
  {
    for (Object r : network.getRelations(true)) {
      Relation relation = (Relation) r;
      Object map = relation.getPropValue(SOURCE_INFO, false);

      if ((map instanceof Map) && !(map instanceof SourceInfo)) {
        SentenceSourceInfo si = new SentenceSourceInfo();
        Map entries = (Map) relation.getPropValue(PUB_ENTRIES, false);

        for (Object o : ((Map) map).entrySet()) {
          Map.Entry e = (Map.Entry) o;

          si.put(e.getKey(), new ArrayList((List) e.getValue()));

          List pe = (entries == null) ? null : (List) entries.get(e.getKey());

          if (pe != null)
            si.setPubEntry((String) e.getKey(), new PubEntryImpl((String) pe.get(0), (String) pe.get(1),
                (String) pe.get(2), (String) pe.get(3), (String) pe.get(4), (String) pe.get(5)));
        }
        // Removed first: putProp keeps the old value when the new one equals it, as equal maps do.
        relation.removeProp(SOURCE_INFO, false);
        relation.putProp(SOURCE_INFO, si, true);
      }
    }
  }

  // A saved list drops null items, so a missing field is kept as "".
  private static String text(String s)
  {
    return (s == null) ? "" : s;
  }
}

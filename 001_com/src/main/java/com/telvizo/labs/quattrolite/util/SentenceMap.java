/*
 * Keeps, per source string, a list of sentence strings, and merges other maps into it as a union
 * per source: sentences already present are skipped and new ones are appended in the order met.
 * Each merge overload funnels into merge(String, List), which owns the list stored under each key.
 * printSentences writes the content to standard output, and main walks through merging in both
 * directions.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.ValueComparable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SentenceMap extends HashMap implements ValueComparable {
  private static final long serialVersionUID = -1381941442587399011L;

  public SentenceMap()
  {
    super();
  }

  public SentenceMap(Map m)
  {
    super(m);
  }

  /**
   * Returns false, changing nothing, when o is not a SentenceMap.
   */
  public final boolean merge(ValueComparable o)
  {
    if (!(o instanceof SentenceMap))
      return false;

    merge((SentenceMap) o);

    return true;
  }

  public final void merge(SentenceMap ts)
  {
    Iterator iter = ts.keySet().iterator();
    String key;

    while (iter.hasNext()) {
      key = (String) iter.next();

      merge(key, (List) ts.get(key));
    }
  }

  /**
   * Returns early only when both are null; a null sentence or a null source alone is still stored,
   * as a one-element list.
   */
  public final void merge(String source, String s)
  {
    if ((source == null) && (s == null))
      return;

    List sl = new ArrayList();

    sl.add(s);

    merge(source, sl);
  }

  /**
   * A null list is ignored. A missing key gets a fresh list, so lists from another map are copied,
   * never shared. Example: stored [a, b] merged with [b, c] becomes [a, b, c].
   */
  public final void merge(String source, List sl)
  {
    if (sl == null)
      return;

    List sl2 = (List) get(source);

    if (sl2 == null) {
      sl2 = new ArrayList();
      put(source, sl2);
    }

    String s;

    for (int i = 0; i < sl.size(); i++) {
      s = (String) sl.get(i);

      if (!sl2.contains(s))
        sl2.add(s);
    }
  }

  public final void printSentences()
  {
    Iterator iter = keySet().iterator();

    while (iter.hasNext()) {
      String source = (String) iter.next();

      System.out.println("Source: " + source);
      System.out.println("Sentences:");

      List sentences = (List) get(source);

      // The headers are already printed, so a key with a null list shows them without items or the
      // trailing blank line.
      if (sentences == null)
        continue;

      for (int i = 0; i < sentences.size(); i++)
        System.out.println("   [" + i + ']' + ':' + sentences.get(i));

      System.out.println();
    }
  }

  /**
   * After the first merge sm1 holds Source1 [Sent0, Sent1, Sent30, Sent31, Sent32] and Source2
   * [Sent20]; merging back gives sm2 Source1 [Sent30, Sent31, Sent32, Sent0, Sent1], so order
   * follows the receiving map.
   */
  public final static void main(String args[])
  {
    SentenceMap sm1 = new SentenceMap(), sm2 = new SentenceMap();

    List sl = new ArrayList();

    for (int i = 0; i < 2; i++)
      sl.add("Sent" + i);

    sm1.put("Source1", sl);

    sl = new ArrayList();

    for (int i = 0; i < 1; i++)
      sl.add("Sent2" + i);

    sm2.put("Source2", sl);

    sl = new ArrayList();

    for (int i = 0; i < 3; i++)
      sl.add("Sent3" + i);

    sm2.put("Source1", sl);

    System.out.println("Printing TextSourceObject 1");
    sm1.printSentences();

    System.out.println("Printing TextSourceObject 2");
    sm2.printSentences();

    System.out.println("Merging 2 into 1");

    sm1.merge(sm2);

    System.out.println("Printing TextSourceObject 1");
    sm1.printSentences();

    System.out.println("Printing TextSourceObject 2");
    sm2.printSentences();

    System.out.println("Merging 1 into 2");

    sm2.merge(sm1);

    System.out.println("Printing TextSourceObject 2");
    sm2.printSentences();

    System.out.println("Printing TextSourceObject 1");
    sm1.printSentences();
  }
}

/*
 * Reads and edits the sentence sources stored on relations of a Network under the TextSourceInfo
 * property, and gives small lexicon and concept lookups. mergeSourceInfos builds one
 * SentenceSourceInfo from every relation in a list, and the Network helpers feed it the network's
 * relations. removeSource strips one source from each relation, then drops the property or the
 * relation once nothing is left. Term lookups lowercase the term before asking
 * ConceptLexiconManager.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextSourceUtils {
  private static HashMap sourceCache = new HashMap();

  public final static SourceInfo getSourceInfo(Relation r)
  {
    SourceInfo sourceInfo = null;

    sourceInfo =
        (SourceInfo) r.getPropValue("TextSourceInfo", false);

    return sourceInfo;
  }

  /**
   * A null list gives null; otherwise the result is always a new SentenceSourceInfo, empty when no
   * relation carries source info.
   */
  public final static SourceInfo mergeSourceInfos(List rlist)
  {
    if (rlist == null)
      return null;

    SourceInfo sourceInfo = new SentenceSourceInfo();
    Relation r;
    SourceInfo si;

    for (int i = 0; i < rlist.size(); i++) {
      r = (Relation) rlist.get(i);

      si =
          (SourceInfo) r.getPropValue("TextSourceInfo", false);

      if (si != null)
        sourceInfo.merge(si);
    }

    return sourceInfo;
  }

  public final static SourceInfo getMergedSourceInfo(Network function,
                                                     boolean formal)
  {
    return mergeSourceInfos(function.getRelations(formal));
  }

  /**
   * Uses the relations selected by passing false as the formal flag.
   */
  public final static SourceInfo getSourceInfoOf(Network cpt)
  {
    return getMergedSourceInfo(cpt, false);
  }

  public final static List getAliases(String trm)
  {
    return getAliases(trm, true);
  }

  /**
   * With addTerm true the lexicon's alias list for the lowercased term is returned in place of the
   * new list; with false the list holds only the lowercased term. A null term throws
   * NullPointerException.
   */
  public final static List getAliases(String trm, boolean addTerm)
  {
    List aliases = new ArrayList();
    String ltrm = trm.toLowerCase();

    if (addTerm)
      aliases = ConceptLexiconManager.INSTANCE.getAliases(ltrm);
    else
      aliases.add(ltrm);

    return aliases;
  }

  public final static String getFormalName(String trm)
  {
    String trm_low_case = trm.toLowerCase();

    return ConceptLexiconManager.INSTANCE.getFormalName(trm_low_case);
  }

  public final static void removeSource(Network f, String source,
                                        boolean removeRelation)
  {
    List rlist = f.getRelations(false);
    Relation r;
    SourceInfo sourceInfo;

    for (int i = 0; i < rlist.size(); i++) {
      r = (Relation) rlist.get(i);

      sourceInfo = (SourceInfo) getSourceInfo(r);

      // The changed map is written back with putProp, and once it is empty the relation is deleted
      // from f when removeRelation is set, or else only loses its TextSourceInfo property.
      if ((sourceInfo != null) && sourceInfo.containsKey(source)) {
        sourceInfo.remove(source);

        r.putProp("TextSourceInfo", sourceInfo, true);

        if (sourceInfo.isEmpty())
          if (removeRelation)
            r.delete(f, false);
          else
            r.removeProp("TextSourceInfo", false);
      }
    }
  }

  /**
   * Keys are concept names; when two nodes share a name, the later node's concept wins.
   */
  public final static HashMap getConceptMap(Network f)
  {
    List node_list = f.getNodes();
    HashMap concept_map = new HashMap();

    for (int i = 0; i < node_list.size(); i++) {
      Concept concept = ((Node) node_list.get(i)).getConcept();
      concept_map.put(concept.getName(), concept);
    }

    return concept_map;
  }
}

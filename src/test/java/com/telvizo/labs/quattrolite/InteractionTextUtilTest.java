/*
 * Loads the shipped concept and interaction lexicons once, then runs
 * InteractionTextUtil.extractInteractions in "limited" and "relaxed" modes. A helper renders each
 * relation found as its sorted concept names followed by its sentences, and the tests check those
 * strings. A last test merges two SentenceSourceInfo objects and removes a sentence, with no
 * extraction involved.
 */
package com.telvizo.labs.quattrolite;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;
import com.telvizo.labs.lsiutils.InteractionLexiconManager;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.telvizo.labs.quattrolite.util.InteractionTextUtil;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.telvizo.labs.quattrolite.util.TextSourceUtils;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sentence extraction with the lexicons that the app ships. */
class InteractionTextUtilTest {

   /**
    * The first sentence joins MMP9 and MMP2 with "promotes". The second only co-mentions TP53, by
    * symbol and by name, with MDM2. The third names no concept. So limited mode yields one
    * relation and relaxed mode yields two.
    */
   static final String TEXT = "In these cells MMP9 promotes the release of MMP2. "
         + "Levels of TP53 and tumor protein p53 in the samples were compared with those of MDM2 in the tissue. "
         + "The weather was fine.";

   @BeforeAll
   static void lexicons() throws Exception {
      // Cutting the resource's relative path off its URL leaves the folder that holds data/,
      // ending in '/'. This works for both file and jar URLs.
      String home = InteractionTextUtilTest.class.getResource("/data/concept-lexicons.txt")
            .toExternalForm().replace("data/concept-lexicons.txt", "");
      MiscUtils.setHome(new URL(home));
      // Each initialize gets home plus the manager's relative map location, and must return true.
      ConceptLexiconManager c = ConceptLexiconManager.INSTANCE;
      assertTrue(c.initialize(home + c.getRelativeLexiconMapLocation(), home, "Homo sapiens"));
      InteractionLexiconManager i = InteractionLexiconManager.INSTANCE;
      assertTrue(i.initialize(home + i.getRelativeLexiconMapLocation(), home));
      InteractionTextUtil.initialize();
   }

   // Each relation of the network as "concept-concept", with its sentences.
   static List<String> links(Network n) {
      List<String> links = new ArrayList<String>();
      for (Object o : n.getRelations(false)) {
         Relation r = (Relation) o;
         // A sorted set fixes the order whatever the role order, so MMP9 and MMP2 always give
         // "MMP2-MMP9".
         TreeSet<String> names = new TreeSet<String>();
         for (Object role : r.getRoles(RoleSelector.ALL))
            names.add(((Role) role).getConcept().getName());
         StringBuilder sb = new StringBuilder(String.join("-", names));
         SourceInfo si = TextSourceUtils.getSourceInfo(r);
         // Only sentences stored under the URL the tests pass are appended, each after " | ".
         for (Iterator it = si.getSentences("http://src/1"); it.hasNext();)
            sb.append(" | ").append(it.next());
         links.add(sb.toString());
      }
      return links;
   }

   @Test
   void limitedKeepsInteractionSentences() {
      // The publication entry given here is stored with the source URL and is read back from the
      // relation at the end.
      Network n = InteractionTextUtil.extractInteractions(TEXT, "http://src/1",
            new PubEntryImpl("J Test", "1", "2", "Jan", "2020", "Journal Article"), null, null, 3, "limited", false, null);
      List<String> links = links(n);
      assertEquals(1, links.size(), links.toString());
      assertTrue(links.get(0).startsWith("MMP2-MMP9 | "), links.get(0));
      // The stored sentence carries the concept in bold.
      assertTrue(links.get(0).contains("<b>MMP9</b> promotes"), links.get(0));
      Relation r = (Relation) n.getRelations(false).get(0);
      assertEquals("J Test", TextSourceUtils.getSourceInfo(r).getPubEntry("http://src/1").getName());
   }

   @Test
   void relaxedAlsoKeepsPlainSentences() {
      // Relaxed mode also keeps the co-mention sentence, which adds MDM2-TP53.
      Network n = InteractionTextUtil.extractInteractions(TEXT, "http://src/1", null, null, null, 3, "relaxed", false, null);
      List<String> links = links(n);
      assertEquals(2, links.size(), links.toString());
      assertTrue(links.stream().anyMatch(l -> l.startsWith("MDM2-TP53 | ")), links.toString());
   }

   @Test
   void aliasOpeningTheTextIsFound() {
      // Both aliases, one of them opening the text, must resolve to the formal names JAK2 and
      // STAT3.
      Network n = InteractionTextUtil.extractInteractions("Janus kinase 2 activates STAT 3 in these cells.",
            "http://src/1", null, null, null, 3, "relaxed", false, null);
      List<String> links = links(n);
      assertTrue(links.stream().anyMatch(l -> l.startsWith("JAK2-STAT3 | ")), links.toString());
   }

   @Test
   void mergeKeepsBothSources() {
      SentenceSourceInfo a = new SentenceSourceInfo(), b = new SentenceSourceInfo();
      a.addSentence("http://a", "MMP9 promotes MMP2.");
      b.addSentence("http://a", "MMP9 promotes MMP2.");
      b.addSentence("http://b", "TP53 binds MDM2.");
      b.setPubEntry("http://b", new PubEntryImpl("J", "", "", "", "2001", ""));
      assertTrue(a.merge((com.telvizo.labs.alfa.ValueComparable) b));
      // 1 sentence in a plus 2 in b, minus the shared duplicate, gives 2.
      assertEquals(2, a.countSentences());
      assertEquals("2001", a.getPubEntry("http://b").getYear());
      assertTrue(a.removeSentence("http://b", "TP53 binds MDM2.", true));
      assertFalse(a.hasSource("http://b"));
   }
}

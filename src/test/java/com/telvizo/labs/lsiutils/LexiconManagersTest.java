/*
 * Loads the concept and interaction lexicon managers and an alias map from the data files on the
 * class path, then checks lookups and lexicon lists. It also checks that a missing file makes
 * initialization fail or the map come back null. The concept test adds an alias at run time and
 * then resets, so it uses its own manager instance rather than the shared one.
 */
package com.telvizo.labs.lsiutils;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.lsiutils.impl.AliasMapImpl;
import com.telvizo.labs.lsiutils.impl.ConceptLexiconManagerImpl;
import com.telvizo.labs.lsiutils.impl.InteractionLexiconManagerImpl;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The lexicon managers on the data files that the app ships. */
class LexiconManagersTest {

   // The data home: the folder that holds data/ on the class path.
   static final String HOME = LexiconManagersTest.class.getResource("/data/concept-lexicons.txt")
         .toExternalForm().replace("data/concept-lexicons.txt", "");

   @Test
   void conceptLexiconResolvesAliases() {
      ConceptLexiconManager m = new ConceptLexiconManagerImpl();
      assertTrue(m.initialize(HOME + m.getRelativeLexiconMapLocation(), HOME, "Homo sapiens"));
      assertEquals(List.of("Homo sapiens"), m.getLexiconNames());
      // Lookup ignores case: the mixed-case full name resolves to the formal name TP53.
      assertEquals("TP53", m.getFormalName("Tumor Protein P53"));
      assertTrue(m.getAliases("p53").containsAll(List.of("TP53", "p53", "tumor protein p53")));
      // The multi-word set takes STAT 3 but not the one-word STAT3.
      assertTrue(m.getAllMultiWordAliases().contains("STAT 3"));
      assertFalse(m.getAllMultiWordAliases().contains("STAT3"));

      // An unknown name is its own formal name, never null.
      assertFalse(m.containsAlias("notagene"));
      assertEquals("notagene", m.getFormalName("notagene"));
      assertEquals(List.of("notagene"), m.getAliases("notagene"));

      // Aliases added at run time go with a reset; an unknown lexicon keeps the one in use.
      m.addAlias("TP53", "p-53");
      // An added alias is also matched regardless of case, until a reset removes it.
      assertEquals("TP53", m.getFormalName("P-53"));
      assertTrue(m.resetLexicon());
      assertFalse(m.containsAlias("p-53"));
      assertFalse(m.setConceptLexicon("Mus musculus"));
      assertEquals("Homo sapiens", m.getConceptLexiconName());
      // With the third argument true, giving MDM2 the alias p53, which already belongs to TP53,
      // throws IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> m.addAlias("MDM2", "p53", true));
   }

   @Test
   void interactionLexiconsAndAliasMap() {
      InteractionLexiconManager m = new InteractionLexiconManagerImpl();
      assertTrue(m.initialize(HOME + m.getRelativeLexiconMapLocation(), HOME));
      // The interaction lexicons are listed in this order; relaxed holds every limited word, and
      // an unknown name gives null.
      assertEquals(List.of("limited", "relaxed"), m.getLexiconNames());
      assertTrue(m.getLexicon("limited").contains("bind"));
      assertTrue(m.getLexicon("relaxed").containsAll(m.getLexicon("limited")));
      assertNull(m.getLexicon("unknown"));

      AliasMap aliases = AliasMapImpl.createAliasMap(HOME + "data/concept-lexicon-aliases.txt", false, true);
      assertEquals(List.of("human"), aliases.getAliases("Homo sapiens"));
   }

   @Test
   void missingFilesAreRefused() {
      // Each loader reports a missing file through its result, false or null, instead of throwing.
      assertFalse(new ConceptLexiconManagerImpl().initialize(HOME + "data/none.txt", HOME, "Homo sapiens"));
      assertFalse(new InteractionLexiconManagerImpl().initialize(HOME + "data/none.txt", HOME));
      assertNull(AliasMapImpl.createAliasMap(HOME + "data/none.txt", false, false));
   }
}

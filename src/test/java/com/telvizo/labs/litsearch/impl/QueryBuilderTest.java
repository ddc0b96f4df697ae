/*
 * Checks how buildQuery turns term lines, optional context lines and optional alias expansion into
 * one query line per term. The options come from the factory after the shared concept lexicon has
 * been loaded once for the class.
 */
package com.telvizo.labs.litsearch.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SearchManagerImpl.buildQuery: Terms and Context lines into one engine query per term. */
class QueryBuilderTest {

   static SearchOptions options;

   @BeforeAll
   static void lexicon() {
      // The data home is the resource's URL with its data/ path cut off, so the relative lexicon
      // map location resolves against it.
      String home = QueryBuilderTest.class.getResource("/data/concept-lexicons.txt").toExternalForm()
            .replace("data/concept-lexicons.txt", "");
      ConceptLexiconManager m = ConceptLexiconManager.INSTANCE;
      assertTrue(m.initialize(home + m.getRelativeLexiconMapLocation(), home, "Homo sapiens"));
      options = new DefaultSearchFactory().createSearchOptions(null);
   }

   @Test
   void termsWithoutContextOrAliases() {
      // With the context flag off, the context list is ignored and each term is copied unchanged,
      // ending in a newline.
      assertEquals("MDM2 AND p53\nEGFR\n", options.buildQuery(List.of("MDM2 AND p53", "EGFR"), List.of("cancer"), false, false));
   }

   @Test
   void contextIsAndedToEachTerm() {
      assertEquals("(MDM2) AND cancer\n", options.buildQuery(List.of("MDM2"), List.of("cancer"), true, false));
      // Several context lines are ORed inside parentheses; a single one is added bare.
      assertEquals("(MDM2 OR (p21)) AND (cancer OR apoptosis)\n",
            options.buildQuery(List.of("MDM2 OR (p21)"), List.of("cancer", "apoptosis"), true, false));
      // No context lines: no AND clause and no parentheses.
      assertEquals("MDM2\n", options.buildQuery(List.of("MDM2"), List.of(), true, false));
   }

   @Test
   void aliasesReplaceTermsButNotOperators() {
      String q = options.buildQuery(List.of("(mdm2 AND stat3) NOT notagene"), List.of(), false, true);
      // Each known name becomes its formal name ORed with its aliases, with multi-word ones in
      // quotes; operators, parentheses and the unknown notagene pass through.
      assertEquals("((MDM2 OR HDM2 OR \"MDM2 proto-oncogene\") AND (STAT3 OR \"STAT 3\" OR APRF)) NOT notagene\n", q);
   }
}

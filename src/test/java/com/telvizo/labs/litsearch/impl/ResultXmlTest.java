/*
 * Writes two entries and one batch record under an unread-results tag, parses the text back as a
 * DOM, and reads it as a map from engine name to a list in write order. Ampersands and markup in
 * the entries must survive escaping, and a tag with nothing written under it reads back as empty.
 */
package com.telvizo.labs.litsearch.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchResultRecord;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** Saved search results: the matches written under a tag are read back grouped by engine. */
class ResultXmlTest {

   @Test
   void savedResultsAreReadBack() throws Exception {
      SearchFactory f = new DefaultSearchFactory();
      // The third argument comes back from getJournal, the HTML text from getDoi and 123 from
      // getUrl; the two true flags come back through isReady and isRead.
      SearchEntry read = f.createEntryFull("http://127.0.0.1/d/1?a=1&b=2", "P53 & MDM2", "Smith J", "short",
            new PubEntryImpl("J Biol", "12", "3", "Mar", "2004", "Review"), "PubMed", "<p>MDM2 binds p53.</p>", true,
            "123", true);
      SearchEntry plain = f.createEntry("http://127.0.0.1/d/2", "Other", "", "sum", null, "Local");
      // A record carries a batch URL plus its item ids and is grouped with the entries of the same
      // engine.
      SearchResultRecord batch = f.createRecord("http://127.0.0.1/fetch?id=7,8", List.of("7", "8"), "PubMed");

      StringWriter out = new StringWriter();
      PrintWriter pw = new PrintWriter(out);
      // The header and finish calls open and close the litsearch document around the written
      // elements, so the output parses as one document.
      LSIXMLUtils.outputXMLHeader(pw, "litsearch");
      ResultXml.writeElements(pw, List.of(read, plain, batch), "unread-results", LSIXMLUtils.INDENT_INCREMENT);
      LSIXMLUtils.finishXMLOutput(pw, "litsearch");
      pw.flush();
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader(out.toString())));

      assertTrue(ResultXml.readResultsByTag(doc, "read-results").isEmpty());
      Map byEngine = ResultXml.readResultsByTag(doc, "unread-results");
      assertEquals(2, byEngine.size());
      // PubMed holds the full entry first and then the record, in write order; Local holds only
      // the plain entry.
      List pubmed = (List) byEngine.get("PubMed");
      assertEquals(2, pubmed.size());
      SearchEntry e = (SearchEntry) pubmed.get(0);
      assertEquals("http://127.0.0.1/d/1?a=1&b=2", e.getId());
      assertEquals("P53 & MDM2", e.getTitle());
      assertEquals("Smith J", e.getJournal());
      assertEquals("<p>MDM2 binds p53.</p>", e.getDoi());
      assertEquals("123", e.getUrl());
      assertTrue(e.isReady() && e.isRead());
      assertEquals("J Biol", e.getPubEntry().getName());
      assertEquals("Review", e.getPubEntry().getType());
      SearchResultRecord r = (SearchResultRecord) pubmed.get(1);
      assertEquals("http://127.0.0.1/fetch?id=7,8", r.getId());
      assertEquals(List.of("7", "8"), r.getItems());
      assertEquals("Other", ((SearchEntry) ((List) byEngine.get("Local")).get(0)).getTitle());
   }
}

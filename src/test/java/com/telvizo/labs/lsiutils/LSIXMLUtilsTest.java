/*
 * Round-trips settings through LSIXMLUtils: typed values and a list are written as attributes of
 * named elements into a file, then read back from a parsed document. The readers' defaults and
 * null results are checked for absent, non-numeric, malformed and missing input.
 */
package com.telvizo.labs.lsiutils;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

class LSIXMLUtilsTest {

   @Test
   void settingsWrittenAreReadBack(@TempDir Path dir) throws Exception {
      File f = dir.resolve("settings.xml").toFile();
      OutputStream os = new FileOutputStream(f);
      PrintWriter pw = new PrintWriter(os);
      String in = LSIXMLUtils.INDENT_INCREMENT;
      LSIXMLUtils.outputXMLHeader(pw, "litsearch");
      // The string is escaped with addAmpStrings before it is written; reading with the flag true
      // returns it unescaped.
      LSIXMLUtils.saveElement(pw, LSIXMLUtils.addAmpStrings("a<b & \"c\""), "proxy", "host", in);
      LSIXMLUtils.saveElement(pw, Boolean.TRUE, "autosave", "state", in);
      LSIXMLUtils.saveElement(pw, Integer.valueOf(25), "max-num-matches", "value", in);
      // A null value writes nothing that hasSubElement later finds under absent and value.
      LSIXMLUtils.saveElement(pw, null, "absent", "value", in);
      LSIXMLUtils.saveElements(pw, List.of("p53 & mdm2", "egfr"), "terms", "value", in, true);
      LSIXMLUtils.finishXMLOutput(pw, "litsearch");
      assertTrue(LSIXMLUtils.closeStreamsAndWriters(os, pw));

      Document doc = LSIXMLUtils.readDocument(f.toURI().toString(), false, null, null);
      assertEquals("a<b & \"c\"", LSIXMLUtils.readStringElement(doc, "proxy", "host", "", true));
      assertTrue(LSIXMLUtils.readBooleanElement(doc, "autosave", "state", false));
      assertEquals(25, LSIXMLUtils.readIntegerElement(doc, "max-num-matches", "value", 10));
      assertEquals(List.of("p53 & mdm2", "egfr"), LSIXMLUtils.readStringElements(doc, "terms", "value", true));
      assertFalse(LSIXMLUtils.hasSubElement(doc, "absent", "value"));
      // A missing attribute gives the default, and an attribute that is not a number gives the
      // integer default.
      assertEquals("dflt", LSIXMLUtils.readStringElement(doc, "proxy", "port", "dflt", false));
      assertEquals(7, LSIXMLUtils.readIntegerElement(doc, "proxy", "host", 7));
   }

   @Test
   void unreadableDocumentsAreNull(@TempDir Path dir) throws Exception {
      Path bad = Files.writeString(dir.resolve("bad.xml"), "<litsearch><proxy host=\"x\">");
      // An unclosed document and a file that does not exist both read as null rather than
      // throwing.
      assertNull(LSIXMLUtils.readDocument(bad.toUri().toString(), false, null, null));
      assertNull(LSIXMLUtils.readDocument(dir.resolve("none.xml").toUri().toString(), false, null, null));
   }
}

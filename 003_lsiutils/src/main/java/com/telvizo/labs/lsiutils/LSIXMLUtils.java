/*
 * Parses a document from a URL into DOM, pulls single values or lists of attribute values out of
 * it, and writes matching one-line elements back. The single-value readers fall back to the
 * caller's default when the element or attribute is absent. A file is written as outputXMLHeader,
 * saveElement or saveElements calls, then finishXMLOutput with the same root tag, and closed
 * through closeStreamsAndWriters. Escaping is left to the caller through addAmpStrings and
 * removeAmpStrings.
 */
package com.telvizo.labs.lsiutils;

import com.obbera.basic.URLUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Reads and writes the settings and results XML. A value is kept in the attribute of an element,
 * <code>&lt;ELEM ATTR="value"/&gt;</code>, and a list as one such element per item. The readers
 * take the first element of that name anywhere below the given document or element.
 */
public class LSIXMLUtils {

   public static final String INDENT_INCREMENT = "   ";

   /**
    * Returns the parsed document, or null when it could not be read or parsed.
    */
   public static Document readDocument(String url, boolean use_caches, Proxy proxy, EntityResolver resolver) {
      Reader r = (proxy == null) ? LSIURLUtils.getReader(url, use_caches, true)
                                 : LSIURLUtils.getReader(url, use_caches, true, proxy);
      // A null reader ends the call with null before any parser is built.
      if (r == null) {
         return null;
      }
      try {
         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
         // Without a resolver, external general and parameter entities and the external DTD are
         // switched off, so the parse does not fetch them; with one, these features keep their
         // defaults and the resolver handles entity lookups. A factory that rejects one of these
         // features throws here, and the catch turns that into a null document too.
         if (resolver == null) {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         }
         DocumentBuilder db = dbf.newDocumentBuilder();
         if (resolver != null) {
            db.setEntityResolver(resolver);
         }
         return db.parse(new InputSource(r));
      } catch (Exception e) {
         // Any failure, from building the parser to parsing, is logged and gives null, so callers
         // test for null rather than catch.
         MiscUtils.errorLog("The XML at '" + url + "' could not be parsed: " + e);
         return null;
      } finally {
         // The reader is closed on every path, success included; an error while closing is
         // dropped.
         try {
            r.close();
         } catch (IOException e) {}
      }
   }

   public static List getDocSubElementsByTagName(Document doc, String tag) {
      return elements(doc, tag);
   }

   public static List getSubElementsByTagName(Element parent, String tag) {
      return elements(parent, tag);
   }

   /**
    * Only the first element named tag counts: if it lacks attr, a later element that has it still
    * gives false.
    */
   public static boolean hasSubElement(Document doc, String tag, String attr) {
      return attribute(doc, tag, attr) != null;
   }

   public static String readStringElement(Node parent, String tag, String attr, String default_value,
                                          boolean remove_amp_strings) {
      String v = attribute(parent, tag, attr);
      if (v == null) {
         return default_value;
      }
      return remove_amp_strings ? removeAmpStrings(v) : v;
   }

   /**
    * Elements without attr are skipped, so three matching elements of which one lacks attr give a
    * list of two values.
    */
   public static List readStringElements(Node parent, String tag, String attr, boolean remove_amp_strings) {
      List values = new ArrayList();
      for (Object e : elements(parent, tag)) {
         if (((Element) e).hasAttribute(attr)) {
            String v = ((Element) e).getAttribute(attr);
            values.add(remove_amp_strings ? removeAmpStrings(v) : v);
         }
      }
      return values;
   }

   public static boolean readBooleanElement(Node parent, String tag, String attr, boolean default_value) {
      String v = attribute(parent, tag, attr);
      // Boolean.parseBoolean ignores case, so " True " gives true after trimming, but any other
      // present text, such as "yes", gives false rather than the default.
      return (v == null) ? default_value : Boolean.parseBoolean(v.trim());
   }

   public static int readIntegerElement(Node parent, String tag, String attr, int default_value) {
      // " 12 " gives 12 through toInt; "12a" or a missing attribute gives default_value.
      return toInt(attribute(parent, tag, attr), default_value);
   }

   public static boolean readBooleanAttribute(Element e, String attr, boolean default_value) {
      return e.hasAttribute(attr) ? Boolean.parseBoolean(e.getAttribute(attr).trim()) : default_value;
   }

   public static int readIntegerAttribute(Element e, String attr, int default_value) {
      return toInt(e.hasAttribute(attr) ? e.getAttribute(attr) : null, default_value);
   }

   /**
    * Writes <code>&lt;tag attr="value"/&gt;</code> on its own line; a null value writes nothing.
    * The value is written as it is: callers escape it with addAmpStrings where it may need it.
    */
   public static void saveElement(Writer w, Object value, String tag, String attr, String indent) {
      if (value != null) {
         println(w, indent + '<' + tag + ' ' + attr + "=\"" + value + "\"/>");
      }
   }

   public static void saveElements(Writer w, List values, String tag, String attr, String indent) {
      saveElements(w, values, tag, attr, indent, false);
   }

   public static void saveElements(Writer w, List values, String tag, String attr, String indent,
                                   boolean add_amp_strings) {
      if (values != null) {
         for (Object v : values) {
            // With add_amp_strings set, a null item goes through String.valueOf and is written as
            // the text null; without it, saveElement skips the null item.
            saveElement(w, add_amp_strings ? addAmpStrings(String.valueOf(v)) : v, tag, attr, indent);
         }
      }
   }

   public static void println(Writer w, String line) {
      try {
         w.write(line);
         w.write(System.lineSeparator());
      } catch (IOException e) {
         // A write error is only logged, so the caller sees no exception and the output may stop
         // short.
         MiscUtils.errorLog("LSIXMLUtils.println(): " + e);
      }
   }

   public static void outputXMLHeader(PrintWriter pw, String root_tag) {
      println(pw, "<?xml version=\"1.0\"?>");
      println(pw, '<' + root_tag + '>');
   }

   public static void finishXMLOutput(PrintWriter pw, String root_tag) {
      println(pw, "</" + root_tag + '>');
   }

   public static boolean closeStreamsAndWriters(OutputStream os, PrintWriter pw) {
      return URLUtils.closeStreams(os, pw);
   }

   /**
    * Escapes the characters that XML reserves, e.g. "a<b & c" becomes "a&lt;b &amp; c".
    */
   public static String addAmpStrings(String s) {
      if (s == null) {
         return null;
      }
      // The ampersand is replaced first; done later, it would turn the "&lt;" just made into
      // "&amp;lt;".
      return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
              .replace("'", "&apos;");
   }

   /**
    * Undoes addAmpStrings.
    */
   public static String removeAmpStrings(String s) {
      if (s == null) {
         return null;
      }
      // The ampersand entity is undone last, so "&amp;lt;" becomes the text "&lt;" and not "<".
      return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
              .replace("&amp;", "&");
   }

   private static List elements(Node parent, String tag) {
      // getElementsByTagName searches every descendant in document order, so the first match may
      // sit deep inside another element.
      NodeList nl = (parent instanceof Document) ? ((Document) parent).getElementsByTagName(tag)
                                                 : ((Element) parent).getElementsByTagName(tag);
      List list = new ArrayList(nl.getLength());
      for (int i = 0; i < nl.getLength(); i++) {
         list.add(nl.item(i));
      }
      return list;
   }

   // The attribute of the first element named tag, or null when there is none.
   private static String attribute(Node parent, String tag, String attr) {
      List l = elements(parent, tag);
      if (l.isEmpty() || !((Element) l.get(0)).hasAttribute(attr)) {
         return null;
      }
      return ((Element) l.get(0)).getAttribute(attr);
   }

   private static int toInt(String v, int default_value) {
      try {
         return (v == null) ? default_value : Integer.parseInt(v.trim());
      } catch (NumberFormatException e) {
         return default_value;
      }
   }
}

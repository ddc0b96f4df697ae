package com.telvizo.labs.lsiutils;

import com.obbera.basic.URLUtils;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The data home that every lsi tool shares, plus logging and argument helpers.
 */
public class MiscUtils {

   private static URL _home;

   /**
    * The home must end with '/', since data files are found by appending their relative paths.
    */
   public static void setHome(URL home) {
      _home = home;
   }

   /** Without a home set, the working directory, as a file URL in URLUtils.pathToFileURL's form. */
   public static URL getHome() {
      try {
         return _home != null ? _home : new URL(URLUtils.pathToFileURL(System.getProperty("user.dir") + "/"));
      } catch (MalformedURLException e) {
         throw new IllegalStateException(e);
      }
   }

   public static void log(String msg) {
      System.out.println(msg);
   }

   public static void errorLog(String msg) {
      System.err.println(msg);
   }

   public static void throwIllegalArgumentException(String msg) {
      errorLog(msg);
      throw new IllegalArgumentException(msg);
   }

   public static void throwIllegalStateException(String msg) {
      errorLog(msg);
      throw new IllegalStateException(msg);
   }

   /**
    * Drops every character outside Basic Latin (above 0x7F), e.g. "alpha\u03b1" becomes "alpha".
    * Null stays null.
    */
   public static String onlyBasicLatin(String s) {
      if (s == null) {
         return null;
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         if (s.charAt(i) < 0x80) {
            sb.append(s.charAt(i));
         }
      }
      return sb.toString();
   }
}

package com.telvizo.labs.lsiutils;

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

   public static URL getHome() {
      return _home;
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

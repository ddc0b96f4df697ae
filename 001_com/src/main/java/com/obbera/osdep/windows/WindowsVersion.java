/*
 * Identifies the Windows release the JVM runs on from the os.name system property, which is read
 * once when the class loads. A fixed set of shared constants are the only possible results, and
 * the private constructor allows no other instances, so callers compare results with ==, as
 * WindowsFileOpener does. toString returns the readable description.
 */
package com.obbera.osdep.windows;

public class WindowsVersion {

   private static String osName = System.getProperty("os.name");

   private final String description;

   private WindowsVersion(String description) {
      this.description = description;
   }

   @Override
   public final String toString() {
      return description;
   }

   //--- Static Stuff begins here ---------------------------------------------------------------
   public static final WindowsVersion notWindows = new WindowsVersion("NOT WINDOWS");

   public static final WindowsVersion win95 = new WindowsVersion("Windows 95");

   public static final WindowsVersion win98 = new WindowsVersion("Windows 98");

   public static final WindowsVersion winMe = new WindowsVersion("Windows ME");

   public static final WindowsVersion win2000 = new WindowsVersion("Windows 2000");

   public static final WindowsVersion winNt = new WindowsVersion("Windows NT");

   public static final WindowsVersion winXp = new WindowsVersion("Windows XP");

   public static final WindowsVersion winOther = new WindowsVersion("Windows");

   /**
    * This method performs the magic to figure out which version of Windows we're on. If not
    * Windows whatsoever, then this method will return WindowsVersion.notWindows.
    *
    * @return the version of Windows present on the machine
    */
   public static final WindowsVersion current() {
      WindowsVersion version = WindowsVersion.notWindows;
      if (osName != null) {
         // Lowercasing makes both the prefix check and the marker checks case-insensitive, so
         // "Windows XP" is matched as "windows xp".
         String osToCheck = osName.toLowerCase();
         if (osToCheck.startsWith("windows")) {
            int startVersion = "windows".length();
            // The search starts after the prefix, and the first marker found in this order wins.
            // Example: "windows 10" holds none of the markers after index 7, so it yields
            // winOther.
            if (osToCheck.indexOf("95", startVersion) != -1) {
               version = WindowsVersion.win95;
            } else if (osToCheck.indexOf("98", startVersion) != -1) {
               version = WindowsVersion.win98;
            } else if (osToCheck.indexOf("me", startVersion) != -1) {
               version = WindowsVersion.winMe;
            } else if (osToCheck.indexOf("2000", startVersion) != -1) {
               version = WindowsVersion.win2000;
            } else if (osToCheck.indexOf("nt", startVersion) != -1) {
               version = WindowsVersion.winNt;
            } else if (osToCheck.indexOf("xp", startVersion) != -1) {
               version = WindowsVersion.winXp;
            } else {
               version = WindowsVersion.winOther;
            }
         }
      }
      return version;
   }

}

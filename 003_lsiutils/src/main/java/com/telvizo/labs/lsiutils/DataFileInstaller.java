/*
 * Unpacks chosen directories from the jar that holds this class into a user data directory.
 * installDataFiles finds a marker resource through the class. If the marker is missing or not
 * served from a jar, it does nothing. Otherwise it walks the jar entries whose names start with
 * one of the given prefixes, creating directories and copying files, and stops at the first
 * failure, which is shown in an HTML dialog. An existing file is overwritten only when its jar
 * entry is newer, and each copy takes the entry's timestamp.
 */
package com.telvizo.labs.lsiutils;

import com.telvizo.labs.lsiutils.gui.MiscGUI;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Install data directories by unpacking the contents of the jar file
 * that holds this class.
 */
public class DataFileInstaller {

   /**
    * Shared instance handed out by getInstaller; its replaced-file map lives as long as this
    * instance, so entries from earlier installs stay in it.
    */
   private static DataFileInstaller _installer = new DataFileInstaller();

   /**
    * Filled only when an existing, older file is overwritten; new files never go in.
    */
   private Map<File, JarEntry> _fileToJarEntryMap = new HashMap<File, JarEntry>();   // existing files replaced by newer jar entries

   public static DataFileInstaller getInstaller() { return _installer; }

   /*
    * The parms are    plugin name
    *                  install directory (user data)
    *                  look for this file in your jar to determine if it is bundled with your plugin
    *                  look for these directories to install
    *                  parent component for our message boxes
    */
   public void installDataFiles(String pluginName,
                                String installDir,
                                String dataFilesExistTest,
                                List<String> dataDirsToInstall,
                                Component containingComponent) {
      if (installDir == null) {
         String err = "Error: " + pluginName + "install directory was null!";
         presentErrorInfo(err, containingComponent);
         return;
      }
      // Class.getResource resolves a name without a leading "/" relative to this class's package,
      // so the test name decides where the marker is sought.
      URL dataLoc = getClass().getResource(dataFilesExistTest);
      boolean hasPluginData = (dataLoc != null);

      // If the data distribution isn't with the jar, then we don't need to install it.
      if (!hasPluginData) {
         return;
      }
      try {
         URLConnection uc = dataLoc.openConnection();
         JarEntry je  = null;

         // Only a resource served from a jar is unpacked; a resource loaded from a plain directory
         // gives another connection type and nothing is installed.
         if (uc instanceof JarURLConnection) {
            JarURLConnection juc = (JarURLConnection)uc;
            JarFile jf = juc.getJarFile();
            Enumeration<JarEntry> jEnum = jf.entries();

            // Loop through the jar data file entries and create the files, or directories.
            while (jEnum.hasMoreElements()) {
               je = jEnum.nextElement();
               String entryName = je.getName();
               // Plain prefix match on the raw entry name, which uses "/" separators, so prefix
               // "data" also matches an entry such as "database/x".
               if (entryNameMatches(entryName, dataDirsToInstall)) {
                  if (je.isDirectory()) {
                     // A false result ends the whole install at once; files already written stay
                     // in place.
                     if (!installDirectory(installDir, je, containingComponent)) {
                        return;
                     }
                  } else {
                     if (!installFile(installDir, jf, je, containingComponent)) {
                        return;
                     }
                  }
               }
            }
            displayUserChooserWhenNeeded(_fileToJarEntryMap);
         }
      } catch (IOException e) {
         String err = "In attempting to read from the jar file '" + dataLoc +
                      "'<P> we got the IOException: " + e.getMessage();
         presentErrorInfo(err, containingComponent);
      }
   }

   private boolean entryNameMatches(String entryName, List<String> dataDirsToInstall) {
      for (String installDir : dataDirsToInstall) {
         if (entryName.startsWith(installDir)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Currently does nothing beyond checking whether any files were replaced.
    */
   private void displayUserChooserWhenNeeded(Map<File, JarEntry> fileToJarEntry) {
      if (fileToJarEntry.isEmpty()) {
         return;
      }
   }

   private boolean installFile(String distribDir, JarFile jf, JarEntry je,
                               Component containingComponent) {
      String fileName = je.getName();
      // The entry name is appended straight to the install directory, so the directory needs a
      // trailing separator, e.g. "/home/u/" + "lex/a.txt".
      String filePathAsString = distribDir + fileName;
      File filePath = new File(filePathAsString);
      if (filePath.exists()) {
         // Don't overwrite the file if it is a directory or if a new one isn't available.
         if (!filePath.isFile()) {
            String err = "Tried to create the file '" + filePathAsString +
                         "' but this is an existing directory!";
            presentErrorInfo(err, containingComponent);
            return false;
         } else if (je.getTime() <= filePath.lastModified()) {
            return true;
         }
         _fileToJarEntryMap.put(filePath, je);
      } else {
         // Creates any missing parent directories before the file is opened for writing.
         installDirectory(filePath.getParent(), containingComponent);   // be sure subdir exists before we write file
      }
      BufferedInputStream bis = null;
      FileOutputStream fos = null;
      try {
         bis = new BufferedInputStream(jf.getInputStream(je));
         fos = new FileOutputStream(filePath);
         byte[] chunk = new byte[2048];
         int len = 0;
         // read returns -1 at end of stream, which ends the loop.
         while ((len = bis.read(chunk)) > 0) {
            fos.write(chunk, 0, len);
         }
         fos.close();
         bis.close();
         // Giving the copy the entry's time lets the check above skip this file on the next run.
         boolean success = filePath.setLastModified(je.getTime());

         if (!success) {
            MiscUtils.log("FAILED to set last modified time for " + fileName);
         }
         return true;
      } catch (IOException e) {
         String err = "In attempting to read from the jar file or write the file '" + filePath +
                      "'<P> we got the IOException: " + e.getMessage();
         presentErrorInfo(err, containingComponent);
         return false;
      } finally {
         try {
            if (fos != null) {
               fos.close();
            }
            if (bis != null) {
               bis.close();
            }
         } catch (IOException ioe) {}
      }
   }

   private boolean installDirectory(String distribDir, JarEntry je, Component containingComponent) {
      // Jar entry names always use "/", so they are converted to the platform separator before the
      // path is built.
      String dirName = je.getName().replace("/", File.separator);
      String dirPath = distribDir + dirName;
      return installDirectory(dirPath, containingComponent);
   }

   private boolean installDirectory(String dirPath, Component containingComponent) {
      File dirPathFile = new File(dirPath);

      // An existing plain file blocks the directory and is reported, while an existing directory
      // falls through to true.
      if (dirPathFile.isFile()) {
         String err = "Tried to create the directory '" + dirPath + "' but this is an existing file!";
         presentErrorInfo(err, containingComponent);
         return false;
      } else if (!dirPathFile.isDirectory()) {
         // mkdirs also creates missing parents, and returns false if any level can't be made.
         boolean success = dirPathFile.mkdirs();

         if (!success) {
            String err = "We couldn't create the directory '" + dirPath + "' for placing user data!";
            presentErrorInfo(err, containingComponent);
         }
         return success;
      }
      return true;
   }

   private void presentErrorInfo(String msg, Component containingComponent) {
      // Wrapped in HTML so the dialog renders the <P> breaks that the callers put in their
      // messages.
      String newMsg = "<HTML>" + msg + "<P>Skipping installation of data files (this plugin may not function)." ;
      MiscGUI.presentMessageDialog(null, "AgilentLiteratureSearch Plugin: User Data Install Error",
                                   newMsg, containingComponent);
   }
}

package com.telvizo.labs.lsiutils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * A library of static functions that help use URL's and local files.
 *
 */
public class LSIURLUtils {

   private static final char SPACE = ' ';
   /**
    * Checked before LOCAL_URL_PREFIX2, which is its prefix; the other order would leave
    * "localhost" at the front of the path.
    */
   private static final String LOCAL_URL_PREFIX1 = "file://localhost";
   private static final String LOCAL_URL_PREFIX2 = "file://";

   /* Characters decoded from their escaped octets in URL file paths. */
   private static final char[] URI_RESERVED = {
      ' ', ',', ';', ':', '$', '&', '+', '=', '?', '/', '[', ']', '@'
   };

   /* Same as URI_RESERVED but without ':' and '/'; these are encoded in file paths. */
   private static final char[] URI_RESTRICTED = {
      ' ', ',', ';', '$', '&', '+', '=', '?', '[', ']', '@'
   };

   /**
    * Returns the content read from the provided URL, with line breaks removed.
    * Throws an Exception when something goes wrong.
    *
    * @param url The URL to be read.
    * @param task If null, the URL will be read with no ability to abort;
    *        if non-null, reading stops once the task is aborted and null is returned.
    */
   public static String readURLContent(String url, Task task, boolean use_caches)
           throws IOException, MalformedURLException {
      BufferedReader br = null;

      try {
         URL u = new URL(url);
         URLConnection uc = u.openConnection();

         uc.setAllowUserInteraction(false);
         uc.setUseCaches(use_caches);
         uc.connect();
         // InputStreamReader without a charset decodes with the platform default.
         br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
         StringBuilder result = new StringBuilder();
         String line;

         // Abort is checked only between lines; a readLine that is blocked is not interrupted.
         while ((task == null || !task.isAborted()) &&
                (line = br.readLine()) != null) {
            // Lines are joined without separators: "a\nb" becomes "ab".
            result.append(line);
         }
         // An abort after the last line has been read still returns null, discarding the content.
         if (task != null && task.isAborted()) {
            return null;
         } else {
            return result.toString();
         }
      } finally {
         try {
            if (br != null) {
               br.close();
            }
         } catch (IOException ie) {}
      }
   }

   /**
    * Returns the content read from the provided URL through the given proxy,
    * with line breaks removed. Throws an Exception when something goes wrong.
    *
    * @param url The URL to be read.
    * @param task If null, the URL will be read with no ability to abort;
    *        if non-null, reading stops once the task is aborted and null is returned.
    */
   public static String readURLContent(String url, Task task,
                                       boolean use_caches, Proxy proxy)
           throws IOException, MalformedURLException {
      BufferedReader br = null;

      try {
         URL u = new URL(url);
         URLConnection uc = u.openConnection(proxy);

         uc.setAllowUserInteraction(false);
         uc.setUseCaches(use_caches);
         uc.connect();
         br = new BufferedReader(new InputStreamReader(uc.getInputStream()));
         StringBuilder result = new StringBuilder();
         String line;
         while ((task == null || !task.isAborted()) &&
                (line = br.readLine()) != null) {
            result.append(line);
         }
         if (task != null && task.isAborted()) {
            return null;
         }
         return result.toString();
      } finally {
         try {
            if (br != null) {
               br.close();
            }
         } catch (IOException ie) {}
      }
   }

   /**
    * @return The URL corresponding to this local path.
    */
   public static String getCanonicalURL(String file_path) {
      File file_path_file = new File(file_path);
      String canonical_file_path = null;

      try {
         // Resolves relative paths against the working directory and removes "." and ".."; failure
         // gives null.
         canonical_file_path = file_path_file.getCanonicalPath();
      } catch (IOException ex) {
         return null;
      }
      return fileToLocalURL(canonical_file_path);
   }

   /**
    * Returns an output stream for this URL, or null if it can't be resolved.
    *
    * @param url_str The URL (as a string) be written to;
    */
   public static OutputStream getOutputStreamFromStringURL(String url_str) {
      if (url_str == null) {
         return null;
      }
      try {
         URL url = new URL(url_str);

         // file: connections do not accept output, so local URLs are written through a
         // FileOutputStream instead.
         if (isLocalURL(url)) {
            String local_path = localURLToFile(url);
            File f = new File(local_path);
            return new FileOutputStream(f);
         } else {
            URLConnection uc = url.openConnection();
            uc.setDoOutput(true);
            return uc.getOutputStream();
         }
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      }
      // Malformed URLs and I/O failures both end up here as null, with nothing logged.
      return null;
   }

   /**
    * Returns an output stream for this URL, or null if it can't be resolved.
    *
    * @param url_str The URL (as a string) be written to;
    */
   public static OutputStream getOutputStreamFromStringURL(String url_str, Proxy proxy) {
      // A null proxy gives null rather than a direct connection; pass Proxy.NO_PROXY for a direct
      // one.
      if (url_str == null || proxy == null) {
         return null;
      }
      try {
         URL url = new URL(url_str);

         if (isLocalURL(url)) {
            String local_path = localURLToFile(url);
            File f = new File(local_path);
            return new FileOutputStream(f);
         } else {
            URLConnection uc = url.openConnection(proxy);
            uc.setDoOutput(true);
            return uc.getOutputStream();
         }
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      }
      return null;
   }

   /**
    * Makes sure this path exists as a local path, creating it if need be.
    *
    * @return true iff this path exists or could be created.
    */
   public static boolean ensurePathCreated(URL path) {
      // Returns false for non-local URLs without touching anything.
      if (!isLocalURL(path)) {
         return false;
      }

      String local_path = localURLToFile(path);
      File f = new File(local_path);
      // An existing plain file at this path is not a directory, so mkdirs is tried and returns
      // false.
      boolean exists = f.isDirectory();

      if (!exists) {
         return f.mkdirs();
      }
      return true;
   }

   /**
    * Removes a file by this URL, if it is a local file.
    *
    * @throws CantDeleteFileException
    * @return true, iff the file was deleted.
    */
   public static boolean deleteLocalFileURL(String file_url, boolean signal_error)
           throws CantDeleteFileException, MalformedURLException {
      boolean was_deleted = false;

      // A null URL returns false even when signal_error is set.
      if (file_url == null) {
         return was_deleted;
      }
      try {
         URL url = new URL(file_url);
         String protocol = url.getProtocol();

         // we can only do this for "file" URLs.
         if ("file".equals(protocol)) {
            String file_pathname = localURLToFile(url);
            File f = new File(file_pathname);
            was_deleted = f.delete();
            if (!was_deleted && signal_error) {
               String err = "We couldn't delete the file '" + file_pathname + "'.";
               throw new CantDeleteFileException(err);
            }
         }
      } catch (MalformedURLException ex) {
         // Without signal_error a malformed URL just gives false.
         if (signal_error) {
            String err = "URLUtils.deleteLocalFileURL: The file url  '" + file_url + "was malformed!";
            throw new MalformedURLException(err);
         }
      }
      return was_deleted;
   }

   /**
    * @return true if this URL represents a local file.
    */
   public static boolean isLocalURL(URL url) {
      String protocol = url.getProtocol();
      String host = url.getHost();

      return ("file".equals(protocol) &&
              ("localhost".equals(host) || "".equals(host)));

   }

   /**
    * @return The filepath of this local file URL (e.g., strips off initial "file://localhost")
    */
   public static String localURLToFile(URL path) {
      String local_path = null;

      if (path != null) {
         // URL.getFile keeps any "?query" part; "file:/a/b%20c.txt" gives "/a/b c.txt".
         local_path = path.getFile();
         // The local_path should be in the orientation for this platform.
         local_path = convertURLFilePathToLocalFileSystemPath(local_path);
      }
      return local_path;
   }

   /**
    * @return The filepath of this local file URL (e.g., strips off initial "file://localhost")
    * A 'local' file path means it has no host name!
    */
   public static String localStringURLToFile(String path) {
      String local_path = null;
      if (path != null) {
         int prefix_len = LOCAL_URL_PREFIX1.length();
         int index =
            path.indexOf(LOCAL_URL_PREFIX1);

         if (index < 0) {
            prefix_len = LOCAL_URL_PREFIX2.length();
            index = path.indexOf(LOCAL_URL_PREFIX2);
         }
         if (index >= 0) {
            int prefix_last_char = index + prefix_len;
            local_path = path.substring(prefix_last_char);
            // The local_path should be in the orientation for this platform.
            local_path = convertURLFilePathToLocalFileSystemPath(local_path);
         }
      }
      return local_path;
   }

   /**
    * @return The URL corresponding to this local path.
    */
   public static String fileToLocalURL(String path) {
      String url_path = null;

      if (path != null) {
         url_path = convertLocalFileSystemPathToURLFilePath(path);
         url_path = LOCAL_URL_PREFIX1 + '/' + url_path;
      }
      return url_path;
   }

   // changes a URL file path to the local file separator char
   private static String convertURLFilePathToLocalFileSystemPath(String local_uri) {
      if (local_uri == null) {
         return null;
      }
      char sep = (File.separatorChar);

      if (sep != '/') {
         local_uri = local_uri.replace('/', sep);
      }
      return decodeURIReservedChars(local_uri);
   }

   private static String convertLocalFileSystemPathToURLFilePath(String path) {
      if (path == null) {
         return null;
      }
      char sep = (File.separatorChar);

      if (sep != '/') {
         path = path.replace(sep, '/');
      }
      return encodeURIReservedChars(path);
   }

   private static String encodeURIReservedChars(String file_path) {
      for (int index = 0; index < URI_RESTRICTED.length; ++index) {
         // A null path gives null; the check is repeated on each pass.
         if (file_path == null) {
            return null;
         }
         file_path = file_path.replace(
            String.valueOf(URI_RESTRICTED[index]),
            charToEscapedOctet(URI_RESTRICTED[index]));
      }
      return file_path;
   }

   private static String decodeURIReservedChars(String uri_path) {
      // Only lowercase escapes are decoded: "%2c" becomes ',' but "%2C" is left as is.
      for (int index = 0; index < URI_RESERVED.length; ++index) {
         if (uri_path == null) {
            return null;
         }
         uri_path = uri_path.replace(
            charToEscapedOctet(URI_RESERVED[index]),
            String.valueOf(URI_RESERVED[index]));
      }
      return uri_path;
   }

   private static String charToEscapedOctet(char c) {
      int c_val = c;
      // Integer.toHexString gives lowercase digits with no padding: ' ' gives "%20", '[' gives
      // "%5b". Every listed character is at least 0x20, so each escape has two digits.
      return '%' + Integer.toHexString(c_val);
   }

   /**
    * Loads the given properties file into the given Properties object.  The
    * client has the option of also providing error messages via this function.
    *
    * @param props A Properties object to put the properties in;
    *        pass in null if you want a new one returned.
    * @param prop_file_url The URL of a properties file.
    * @param issue_error_messages If you want it to issue any/all
    *        error messages using MiscUtils.errorLog().
    * @return Return the properties: i.e., the parameter passed in, or the
    *         newly minted one if props was is null; and null if any error
    *         occurred when reading the properties file.
    */
   public static Properties loadProperties(Properties props, String prop_file_url,
                                           boolean issue_error_messages) {
      URL prop_file_loc = null;
      InputStream in = null;

      try {
         // A malformed URL returns null before props is touched or created.
         prop_file_loc = new URL(prop_file_url);
         in = null;
      } catch (MalformedURLException ex) {
         if (issue_error_messages) {
            MiscUtils.errorLog("LSIURLUtils.loadProperties(): The prop file url '" +
                               prop_file_url + "' is malformed!");
         }
         return null;
      }
      try {
         in = prop_file_loc.openStream();
         if (props == null) {
            props = new Properties();
         }
         // On a read or close failure the result is null, though a caller-supplied props may
         // already hold the entries read before the failure.
         props.load(in);
         in.close();
      } catch (IOException ex) {
         try {
            if (in != null) {
               in.close();
            }
         } catch (IOException ex2) {
            if (issue_error_messages) {
               MiscUtils.errorLog("LSIURLUtils.loadProperties(): Couldn't " +
                                  "close input stream for '" +
                                  prop_file_loc.toExternalForm() + "'!");
            }
         }
         return null;
      } catch (IllegalArgumentException e) {
         closeQuietly(in);
         throw e;
      }
      return props;
   }

   public static Properties loadProperties(Properties props, String prop_file_url, boolean issue_error_messages, Proxy proxy) {
      URL prop_file_loc = null;
      InputStream in = null;

      try {
         prop_file_loc = new URL(prop_file_url);
         in = null;
      } catch (MalformedURLException ex) {
         if (issue_error_messages) {
            MiscUtils.errorLog("LSIURLUtils.loadProperties(): The prop file url '" +
                               prop_file_url + "' is malformed!");
         }
         return null;
      }
      try {
         URLConnection uc = prop_file_loc.openConnection(proxy);
         in = uc.getInputStream();
         if (props == null) {
            props = new Properties();
         }
         props.load(in);
         in.close();
      } catch (IOException ex) {
         try {
            if (in != null) {
               in.close();
            }
         } catch (IOException ex2) {
            if (issue_error_messages) {
               MiscUtils.errorLog("LSIURLUtils.loadProperties(): Couldn't " +
                                  "close input stream for '" +
                                  prop_file_loc.toExternalForm() + "'!");
            }
         }
         return null;
      } catch (IllegalArgumentException e) {
         closeQuietly(in);
         return null;
      }
      return props;
   }

   private static void closeQuietly(InputStream in) {
      if (in != null) {
         try {
            in.close();
         } catch (IOException ex) {}
      }
   }

   /**
    * Both streams are flushed before either is closed, so text buffered in pw reaches os first.
    * Returns false if os fails to flush or close.
    */
   public static boolean closeOutputStreams(OutputStream os, PrintWriter pw) {
      try {
         if (pw != null) {
            pw.flush();
         }
         if (os != null) {
            os.flush();
         }
         if (pw != null) {
            pw.close();
         }
         if (os != null) {
            os.close();
         }
         return true;
      } catch (IOException excep) {
      }
      return false;
   }

   /**
    * Returns an InputStream for this URL, or null if it can't be resolved.
    *
    * @param url_str The URL (as a string) to be read from;
    */
   public static InputStream getInputStreamFromStringURL(String url_str) {
      if (url_str == null) {
         return null;
      }
      InputStream is = null;
      try {
         URL url = new URL(url_str);
         is = url.openStream();
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      }
      return is;
   }

   /**
    * Returns an InputStream for this URL, or null if it can't be resolved.
    *
    * @param urlStr The URL (as a string) to be read from;
    */
   public static InputStream getInputStreamFromStringURL(String urlStr, Proxy proxy) {
      if (urlStr == null || proxy == null) {
         return null;
      }
      InputStream is = null;
      try {
         URL url = new URL(urlStr);
         URLConnection uc = url.openConnection(proxy);
         is = uc.getInputStream();
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      } catch (IllegalArgumentException e) {
      }
      return is;
   }

   // Returns a Reader for the url, or null if there was a problem opening it.
   // The caller is responsible for closing the returned reader.
   public static Reader getReader(String url, boolean use_caches, boolean issue_error_messages) {
      try {
         URL u = new URL(url);
         URLConnection uc = u.openConnection();

         uc.setAllowUserInteraction(false);
         uc.setUseCaches(use_caches);
         uc.connect();
         // The caller must close the reader; characters are decoded with the platform default
         // charset.
         return new InputStreamReader(uc.getInputStream());
      } catch (MalformedURLException e) {
         if (issue_error_messages) {
            MiscUtils.errorLog("The URL '" + url + "' is malformed.");
         }
         return null;
      } catch (IOException e) {
         if (issue_error_messages) {
            MiscUtils.errorLog("The URL '" + url + "' could not be read.");
         }
         return null;
      }
   }

   // Returns a Reader for the url, or null if there was a problem opening it.
   // The caller is responsible for closing the returned reader.
   public static Reader getReader(String url, boolean use_caches, boolean issue_error_messages, Proxy proxy) {
      try {
         URL u = new URL(url);
         URLConnection uc = u.openConnection(proxy);

         uc.setAllowUserInteraction(false);
         uc.setUseCaches(use_caches);
         uc.connect();
         return new InputStreamReader(uc.getInputStream());
      } catch (MalformedURLException e) {
         if (issue_error_messages) {
            MiscUtils.errorLog("The URL '" + url + "' is malformed.");
         }
         return null;
      } catch (IOException e) {
         if (issue_error_messages) {
            MiscUtils.errorLog("The URL '" + url + "' could not be read.");
         }
         return null;
      } catch (IllegalArgumentException e) {
         if (issue_error_messages) {
            MiscUtils.errorLog("The Proxy '" + proxy + "' was null or of the wrong type.");
         }
         return null;
      }
   }
}

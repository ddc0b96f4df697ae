package com.obbera.basic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/** A collection of routines for typical URL and filesystem
    manipulations such as copying files, deleting them, or converting
    between URLs and local filesystem paths.
*/

public class URLUtils {

  private static final int BUF_SIZE = 1024 * 8;

  private static final String LOCAL_HOST_STR = "localhost";

  private static final String LOCAL_URL_PROTOCOL = "file";

  private static final String LOCAL_URL_KEYWORD = "file:";

  private static final String LOCAL_URL_PREFIX1 = "file://localhost";

  private static final String LOCAL_URL_PREFIX2 = "file://";

  private static final String LOCAL_URL_KEYWORD_SLASH = "file:/";

  private static final char SPACE = ' ';

  /** The reserved characters that are decoded from their escaped octet
      form when converting a URL path into a local filesystem path.

  <PRE>
  reserved    = ";" | "/" | "?" | ":" | "@" | "&" | "=" | "+" |
                 "$" | ","
  </PRE>

  In addition space, '[' and ']' are handled here too.
  */
  private static final char[] URI_RESERVED = { SPACE, ',', ';', ':', '$', '&',
      '+', '=', '?', '/', '[', ']', '@' };

  /** The reserved characters that are escaped when converting a local
      filesystem path into a URL path; ':' and '/' are left as they are.
      <PRE>
      restricted = space | "," | ";" | "$" | "&" | "+" | "=" | "?" | "[" |
      			"]" | "@"
      </PRE>
   */
  private static final char[] URI_RESTRICTED = { SPACE, ',', ';', '$', '&',
      '+', '=', '?', '[', ']', '@' };

  /** Allows a URL to be associated with a local file directory, and lazily
      copy it into that directory.  If the passed in URL associates with a
      local filesystem, nothing is actually copied, but rather the
      corresponding local path is returned. Otherwise the contents are
      copied into a uniquely named file in the storage location.
      @return The string value of the local file path, or null if either
              URL is null.
      @param storage_loc The URL value of the storage location
      @param file_url The URL to check on and conditionally store
      @param bytes_to_copy The bytes to copy from the input URL (0 for all bytes)
   */
  public static String ensureLocalFile(URL storage_loc, URL file_url,
                                       int bytes_to_copy)
      throws IOException {

    if (storage_loc == null || file_url == null) {
      return null;
    }

    String file_path = null;

    // A local URL is neither copied nor checked for existence, and bytes_to_copy is ignored. Only
    // remote contents are fetched.
    if (isLocalURL(file_url)) {
      file_path = localURLToFile(file_url);
    } else {
      // Generate a unique name and retrieve the contents of the URL into it
      //
      String file_url_as_string = file_url.toString();
      // The name comes from the URL's last path segment plus a counter, resolved under
      // storage_loc.
      file_path = generateUniqueFilename(storage_loc, file_url_as_string);

      // copyToFile closes the opened stream when it is done.
      copyToFile(file_url.openStream(), file_path, BUF_SIZE, bytes_to_copy);
    }

    return file_path;
  }

  /** Copies from an InputStream to a local file given the file path 
      as a string.
      @param is the input stream to read.
      @param dest_file_path The file to create from the given input stream.
      @param buf_size The size of read/write buffer.
      @param bytes_to_copy The bytes to copy (0 or less for all bytes).
   */
  public static void copyToFile(InputStream is, String dest_file_path,
                                int buf_size, int bytes_to_copy) 
    throws IOException {

    Validate.notNull(is, "URLUtils: copyToFile: is", false);

    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    BufferedInputStream bis = null;
    try {
      // ISSUE: shouldn't we re-use one BIS all the time, just resetting?
      bis = new BufferedInputStream(is, buf_size);

      // Now setup up output stream for writing
      //
      File f = new File(dest_file_path);
      // FileOutputStream creates the file or truncates an existing one.
      fos = new FileOutputStream(f);
      bos = new BufferedOutputStream(fos, buf_size);

      int bytes_read = 0;
      int total_bytes = 0;
      byte buf[] = new byte[buf_size];
      while ((bytes_read = bis.read(buf, 0, buf_size)) >= 0) {
        // Once the running total would reach bytes_to_copy, only the remainder of this buffer is
        // written. With buf_size 8192 and bytes_to_copy 10000, the first read writes 8192 bytes
        // and the second writes 1808 and stops.
        if (bytes_to_copy > 0 && (total_bytes + bytes_read) >= bytes_to_copy) {
          bos.write(buf, 0, bytes_to_copy - total_bytes);
          break;
        } else {
          bos.write(buf, 0, bytes_read);
          total_bytes += bytes_read;
        }
      }

      fos.flush();
      bos.flush();

      fos.close();
      bos.close();
      // Closing bis also closes the caller's stream, on this path and in the catch, so the caller
      // must not reuse it.
      bis.close();
    }
    // If anything goes wrong, close all streams and rethrow exception
    catch (IOException e) {
      // Any IOException from the copy or the closes lands here. It is replaced by one naming
      // dest_file_path, and a failed close replaces it again. Bytes already written stay in the
      // destination file.
      try {
        if (fos != null) {
          fos.close();
        }
        if (bos != null) {
          bos.close();
        }
        if (bis != null) {
          bis.close();
        }
      } catch (IOException excep) {
        String err = "URLUtils.copyToFile: " + 
          "One of the input or output streams could not be closed!";
        throw new IOException(err);
      }
      String err = "URLUtils.copyToFile: " +
        "An IOException occurred in trying to copy the IOStream " +
        "to '" + dest_file_path + "'.";
      throw new IOException(err);
    }

  }

  /** Deletes a local filesystem directory and its contents, optionally
      signaling an error if unable to be deleted. The path is the one
      derived from converting the locator URL instance into a local path.
      <p>
      If signal_error is true and the directory or one of its files can't
      be deleted (permissions, locks) or the directory doesn't exist, a
      CouldntDeleteFileException or CouldntDeleteDirectoryException is
      signalled.
      @param dir_url The directory to be deleted. Though its URL is needed,
             the path must correspond to a local filesystem directory.
      @param signal_error signals the caller if unable to delete the 
             given directory.
      @return null if no file-deletion errors occurred. Otherwise the name
              of a file that couldn't be deleted, or the directory path
              itself if the directory doesn't exist.
   */
  // ISSUE: Externalize warning messages.
  public static String deleteDirectory(URL dir_url, boolean signal_error)
      throws CouldntDeleteFileException, CouldntDeleteDirectoryException {

    // dir_url should be a file URL; localURLToFile ignores its host.
    String dir_path = localURLToFile(dir_url);
    File dir = new File(dir_path);

    return primDeleteDirectory(dir, signal_error);
  }

  /** Deletes a full URL, e.g., "file://localhost/var/tmp/example.html".
      If not a file URL, then it is silently ignored.
      If signal_error is true, a MalformedURLException is thrown if the
      URL isn't valid, and a CouldntDeleteFileException is signalled if
      the file couldn't be deleted (permissions, locks).
      Note: Currently, only file: URLs are supported and will be
      deleted, all others are ignored.
      @param file_url The absolute URL to delete.
      @param signal_error signals the caller if unable to delete the file.
      @return true if file-delete succeeded, or false if the given URL isn't
                   a local file URL.
 */
  public static boolean deleteLocalFileURL(String file_url, boolean signal_error)
      throws CouldntDeleteFileException, MalformedURLException {

    boolean was_deleted = false;
    if (file_url == null)
      return was_deleted;
    try {
      URL url = new URL(file_url);
      String protocol = url.getProtocol();
      // Only the protocol is checked here, unlike isLocalURL. A file URL with any host is
      // therefore mapped to a local path and deleted.
      if (LOCAL_URL_PROTOCOL.equals(protocol)) {
        String file_pathname = localURLToFile(url);
        File f = new File(file_pathname);
        was_deleted = f.delete();
        if (!was_deleted && signal_error) {
          String err = "We couldn't delete the file '" + file_pathname + "'.";
          throw new CouldntDeleteFileException(err);
        }
      }
    } catch (MalformedURLException e) {
      // With signal_error false, a malformed URL just returns false.
      if (signal_error) {
        String err = "URLUtils.deleteLocalFileURL: The file url  '" +
            file_url + "was malformed!";
        throw new MalformedURLException(err);
      }
    }
    return was_deleted;
  }

  /** Deletes a filesystem path in string form. If unable to be deleted
      due to other limitations (permissions, locks) and signal_error is
      true, a CouldntDeleteFileException is signalled.
      @param file the filesystem path of file to be deleted.
      @param signal_error signals the caller if unable to delete the file.
      @return true if delete succeeded.
      @see deleteDirectory
    */
  public static boolean deleteFile(String file, boolean signal_error)
      throws CouldntDeleteFileException {
    File f = new File(file);
    // File.delete also removes an empty directory, and it returns false for a missing file.
    boolean was_deleted = f.delete();
    if (!was_deleted && signal_error) {
      String err = "We couldn't delete the file '" + file + "'.";
      throw new CouldntDeleteFileException(err);
    }
    return was_deleted;
  }

  // Tests for a file: system type of URL with "localhost" or an empty
  // host.
  //
  public static boolean isLocalURL(URL url) {
    String protocol = url.getProtocol();
    String host = url.getHost();
    if (LOCAL_URL_PROTOCOL.equals(protocol) && (LOCAL_HOST_STR.equals(host) ||
          "".equals(host))) {
      return true;
    } else {
      return false;
    }
  }

  /** Given a directory path, generates a unique filename.
      The URI returned is the prefix-%.suffix.
       Returns null if unsuccessful.
    */
  public static URL generateUniqueURLFilename(URL local_storage_loc, String url) {
    String local_path = null;
    URL local_url = null;

    // The counter starts at 1 and grows until no file of that name exists, e.g. "foo-1.html", then
    // "foo-2.html". A null prefix still yields the dash, as in "-1.html".
    int counter = 1; // % should reflect this number
    String prefix = getURLNamePrefix(url);
    String suffix = getURLNameSuffix(url);
    StringBuffer temp_path = new StringBuffer(35);
    File f = null;
    do {
      temp_path.setLength(0); // reset
      if (prefix != null) {
        temp_path.append(prefix);
      }
      temp_path.append('-');
      temp_path.append(counter); // %
      if (suffix != null) {
        temp_path.append('.');
        temp_path.append(suffix);
      }
      // Resolution follows relative URL rules. Unless local_storage_loc ends in '/', its last
      // segment is replaced by the new name, and an absolute name replaces the base entirely.
      local_url = generateFilepath(local_storage_loc, temp_path.toString());
      if (local_url == null) {
        return null;
      }
      local_path = localURLToFile(local_url);
      if (local_path == null) {
        return null;
      }

      f = new File(local_path);
      counter++;
    } while (f.exists());

    return local_url;
  }

  // Resolves the path against the storage location URL, returning null
  // if the result is malformed.
  //
  private static URL generateFilepath(URL local_storage_loc, String path) {
    URL pathname = null;
    try {
      pathname = new URL(local_storage_loc, path);
    } catch (MalformedURLException e) {
      return null;
    }
    return pathname;
  }

  /** Generates a unique filename.
       Returns null if unsuccessful.
    */
  public static String generateUniqueFilename(URL local_storage_loc, 
                                              String url) {
    URL local_url = generateUniqueURLFilename(local_storage_loc, url);
    if (local_url == null) {
      return null;
    }
    String local_path = localURLToFile(local_url);
    if (local_path == null) {
      return null;
    }
    return local_path;
  }

  /** Tells whether the file suffix in the given URL matches
      the suffix to match. This version is case-insensitive.
    */
  public static boolean URLNameSuffixMatch(String url, String suffix_to_match) {
    boolean val = false;
    if (url != null) {
      String target_suffix = getURLNameSuffix(url);
      val = nameSuffixMatch(target_suffix, suffix_to_match);
    }
    return val;
  }

  /** Tells whether the given name suffix matches the suffix to match.
      This version is case-insensitive.
    */
  public static boolean nameSuffixMatch(String target_suffix,
                                        String suffix_to_match) {
    // A null or empty target never matches, even an empty suffix_to_match. A null suffix_to_match
    // also gives false.
    if (target_suffix != null && target_suffix.length() > 0) {
      return target_suffix.equalsIgnoreCase(suffix_to_match);
    } else {
      return false;
    }
  }

  /** Given a URL to a file, returns the portion of the file name
      prior to the suffix, i.e. everything before the last '.'
      like 'foo' in 'foo.abc'. A leading '.' doesn't start a suffix.
      Returns null if unsuccessful.
    */
  public static String getURLNamePrefix(String url) {

    String name = getURLFileName(url);

    if (name != null) {
      int dot_index = name.lastIndexOf('.');
      // dot_index > 0 keeps a leading dot as part of the name: ".profile" stays whole, while
      // "foo.abc" gives "foo".
      if (dot_index > 0) {
        return name.substring(0, dot_index);
      } else {
        return name;
      }
    } else {
      return null;
    }
  }

  /** Given a URL to a file name and a suffix, returns the URL
      with the old suffix replaced.
      Returns null if unsuccessful.
    */
  public static String replaceURLNameSuffix(String url, String suffix) {
    if (url != null) {
      int dot_index = url.lastIndexOf('.');
      // "dir/foo.txt" with "html" gives "dir/foo.html". The dot is kept and only the text after
      // the last dot changes. No dot gives null.
      if (dot_index >= 0) {
        return url.substring(0, dot_index + 1) + suffix;
      }
    }
    return null;
  }

  /** Given a URL to a file name, returns the 'suffix' of that name.
      Returns null if unsuccessful
    */
  public static String getURLNameSuffix(String url) {
    if (url != null) {
      // The last dot wins, so "a.tar.gz" gives "gz". Dots in directory names count too.
      int dot_index = url.lastIndexOf('.');
      if (dot_index >= 0) {
        return url.substring(dot_index + 1);
      }
    }
    return null;
  }

  /** Given a URL in external form, returns the name of the file
      from the URL.
      Returns null if unsuccessful.
    */
  public static String getURLFileName(String url) {
    String name = null;

    if (url == null) {
      return null;
    }
    // A trailing '/' gives an empty name. With no '/', the whole string is returned.
    int last_slash = url.lastIndexOf('/');
    if (last_slash < 0) {
      name = url;
    } else {
      name = url.substring(last_slash + 1);
    }
    return name;
  }

  /** Given a URL returns the root portion of the URL, i.e., the
      protocol + authority of the URL.
      @return The root string. Returns null if unsuccessful.
      The port string is added only if a port was set, and is prefixed by a
      colon. An empty host of a file URL becomes "localhost".
    */
  public static String getURLRoot(URL url) {
    if (url == null)
      return null;

    String val = null;
    String protocol = url.getProtocol();
    String host = url.getHost();
    int port = url.getPort();
    String port_str = -1 == port ? "" : (":" + port);

    if (StringUtils.isNullOrEmpty(host) && "file".equals(protocol)) {
      host = "localhost";
    }

    val = protocol + "://" + host + port_str;
    return val;
  }

  /** Given a URL to a file name, returns the URL
      to the path above it.
      Returns null if unsuccessful.
      @param url The path of a URL
      @return The URL to the file's beginning directory.
    */
  public static String getURLDirectory(String url) {
    String dir;
    if (url == null) {
      return null;
    }

    int last_slash = -1;
    last_slash = url.lastIndexOf('/');

    // Without any '/', the directory is "/". Otherwise the result has no trailing '/': "a/b/c.txt"
    // gives "a/b".
    if (last_slash < 0) {
      dir = "/";
    } else {
      dir = url.substring(0, last_slash);
    }
    return dir;
  }

  /** Converts local path in URI format like "/foo/bar%20baz" into
      standard OS form like "/foo/bar baz".
   */
  public static String localURLToFile(URL path) {
    String local_path = null;
    if (path != null) {
      local_path = path.getFile(); // no handling of localhost is handled
      local_path = convertURLFilePathToLocalFileSystemPath(local_path);
    }
    return local_path;
  }

  /** Converts local path in String URI format like "/foo/bar%20baz" into
      standard OS form like "/foo/bar baz".
   */
  public static String localStringURLToFile(String path) {
    String local_path = null;
    if (path != null) {
      int prefix_len = LOCAL_URL_PREFIX1.length();
      int index = path.indexOf(LOCAL_URL_PREFIX1);
      if (index < 0) {
        prefix_len = LOCAL_URL_PREFIX2.length();
        index = path.indexOf(LOCAL_URL_PREFIX2);
      }
      if (index >= 0) {
        int prefix_last_char = index + prefix_len;
        local_path = path.substring(prefix_last_char);
        local_path = convertURLFilePathToLocalFileSystemPath(local_path);
      }
    }
    return local_path;
  }

  /** Converts a local path in regular format like "/foo/blah blah" into
      the URL path format like "/foo/blah%20blah", then returns the whole
      URL with proper prefix to indicate local filesystem URL.
    */
  public static String fileToLocalURL(String path) {
    String url_path = null;
    if (path != null) {
      String suffix = convertLocalFileSystemPathToURLFilePath(path);
      // The prefix already ends in '/', so the converted path is appended after it unchanged.
      url_path = "file://localhost/" + suffix;
    }
    return url_path;
  }

  /**
   * Turns a URL path into a native path. '/' becomes File.separatorChar, then the escapes of
   * URI_RESERVED are decoded. Null gives null.
   */
  public static String convertURLFilePathToLocalFileSystemPath(String local_uri) {
    if (local_uri == null) {
      return null;
    }

    // First put in the correct local filesystem separators
    //
    char sep = File.separatorChar;
    // Separators are swapped before decoding, so an escaped "%2f" still comes out as '/' and not
    // as the native separator.
    if (sep != '/') {
      local_uri = local_uri.replace('/', sep);
    }
    // Now decode the fully escaped URL forms
    //
    return decodeURIReservedChars(local_uri);
  }

  /**
   * Reverse of convertURLFilePathToLocalFileSystemPath. Only URI_RESTRICTED is escaped, so ':' and
   * '/' pass through: "C:\dir\a b" on Windows becomes "C:/dir/a%20b".
   */
  public static String convertLocalFileSystemPathToURLFilePath(String path) {
    if (path == null) {
      return null;
    }
    char sep = File.separatorChar;

    // Make sure all local filesystem separators are regular ASCII
    //
    if (sep != '/') {
      path = path.replace(sep, '/');
    }
    // Take care of conversion to URL-style representations 
    //
    return encodeURIReservedChars(path);
  }

  public static String decodeURIReservedChars(String uri_path) {
    // Escapes are matched only in the lowercase form charToEscapedOctet builds. Escapes of
    // characters outside URI_RESERVED, such as "%25", are left untouched.
    for (int index = 0; index < URI_RESERVED.length; index++) {
      uri_path = StringUtils.replaceWith(uri_path,
                                          charToEscapedOctet(URI_RESERVED[index]),
                                          String.valueOf(URI_RESERVED[index]));
    }
    return uri_path;
  }

  /**
   * Each restricted character becomes its escape, e.g. "a b;c" becomes "a%20b%3bc".
   */
  public static String encodeURIReservedChars(String file_path) {
    for (int index = 0; index < URI_RESTRICTED.length; index++) {
      file_path = StringUtils.replaceWith(file_path, URI_RESTRICTED[index], 
					   charToEscapedOctet(URI_RESTRICTED[index]));
    }
    return file_path;
  }

  /* Converts a single character into the ASCII hex-encoded octet
     most likely to represent that character in URI-encoded forms, ala, 
     '%<hex-digit><hex-digit>'. The hex digits are lowercase, though
     uppercase is legal as well for hex code representation.
   */
  public static String charToEscapedOctet(char c) {
    // Every character in URI_RESERVED is at least 0x20, so this always yields two lowercase hex
    // digits: ' ' gives "%20" and ',' gives "%2c".
    int c_val = c;
    return new StringBuffer(String.valueOf('%')).append(Integer.toHexString(c_val)).toString();
  }

  /* Converts a value in an ASCII hex-encoded octet ala, 
     '%<hex-digit><hex-digit>', to its corresponding character value.
     Throws an exception if the octet is not well-formed.
     ISSUE: should be supported by a non-throwing version by user here too...
   */
  public static char escapedOctetToChar(String octet)
      throws IllegalArgumentException {
    char c;
    if (octet == null ||
        octet.length() > 3 ||
        octet.charAt(0) != '%') {
      throw new IllegalArgumentException("the octet ' " + octet +
                                         " ' is not of the form '%<hex-digit><hex-digit>'");
    }
    String hex_str = octet.substring(1);
    try {
      Integer.valueOf(hex_str, 16); // throws NumberFormatException
      // "%3b" gives ';'. Only hex digits after the '%' are accepted.
      c = (char) Integer.parseInt(hex_str, 16);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("the octet, '" + octet +
                                         " ' is missing a legal 2-digit hex number");
    }
    return c;
  }

  /** Returns the reserved characters that are escaped when
      storing local paths in URIs.
   */
  public static char[] getRestrictedURIReserved() {
    // The array itself is returned, so changing it changes what encodeURIReservedChars escapes.
    return URI_RESTRICTED;
  }

  /** Returns the URI-reserved characters 
   */
  public static char[] getAllURIReserved() {
    // The array itself is returned, so changing it changes what decodeURIReservedChars decodes.
    return URI_RESERVED;
  }

  // Guarantees that the pathname has a separator on the end.
  //
  // URL flag determines whether a URL '/' or local filesystem. separator
  // is used
  public static String slashify(String pathname, boolean is_url) {

    // Null and empty are returned as given, so a bare separator is never produced.
    if (pathname == null || pathname.length() == 0) {
      return pathname;
    }
    char sep = ('/');

    if (!is_url) {
      sep = File.separatorChar;
    }

    // This checks whether the last character is the separator: "a/b" becomes "a/b/", and "a/b/"
    // stays as it is.
    int last_slash = pathname.lastIndexOf(sep);
    if (last_slash != pathname.length() - 1) {
      pathname = pathname + sep;
    }

    return pathname;
  }

  // Returns the InputStream corresponding to the String form of a URL,
  // and returns null if not successful
  public static InputStream getInputStreamFromStringURL(String url_str) {
    if (url_str == null) {
      return null;
    } else {
      InputStream is = null;
      try {
        URL url = new URL(url_str);
        is = url.openStream();
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      }
      return is;
    }
  }

  // Returns the OutputStream corresponding to the String form of a URL,
  // and returns null if not successful
  public static OutputStream getOutputStreamFromStringURL(String url_str) {
    if (url_str == null) {
      return null;
    } else {
      try {
        URL url = new URL(url_str);
        // If the output URL is local, then make sure path translation is done,
        // and another error isn't thrown due to URI-encoded parts.
        //
        if (isLocalURL(url)) {
          String local_path = localURLToFile(url);
          File f = new File(local_path);
          // FileOutputStream truncates any existing file at that path.
          return new FileOutputStream(f);
        } else {
          URLConnection uc = url.openConnection();
          // setDoOutput must be called before getOutputStream, since the connection can't be
          // changed once it is made.
          uc.setDoOutput(true);

          return uc.getOutputStream();
        }
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      }
      return null;
    }
  }

  // Returns the OutputStream corresponding to the String form of a URL,
  // and throws an exception if not successful.
  public static OutputStream getOutputStreamFromStringURLThrowingException(String url_str)
      throws IOException, MalformedURLException {
    if (url_str == null) {
      String err = "URLUtils.getOutputStreamFromStringURLThorwingException: " +
          "null URL was given.";
      throw new IOException(err);
    } else {
      try {
        URL url = new URL(url_str);
        // If the output URL is local, then make sure path translation is done,
        // and another error isn't thrown due to URI-encoded parts.
        //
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
        String err = "URLUtils: getOutputStreamFromStringURLThrowingException: " +
            url_str + "was malformed!";
        throw new MalformedURLException(err);
      } catch (IOException e) {
        String err = "URLUtils: getOutputStreamFromStringURLThrowingException: " +
            url_str + "couldn't be opened for output!";
        throw new IOException(err);
      }
    }
  }

  // Returns the OutputStream corresponding to the URL,
  // and returns null if not successful
  public static OutputStream getOutputStreamFromURL(URL url) {
    OutputStream os;
    if (url == null) {
      return null;
    } else {
      try {
        // If the output URL is local, then make sure path translation is done,
        // and another error isn't thrown due to URI-encoded parts.
        //
        if (isLocalURL(url)) {
          String local_path = localURLToFile(url);
          File f = new File(local_path);
          return new FileOutputStream(f);
        } else {
          URLConnection uc = url.openConnection();
          uc.setDoOutput(true);

          return uc.getOutputStream();
        }
      } catch (IOException e) {
      }
    }
    return null;
  }

  // Returns the OutputStream corresponding to the URL,
  // and throws an IO exception if not able to perform it.
  public static OutputStream getOutputStreamFromURLThrowingException(URL url)
      throws IOException {
    OutputStream os;
    if (url == null) {
      String err = "URLUtils.getOutputStreamFromURLThrowingException: " +
          "null URL was given.";
      throw new IOException(err);
    } else {
      try {
        // If the output URL is local, then make sure path translation is done,
        // and another error isn't thrown due to URI-encoded parts.
        //
        if (isLocalURL(url)) {
          String local_path = localURLToFile(url);
          File f = new File(local_path);
          return new FileOutputStream(f);
        } else {
          URLConnection uc = url.openConnection();
          uc.setDoOutput(true);

          return uc.getOutputStream();
        }
      } catch (IOException e) {
        String err = "URLUtils: getOutputStreamFromURLThrowingException: " +
            url.toString() + "couldn't be opened for output!";
        throw new IOException(err);
      }
    }
  }

  public static boolean closeOutputStreams(OutputStream os, PrintWriter pw) {
    try {
      // pw is flushed before os so that characters it buffers reach os before os is flushed and
      // closed. PrintWriter methods never throw IOException, so only failures from os make this
      // return false.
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
      return false;
    }
  }

  // Converts the given path into an absolute canonical path. If a local filesystem
  // path is given, then its canonical form is returned. Otherwise, if another kind of
  // URL is given, then the path is merely returned.
  public static URL generateCanonicalPath(String path) 
    throws MalformedURLException, IOException {

    URL ret_url = new URL(path);

    if (isLocalURL(ret_url)) {
      String c_path = localURLToFile(ret_url); 
      File f = new File(c_path);
      // getCanonicalPath resolves "." and ".." and may throw IOException. On Windows it yields a
      // path like "C:\x", which converts to "C:/x" with no leading '/'; repairLocalURLCreation
      // adds that '/' when the host is "localhost".
      c_path = f.getCanonicalPath();
      c_path = convertLocalFileSystemPathToURLFilePath(c_path);
      ret_url = repairLocalURLCreation(ret_url.getProtocol(), 
                                       ret_url.getHost(), 
                                       ret_url.getPort(), 
                                       c_path);
    }
    return ret_url;
  }

  // Use this instead of new URL(protocol, host, port, path) so that a
  // path like "foo/bar" on "localhost" gets a leading "/".
  //ISSUE: why is this needed!  just fix up the bug when finding the URL
  public static URL repairLocalURLCreation(String protocol, String host,
                                           int port, String path)
      throws MalformedURLException {
    // make sure the path starts with "/"
    if (path != null && LOCAL_HOST_STR.equals(host) && !path.startsWith("/")) {
      // Only the exact host "localhost" gets the '/', e.g. "C:/x" becomes "/C:/x". An empty host
      // keeps the path as given.
      path = '/' + path;
    }

    return new URL(protocol, host, port, path);
  }

  // Ensures that the pathname is created for the URL as specified
  // if it is local, and returns false if not able to be guaranteed.
  public static boolean ensurePathCreated(URL path) {
    // path must not be null. A non-local URL always gives false.
    if (!isLocalURL(path)) {
      return false;
    }
    String local_path = localURLToFile(path);
    File f = new File(local_path);
    // isDirectory is false for an existing plain file too; mkdirs then fails and false is
    // returned.
    boolean exists = f.isDirectory();
    if (!exists) {
      return f.mkdirs();
    }
    return true;
  }

  /** Returns the external form of the URL. A local URL with an empty
      host and no port whose external form starts with "file:" but not
      with "file:/" gets "file://localhost" in place of "file:".
    */
  public static String toExternalForm(URL url) {
    if (url == null) {
      return null;
    }
    String form = url.toExternalForm();
    if (isLocalURL(url) &&
          !form.startsWith(LOCAL_URL_KEYWORD_SLASH) &&
          url.getPort() == -1 && "".equals(url.getHost()) &&
          form.startsWith(LOCAL_URL_KEYWORD)) {
      // Only a form with no slash after "file:" is rewritten. Forms like "file:/tmp/x" come back
      // unchanged.
      return LOCAL_URL_PREFIX1 + form.substring(LOCAL_URL_KEYWORD.length());
    }
    return form;
  }

  /**
   * Returns null on success. If any entry couldn't be deleted, the directory is left in place,
   * because File.delete only removes an empty directory. With signal_error false, a directory
   * whose own delete fails still yields null, and a missing directory yields its absolute path.
   */
  private static String primDeleteDirectory(File dir, boolean signal_error)
      throws CouldntDeleteFileException, CouldntDeleteDirectoryException {
    if (dir != null && dir.isDirectory()) {
      String undeleted = deleteDirFiles(dir, signal_error);
      if (undeleted != null) {
        if (signal_error) {
          String err = "We couldn't delete the file '" + undeleted +
              "', from the directory '" +
              dir.getAbsolutePath() + "'." +
              " Skipping deleting this directory.";
          throw new CouldntDeleteFileException(err);
        } else {
          // A non-null value is used so that the caller knows (s)he'll have
          // to do something to delete the file.
          return undeleted;
        }
      }
      if (dir.delete() || !signal_error) {
        return null;
      } else {
        String err = "We couldn't delete the directory '" + 
          dir.getAbsolutePath() + "'.";
        throw new CouldntDeleteDirectoryException(err);
      }
    } else {
      if (signal_error) {
        String err = "The directory to delete, '" +
            dir.getAbsolutePath() + "', doesn't exist.";
        throw new CouldntDeleteDirectoryException(err);
      } else { // silently return the path since dir doesn't exist
        return dir.getAbsolutePath();
      }
    }
  }

  /**
   * Every entry is attempted even after a failure. The value returned is the last one that failed:
   * a bare name for a file, or whatever primDeleteDirectory returned for a subdirectory.
   */
  private static String deleteDirFiles(File dir, boolean signal_error) {
    String ret_val = null;
    String[] files = dir.list();
    for (int j = 0; j < files.length; j++) {
      String file_path = files[j];
      File file = new File(dir, file_path);
      if (file.isDirectory()) {
        String error = primDeleteDirectory(file, signal_error);
        if (error != null) {
          ret_val = error;
        }
      } else {
        if (!file.delete()) {
          ret_val = file_path;
        }
      }
    }
    return ret_val;
  }

}

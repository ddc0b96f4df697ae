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

/**
 * String helpers for file URLs: converting between local paths and URL form, and percent-escaping
 * for a fixed set of characters.
 */
public class URLUtils {

    /**
     * This method will do its best to do a complete copy of an input IOStream 
     * to a file specified by <code>path</code>. No validation of either input 
     * is made here.
     *
     * @param is      the InputStream
     * @param path    a file relative or absolute path
     * @param buf_size the buffer size in bytes.
     * @param maxbytes the maximum number of bytes to allow to be read from the input.
     * @exception IOException if an error occurs in trying to copy the input
     */
    public static final void copyToFile(InputStream is, String path, int buf_size, int maxbytes) throws IOException
    {
	// Outside the try, so this check is not turned into an IOException.
	Args.checkNotNull(is, "URLUtils: copyToFile: is", false);
	FileOutputStream fos = null;
	BufferedOutputStream bos = null;
	BufferedInputStream bis = null;
	try {
	    // buf_size is both the stream buffer size and the read chunk size. The byte array below is
	    // this big, so it must be positive.
	    bis = new BufferedInputStream(is, buf_size);
	    File fs = new File(path);
	    fos = new FileOutputStream(fs);
	    bos = new BufferedOutputStream(fos, buf_size);
	    
	    int c = 0;
	    int basum = 0;
	    int limit = buf_size;
	    byte [] ba = new byte[limit];
	    boolean write_residual = false;
	    int res = 0;
	    
	    while (true) {
		if ((c = bis.read(ba, 0, limit)) < 0)
		    break;
		// maxbytes <= 0 means no limit. A read that reaches the limit is cut short: maxbytes=100,
		// basum=96, c=10 gives res=4, so exactly 100 bytes are written and the rest of the input
		// is left unread.
		if ((maxbytes > 0) && (basum + c >= maxbytes)) {
		    write_residual = true;
		    res = maxbytes - basum;
		    break;
		}
		bos.write(ba, 0, c);
		basum += c;
	    }  
	    
	    if (write_residual) {
		bos.write(ba, 0, res);
	    }    
	    
	    fos.flush();
	    // Must run before fos.close, or bytes still in bos never reach the file. bis.close also
	    // closes the caller's stream is.
	    bos.flush();
	    fos.close();
	    bos.close();
	    bis.close();
	} catch (IOException io) {
	    String msg = "";
	    try {
		if (bis != null) bis.close();
		if (bos != null) bos.close();
		if (fos != null) fos.close();
		msg = "URLUtils.copyToFile: An IOException occurred in trying to copy the IOStream to '" + path + "'.";
	    } catch (IOException closeio) {
		msg = "URLUtils.copyToFile: One of the input or output streams could not be closed!";
	    }
	    throw new IOException(msg, io);
	}
    }


    /**
       Delete a local url file and return the success of delete.
       @param  path  a file url.
       @param  throwOnFail if true, a failed delete throws a BasicException and a
               malformed url throws a MalformedURLException.
       @return boolean true if the file is successfully deleted
      @exception MalformedURLException
     */
    public static final boolean deleteLocalFileURL(String path, boolean throwOnFail) throws MalformedURLException {
	boolean ret = false;
	if (path == null) {
	    return ret;
	}
	try {
	    URL url = new URL(path);
	    // Non-file URLs are left alone and return false, even with throwOnFail. Unlike
	    // isLocalFileURL, the host is not checked.
	    if ("file".equals(url.getProtocol())) {
		String fullPath = URLUtils.getLocalFilePath(url);
		File theFile = new File(fullPath);
		ret = theFile.delete();
		if (ret == false && throwOnFail) {
		    throw new BasicException("We couldn't delete the file '" + fullPath + "'.");
		}
	    }
	} catch (MalformedURLException mue) {
	    if (throwOnFail) {
		throw new MalformedURLException("URLUtils.deleteLocalFileURL: The file url  '" + path + "was malformed!");
	    }
	}
	return ret;
    }


    /**
       Delete a local file and return the success of delete.
       @param  path  a String representing the local file.
       @param  throwOnFail if true, a failed delete throws a BasicException.
       @return boolean true if the file is successfully deleted. If the deleted failed for any
                reason (for example, if the file wasn't writeable by the current process),
                then false is returned or a BasicException will be thrown if throwOnFail=true.
     */
    public static final boolean deleteLocalFile(String path, boolean throwOnFail) {
	File theFile = new File(path);
	// Also false when the file is missing or is a non-empty directory.
	boolean ret = theFile.delete();
	if (ret == false && throwOnFail) {
	    throw new BasicException("We couldn't delete the file '" + path + "'.");
	}
	return ret;
    }


    /**
      Return true if a url is a local file reference.
      @param  url a  URL instance, which must be non-null.
      @return true if the url is a local file. 
     */
    public static final boolean isLocalFileURL(URL url) {
	String protocol = url.getProtocol();
	String host = url.getHost();
	return "file".equals(protocol) && ("localhost".equals(host) || "".equals(host));
    }


    /**
       Replaces the extension in a path with another and return the result.
       @param  path a path containing an extension.
       @param  extension  the new extension
       @return a String that is the path of the first param. with the
               extension replaced with second param.  null is returned
               if the first param has no extension.
     */
    public static final String replaceExtension(String path, String extension) {
	String ret = null;
	if (path != null) {
	    int i = path.lastIndexOf('.');
	    if (i < 0) return ret;
	    // The dot is kept: ("a.txt", "xml") gives "a.xml". The last dot anywhere is used, so
	    // "a.tar.gz" gives "a.tar.xml".
	    ret = path.substring(0, i+1) + extension;
	}
	return ret;
    }

    /**
       Return the extension part of a pathname string.
       @param  pathname  the String to extract the path from
       @return extension as a string without the dot ('.'), or null
               if no extension is found.
     */
    public static final String getExtension(String pathname) {
	String ret = null;
	if (pathname != null) {
	    int i = pathname.lastIndexOf('.');
	    if (i < 0) return ret;
	    // "name." yields "", not null.
	    ret = pathname.substring(i+1);	    
	}
	return ret;
    }

    /**
       Return the system-specific path from a <em>file</em> URL. If the input URL is null, then
       null is returned also.
      @param  url  a URL that must be for the file protocol.
      @return the local file path minus the file prefix.
     */
    public static final String getLocalFilePath(URL url) {

	
	String ret = null;
	if (url != null) {
	    // getFile keeps any query part. Only the escapes listed in escapeChars are decoded.
	    String path = url.getFile();
	    ret = toSystemPath(path);
	}
	return ret;	
    }

    /**
       Strips <em>file</em> URL prefix and converts the path to the system-specific path
       and returns it.
      @param fileurl  a String for the file url
      @return a system-specific and local file path, or null if fileurl is null
              or has no file prefix.
     */
    public static final String fileURLToPath(String fileurl) {
	String ret = null;
	if (fileurl != null) {
	    int length = "file://localhost".length();
	    int at = fileurl.indexOf("file://localhost");
	    if (at < 0) {
		length = "file://".length();
		at = fileurl.indexOf("file://");
	    }
	    if (at >= 0) {
		ret = toSystemPath(fileurl.substring(at + length));
	    }
	}
	return ret;
    }

    /**
      Convert a file path to url format, and return the result. In particular
      the file:// prefix is used.
      @param  path  the String that is a file path in the local system. 
      @return a file:// url form of the path parameter.
     */
    public static final String pathToFileURL(String path) {
	String r = null;
	if (path != null) {
	    String d = toUrlPath(path);
	    r = "file://localhost/" + d;
	}
	return r;
    }

    /**
      Convert a file pathname to a specific pathname for the current system. This
      really only supports Unix and Windows-type pathnames.
      @param  pathname  any String pathname string.
      @return the system-specific pathname. If the input is null then null is returned
              and if the input is the empty String then the empty String is returned.
     */
    public static final String toSystemPath(String pathname) {
	if (pathname == null) return null;

	
	char sep = File.separatorChar;
	if (sep != '/') {
	    // Separators are swapped before escapes are decoded, so a decoded "%2f" stays '/' even on
	    // Windows.
	    pathname = pathname.replace('/', sep);
	}

	return escapeSpecialChars(pathname);
    }

    /**
      Convert a file pathname for the current system to one that is not specific
      to any particular system, plus the special characters are escaped for urls.
      @param  pathname the system-specific pathname.
      @return the url pathname. If the input is null then null is returned
              and if the input is the empty String then the empty String is returned.
     */
    public static final String toUrlPath(String pathname) {
	if (pathname == null) return null;
	
	char sep = File.separatorChar;
	if (sep != '/') {
	    pathname = pathname.replace(sep, '/');
	}
	return escapePathChars(pathname);
    }

    /**
     * Decoding set for escapeSpecialChars. Unlike pathEscapeChars it includes '/' and ':'; '%' is
     * in neither list.
     */
    private static final char[] escapeChars = {
	' ',
	',',
	';',
	':',
	'$',
	'&',
	'+',
	'=',
	'?',
	'/',
	'[',
	']',
	'@'
    };


    /**
     * '/' and ':' are left out so separators and drive colons stay literal in URL paths.
     */
    private static final char[] pathEscapeChars = {
	' ',
	',',
	';',
	'$',
	'&',
	'+',
	'=',
	'?',
	'[',
	']',
	'@'
    };


    /**
       Replace the hex escape values of the special characters with the
       characters themselves.
      @param  s the input string
      @return the input with the escape values replaced by their special chars. 
     */
    public static final String escapeSpecialChars(String s) {
	
	for (int i=0; i < escapeChars.length; i++) {
	    String match = hexEscape(escapeChars[i]);
	    // Matching is case-sensitive and hexEscape gives lowercase digits, so "%3a" is decoded but
	    // "%3A" is not.
	    s = StringUtils.replaceString(s, match, String.valueOf(escapeChars[i]));
	}
	
	return s;

    }


    /**
       Escape the special characters (such as those used in pathnames in operating systems)
       to  encoded form for path components in URLs.
      @param  s the input string to  be escaped
      @return the input with special chars replaced by their escape values. 
     */
    public static final String escapePathChars(String s) {
	for (int i=0; i < pathEscapeChars.length; i++) {
	    // '%' is not escaped, so an existing "%20" passes through unchanged.
	    s = StringUtils.replaceChar(s, pathEscapeChars[i], hexEscape(pathEscapeChars[i]));
	}
	
	return s;
    }

    /**
       Return the hex escape value of a character ('%' followed by its hex code).
       @param  c   any char.
       @return a String with the hex escape value of the character.
     */
    public static final String hexEscape(char c) {
	// No zero padding: ' ' gives "%20" and '@' gives "%40", but a char below 0x10 would get a
	// single digit.
	String val = '%' + Integer.toHexString(c);	
	return val;
    }

    /**
       Open an input stream to a url and return the stream.
      @param urlstring  any URL for a normal Java stream supported protocol.
      @return null if the urlstring is null, the URL is malformed or an IOException
              occurs when opening the stream.
     */
    public static final InputStream openUrlStream(String urlstring) {
	// Every failure comes back as null with no cause. The caller owns and must close the returned
	// stream.
	if (urlstring == null) {
	    return null;
	}
	InputStream is = null;
	try {
	    URL url = new URL(urlstring);
	    is = url.openStream();
	} catch (MalformedURLException mue) {

	} catch (IOException ioe) {

	}
	return is;
    }

    /**
       Open an output stream to a url and return the stream.
      @param url  any String url for a normal Java stream supported protocol.
      @return null if the url is null, malformed or an IOException occurs when
              opening the stream.
     */
    public static final OutputStream openOutputStream(String url) {
	if (url == null) {
	    return null;
	}
	try {
	    URL aurl = new URL(url);	    
	    // A local file is created or truncated. Other protocols go through URLConnection, where
	    // setDoOutput must precede getOutputStream.
	    if (isLocalFileURL(aurl)) {
		String path = getLocalFilePath(aurl);
		File file = new File(path);
		FileOutputStream fos = new FileOutputStream(file);
		return fos;
	    } else {
		URLConnection uc = aurl.openConnection();
		uc.setDoOutput(true);
		return uc.getOutputStream();
	    }
	} catch (MalformedURLException mue) {

	} catch (IOException ioe) {

	}
	return null;
    }

    /**
      Flush and close an output stream and a writer. Each parameter
      can be null.
      @return true unless an IOException occurs.
    */
    public static final boolean closeStreams(OutputStream os, PrintWriter pw) {
	boolean ret = true;
	try {
	    // The writer is flushed before the stream it may wrap. PrintWriter does not throw
	    // IOException, so false can only come from os.
	    if (pw != null) pw.flush();
	    if (os != null) os.flush();
	    if (pw != null) pw.close();
	    if (os != null) os.close(); 	   
	} catch (IOException ioe) {
	    ret = false;
	}
	return ret;
    }

    /**
      Create the directories of a local file url if they don't exist yet.
      @return false if the url is not a local file url or the directories
              could not be created.
    */
    public static final boolean createLocalDirectories(URL localURL) {
	if (isLocalFileURL(localURL) == false) {
	    return false;
	}
	String path = getLocalFilePath(localURL);
	File file = new File(path);
	boolean r = true;
	// An existing directory counts as success. mkdirs returns false if a plain file already sits
	// at the path.
	if (file.isDirectory() == false) {
	    r = file.mkdirs();
	}
	return r;
    }

    /**
      Make sure a pathname ends with a separator.
      @param  pathname any pathname; null and the empty String are returned as they are.
      @param  isUrl if true the separator is '/', else the system's file separator.
    */
    public static final String slashify(String pathname, boolean isUrl) {
	char sep = isUrl ? '/' : File.separatorChar;
	if (pathname == null || pathname.length() == 0 || pathname.charAt(pathname.length()-1) == sep) {
	    return pathname;
	}
	return pathname + sep;
    }

}

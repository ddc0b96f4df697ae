/*
 * Opens a file or URI with the application Windows associates with it, by running a shell command
 * and waiting for it to exit. The command depends on WindowsVersion.current(): 2000, NT, XP and
 * other Windows versions go through cmd.exe start with caret-escaped text, while 95, 98 and ME use
 * start or the url.dll protocol handler. The result is a string: null on success, otherwise
 * "code:message", where code is the exit value or -1 for failures found here.
 */
package com.obbera.osdep.windows;

import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

public class WindowsFileOpener {

   /**
    * Returns null only when the command exits with 0. Example: exit value 1 with error output "x"
    * gives "1:x". notWindows matches neither version branch and gets the "only works for Windows"
    * -1 message.
    */
   public static final String invokeFileApp(String fileToOpen) {
      int successValue = 0;

      if (fileToOpen == null) {
         return ("-1:" + "Win32InvokeFileApp.invokeAppBasedOnFileType: uri given was null!");
      }

      String command = null;
      WindowsVersion version = WindowsVersion.current();

      if (version != WindowsVersion.win98
            && version != WindowsVersion.win95
            && version != WindowsVersion.winMe) {
         if (version == WindowsVersion.win2000 || version == WindowsVersion.winNt || version == WindowsVersion.winXp
               || version == WindowsVersion.winOther) {
            String uriGood = escapeForCmd(fileToOpen);
            // An empty quoted title comes before the path because start treats its first quoted
            // argument as the window title. Example: a&b.txt gives cmd.exe /c start ^"^"
            // ^"a^&b.txt^".
            command = "cmd.exe /c start ^\"^\" ^\"" + uriGood + "^\"";
         } else {
            return ("-1:" + "Win32InvokeFileApp.invokeAppBasedOnFileType: only works for Windows platform!");
         }
      } else {
         // these file types are opened with "start" instead of the URL protocol handler
         String extension = URLUtils.getExtension(fileToOpen);
         if ("html".equalsIgnoreCase(extension)
               || "htm".equalsIgnoreCase(extension)
               || "ppt".equalsIgnoreCase(extension)
               || "xls".equalsIgnoreCase(extension)
               || "xlb".equalsIgnoreCase(extension)) {
            command = "start " + fileToOpen;
         } else {
            command = "rundll32 url.dll,FileProtocolHandler " + fileToOpen;
         }
      }

      Process appEntity = null;
      try {
         appEntity = Runtime.getRuntime().exec(command);
         if (appEntity == null) {
            return ("-1:" + "Win32InvokeFileApp.invokeAppBasedOnFileType: a null process was returned!");
         }
         // Blocks the calling thread until the command exits; the exit value picks between success
         // and an error string.
         successValue = appEntity.waitFor();
         if (successValue == 0) {
            return null;
         } else {
            InputStream theStream = appEntity.getErrorStream();
            if (theStream == null) {
               return successValue + ":null";
            }
            InputStreamReader theReader = new InputStreamReader(theStream);
            BufferedReader theBufferedReader = new BufferedReader(theReader);
            StringWriter writer = new StringWriter();
            // Error output lines are joined with no separator, so lines "a" and "b" give the
            // message "ab".
            String textItem = theBufferedReader.readLine();
            while (textItem != null) {
               writer.write(textItem);
               textItem = theBufferedReader.readLine();
            }
            String retVal = successValue + ":" + writer.toString();
            try {
               theBufferedReader.close();
               theReader.close();
               theStream.close();
               writer.close();
            } catch (IOException ioe1) {
               // A failed close drops the captured error text and reports -1 instead.
               return (
                  "-1:"
                     + "Win32InvokeFileApp.invokeAppBasedOnFileType: Something very bad happened-"
                     + "we couldn't close the InputStreamReader, BufferedReader, InputStream, or StringWriter!!");
            }
            return retVal;
         }
      } catch (IOException e) {
         return (
            "-1:"
               + "Win32InvokeFileApp.invokeAppBasedOnFileType: Could not invoke application based on file type, command="
               + command
               + " Caught: "
               + e);
      } catch (InterruptedException ie) {
         return ("-1:" + "Win32InvokeFileApp.invokeAppBasedOnFileType: We got an interrupted exception!");
      } finally {
         // Closes all three process streams on every exit from the try, including the early
         // returns.
         if (appEntity != null) {
            closeQuietly(appEntity.getInputStream());
            closeQuietly(appEntity.getOutputStream());
            closeQuietly(appEntity.getErrorStream());
         }
      }
   }

   /**
    * Ignores null and any IOException, so cleanup in finally cannot replace the method's return
    * value.
    */
   private static void closeQuietly(Closeable closeable) {
      if (closeable == null) {
         return;
      }
      try {
         closeable.close();
      } catch (IOException ignored) {
      }
   }

   /**
    * Puts a caret, cmd.exe's escape character, before each character in the set ^&|<>()%".
    * Example: 50%(x) becomes 50^%^(x^). Twice the length as capacity covers a string made only of
    * such characters.
    */
   private static String escapeForCmd(String text) {
      StringBuilder escaped = new StringBuilder(text.length() * 2);
      for (int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if ("^&|<>()%\"".indexOf(c) != -1) {
            escaped.append('^');
         }
         escaped.append(c);
      }
      return escaped.toString();
   }

}

package com.obbera.osdep.windows;

import com.obbera.basic.URLUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

/**
* <dl>
* <dt><b>Purpose:</b>
* <dd class="indent">
* provide ways to start a program on the Windows operating system
* independently from other processes (i.e. no control over program or anything)
* </dl>
*/
public class Win32InvokeFileApp {


/*------------------------------------------------------------------------------------------------*/
/* STATIC VARIABLES                                                                               */
/*------------------------------------------------------------------------------------------------*/

	/** 
	* "rundll32" as the command for running the command.
	* <p>
	* this is for Windows 95, 98 and ME.
	*/
	private static final String WIN98BUG_EXECUTE = "rundll32";


	/**
	* "cmd.exe" as the command for running the command.
	* <p>
	* this is for Windows 2000, NT and XP.
	*/
	private static final String WINNTISH_EXECUTE = "cmd.exe";


	/**
	* for passing to "rundll32" on Windows 95, 98 and ME.
	* <p>
	* this goes with the WIN98BUG_EXECUTE and is then supplied
	* with the command desired!
	*/
	private static final String WIN98BUG_FINDAPP = "url.dll,FileProtocolHandler";


	/**
	* the command to send the parameters to for searching for appropriate application.  
	* <p>
	* this goes with the WINNTISH_EXECUTE and is then supplied
	* with the command desired.
	*/
	private static final String WIN_FINDAPP = "start";


// METHODS

	/**
	* invokes whatever application with the given file
	* @param uri the URI specification of the file we want ran 
	*   (i.e. http://www.whatever.htm, or file:////c:/this/that/something.doc )
	* @return <code>null</code> if successfully invoked an application based on the file type,
	*   otherwise <code>String</code> with error information
	*/
	
	public static String invokeAppBasedOnFileType (String uri) {
		// Java on Windows platform support
		if (uri == null) return "-1:Win32InvokeFileApp.invokeAppBasedOnFileType: uri given was null!";
		
		String cmd = null;
		for (;;) {
			WinOSType os = WinOSType.getWindowsOSType ();
			if ( (os == WinOSType.WIN_98) || (os == WinOSType.WIN_95) || (os == WinOSType.WIN_ME)) {
				String suffix = URLUtils.getURLNameSuffix (uri);
				if ("html".equalsIgnoreCase(suffix) || "htm".equalsIgnoreCase(suffix) ||
					"ppt".equalsIgnoreCase(suffix)  || "xls".equalsIgnoreCase(suffix)  ||
					"xlb".equalsIgnoreCase(suffix) ) {
					cmd = new StringBuffer().append ("start ").append (uri) .toString();
				} else {
					cmd = new StringBuffer().append ("rundll32 url.dll,FileProtocolHandler ") .append (uri) .toString();
				}
				break;
			}	
			if ( (os == WinOSType.WIN_2000) || (os == WinOSType.WIN_NT) || (os == WinOSType.WIN_XP) || (os == WinOSType.WIN_OTHER)) {
				// escape the special characters for cmd.exe by putting a '^' in front of each one we find.
				uri = escapeForCmd (uri);
				cmd = new StringBuffer().append ("cmd.exe /c start ^\"^\" ^\"") .append (uri) .append ("^\"") .toString();
				break;
			}
			return "-1:Win32InvokeFileApp.invokeAppBasedOnFileType: only works for Windows platform!";
		}
				
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(cmd);
		} catch (IOException e) {
			String err_msg = new StringBuffer ("-1:Win32InvokeFileApp.invokeAppBasedOnFileType: Could not invoke application based on file type, command=")
			   .append(cmd).append(" Caught: ").append(e).toString();
			return err_msg;
		}
		if (p == null) {
			String error = "-1:Win32InvokeFileApp.invokeAppBasedOnFileType: a null process was returned!";
			return error;
		}
		
		try {
			int error_status = p.waitFor();
			// if it says 0 status, then no error!
			if (error_status == 0) {
				try {
					p.getInputStream().close(); p.getOutputStream().close(); p.getErrorStream().close();
				} catch (IOException ioex) {
					// the application was still invoked successfully
				}
				return null;
			}
			
			InputStream is = p.getErrorStream();
			if (is == null) {
				return new StringBuffer().append(error_status) .append(":null") .toString();
			}
			InputStreamReader isr = new InputStreamReader (is);
			BufferedReader br = new BufferedReader (isr);
			StringWriter sw = new StringWriter ();
			String error_part = br.readLine();
			while (error_part != null) {
				sw.write (error_part);
				error_part = br.readLine();
			}
			String error = new StringBuffer().append(error_status) .append(":") .append(sw.toString()) .toString();
			try {
				br.close(); isr.close(); is.close();
				sw.close();
			} catch (IOException ioex) {
				return "-1:Win32InvokeFileApp.invokeAppBasedOnFileType: Something very bad happened-we couldn't close the InputStreamReader, BufferedReader, InputStream, or StringWriter!!";
			}
			return error;
		} catch (IOException e) {
			String err_msg = new StringBuffer ("-1:Win32InvokeFileApp.invokeAppBasedOnFileType: Could not invoke application based on file type, command=")
			   .append(cmd).append(" Caught: ").append(e).toString();
			return err_msg;
		} catch (InterruptedException ie) {
			return "-1:Win32InvokeFileApp.invokeAppBasedOnFileType: We got an interrupted exception!";
		}
	}

	/**
	* puts a '^' in front of every character that cmd.exe treats specially
	* @param s the text to pass on to cmd.exe
	* @return the text with those characters escaped
	*/
	private static String escapeForCmd (String s) {
		StringBuffer sb = new StringBuffer (s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ("^&|<>()\"%".indexOf(c) != -1) sb.append('^');
			sb.append(c);
		}
		return sb.toString();
	}

}

package com.obbera.osdep.windows;

/**
* <dl>
* <dt><b>Purpose:</b>
* <dd class="indent">
* define differences in Windows operating systems
* </dl>
*/
public class WinOSType { 

// CLASS VARIABLES

	/** used to get OS information */
	private static String _os_name = System.getProperty("os.name");
	
	/** the <code>WIN_NAME</code> is lowercase version of "windows" */
	private static final String WIN_NAME = "windows";
	

	/** name of this type of OS */
	private final String _name;

// CONSTRUCTOR

	/**
	* constructor
	* @param name name of this type of OS
	*/
	private WinOSType (String name) {
		_name = name;
	}

	/** 
	* provide name of this type of OS 
	*/
	public String toString() {
		return _name;
	}

// VALID OS TYPES
	
	/** not a Windows OS */
	public static final WinOSType NOT_WINDOWS = new WinOSType ("NOT WINDOWS"); 
	
	/** the Windows 95 OS */
	public static final WinOSType WIN_95 = new WinOSType ("Windows 95");

	/** the Windows 98 OS */
	public static final WinOSType WIN_98 = new WinOSType ("Windows 98");
	
	/** the Windows ME OS */
	public static final WinOSType WIN_ME = new WinOSType ("Windows ME");
	

	/** the Windows 2000 OS */
	public static final WinOSType WIN_2000 = new WinOSType ("Windows 2000");

	/** the Windows NT OS */
	public static final WinOSType WIN_NT = new WinOSType ("Windows NT");

	/** the Windows XP OS */
	public static final WinOSType WIN_XP = new WinOSType ("Windows XP");

	/** a Windows OS not named above */
	public static final WinOSType WIN_OTHER = new WinOSType ("Windows");

// METHODS

	/**
	* <dl>
	* <dt><b>Purpose</b>
	* <dd>
	* figure out which Windows OS we have
	* </dl>
	*/
	public static WinOSType getWindowsOSType() {
		if (_os_name == null) return NOT_WINDOWS;
		String os_name = _os_name.toLowerCase(); // to standardize...
		if (os_name.startsWith(WIN_NAME) == false) return NOT_WINDOWS;
		
		// once we know it's windows, check for specific types...
		int win_len = WIN_NAME.length();
		int found_ind = os_name.indexOf ("95", win_len);
		if (found_ind != -1) return WIN_95;
		
		found_ind = os_name.indexOf ("98", win_len);
		if (found_ind != -1) return WIN_98;

		found_ind = os_name.indexOf ("me", win_len);
		if (found_ind != -1) return WIN_ME;

		found_ind = os_name.indexOf ("2000", win_len);
		if (found_ind != -1) return WIN_2000;

		found_ind = os_name.indexOf ("nt", win_len);
		if (found_ind != -1) return WIN_NT;

		found_ind = os_name.indexOf ("xp", win_len);
		if (found_ind != -1) return WIN_XP;
		
		return WIN_OTHER;
	}




} // END CLASS DEFINITION WinOSType

package com.obbera.basic;

import java.util.List;

public class StringUtils {


    /**
     * Joins (connects) together in a String the "toString()" representation of
     * a list of objects using a given join char and returns the result as a String. Returns
     * If the input list is null or empty then the null_value is returned.
     * @param  join_char the String describing how the strings should be joined
     *         together.
     * @param  null_value the String to return if the List is null or empty.
     * @return the joined string.
     */
    public static final String joinListWithChar(List list, char join_char, String null_value)
    {
	// Null and empty lists both yield null_value. A null element fails at s.toString().
	if (list == null || list.isEmpty()) {
	    return null_value;
	}
	StringBuffer b = new StringBuffer();
	char n = join_char;
	int size = list.size();
	for (int i=0; i < size; i++) {
	    Object s = list.get(i);
	    b.append(s.toString());
	    // The separator goes only between elements: [a,b,c] with '-' gives "a-b-c".
	    if (i < size-1)
		b.append(n);
	}

	return b.toString();	
    }

    /**
     * Joins (connects) together in a String the "toString()" representation of
     * a list of objects using a given join String and returns the result as a String. Returns
     * If the input list is null or empty then the null_value is returned.
     * @param  join_str the String describing how the strings should be joined
     *         together.
     * @param  null_value the String to return if the List is null or empty.
     * @return the joined string.
     */
    public static final String joinListWithString(List list, String join_str, String null_value)
    {
	// Runs before the empty-list shortcut, so join_str is checked even when the list is empty.
	Args.checkNotNull(join_str, "StringUtils: joinListToString: join_str", false);
	if (list == null || list.isEmpty()) {
	    return null_value;
	}
	StringBuffer b = new StringBuffer();
	String n = join_str;
	int size = list.size();
	for (int i=0; i < size; i++) {
	    Object s = list.get(i);
	    b.append(s.toString());
	    if (i < size-1)
		b.append(n);
	}

	return b.toString();	
    }

    /**
      Replace all occurrences of a string with another.
      @param  c the String to scan
      @param a the string to match 
      @param b the replacement string 
      @return a String containing the values of a with b substituted for all occurrences 
              of a, or null if c is null.
     */
    public static final String replaceString(String c, String a, String b) {
        int aLength = (a == null) ? 0 : a.length(); 
        if (c == null) { 
            return null;
        } else if (a == null || aLength == 0) { 
            return c;
        }

        // get a stringbuffer with some extra room 
        StringBuffer buf = new StringBuffer(c.length() + 10);
        int lastpos, pos; 

        lastpos = 0;

        pos = c.indexOf(a, lastpos); 
        // With no match the same instance c is returned, not a copy.
        if (pos == -1) return c; // stop now, no match

        do { 
            (buf).append(c.substring(lastpos, pos)); 
            (buf).append(b);
            // Scanning resumes after the match, so matches never overlap: "aaa" with "aa" replaced
            // by "b" gives "ba". A null b is appended as the text "null".
            lastpos = pos + aLength;
        } while ((pos = c.indexOf(a, lastpos)) >= 0); 
        (buf).append(c.substring(lastpos, c.length() ));
        return buf.toString();
    }    

    /**
      Replace all occurrences of a char with a string.
      @param  c the String to scan
      @param a the char to match 
      @param b the replacement string 
      @return a String containing the values of a with b substituted for all occurrences 
              of a, or null if c is null.
     */
    public static final String replaceChar(String c, char a, String b) {
        if (c == null) { 
            return null;
        } 

        // get a stringbuffer with some extra room 
        StringBuffer buf = new StringBuffer(c.length() + 10);
        int lastpos, pos; 

        lastpos = 0;

        pos = c.indexOf(a, lastpos); 
        if (pos == -1) return c; // stop now, no match

        do { 
            (buf).append(c.substring(lastpos, pos)); 
            (buf).append(b);
            // Advances one char past each match: replaceChar("a,b", ',', "%2c") gives "a%2cb".
            lastpos = pos + 1;
        } while ((pos = c.indexOf(a, lastpos)) >= 0); 
        (buf).append(c.substring(lastpos, c.length() ));
        return buf.toString();
    }

    /**
       Returns true iff a string is null or zero length.
       @param  s  a String.
       @return true if s is either null or zero length ("").
     */
    public final static boolean isNullOrEmpty(String s) 
    {
	return (s == null || s.length() == 0);
    }

    /**
       Returns true iff a string is length 0.
       @param  s  String to test.
       @return boolean true if s is non-null and zero length.
     */
    public final static boolean isZeroLength(String s) {
	return (s != null) && (s.length() == 0);
    }


    /**
       A simple convenience for String comparison which by default passes the
       case-sensitivity task on to String.equals.  If the caller
       needs more fine-grained control then the caller should just use the
       needed String method, like toUpperCase, toLowerCase, and String.compareTo.
       @param a  a String
       @param b another string
       @param caseSensitivityOption if true then the strings are lexigraphically unequal if 
              they are not <em>equal</em> case-sensitively.
     */
    public static final boolean equalsWithCase(String a, String b, boolean caseSensitivityOption) {
	// Identity covers both-null. A null a with non-null b stays false, and equals returns false
	// for a null b.
	boolean r = (a == b);

	if (a != null && r == false) {
	    if (caseSensitivityOption) {
		r = (a.equals(b));
	    } else {
		r = a.equalsIgnoreCase(b);
	    }
	}
	return r;	
    }

    /**
      Return the offset of the argument in the object from the start,
      -1 if both are null, or -2 if there is no match.
      @param  argument the String to search for.
      @param  object the String to search within.
      @param  matchOption true for a case-sensitive search, false to ignore case.
      @return  the position of argument in the object, -1 if both are null
               and -2 if no match occurs
     */
    public static final int indexOfMatch(String argument, String object, boolean matchOption) {
	// Every branch overwrites this value.
	int a = 0;
	if (argument != null) {
	    if (object != null) {
		int i;
		if (matchOption) {
		    i = object.indexOf(argument);
		    if (i == -1) {
			a = -2;
		    } else {
			a = i;	    
		    }
		} else {
                    // Both sides are lowercased with the default locale. The index refers to the
                    // lowercased object, which for a few characters differs in length from the
                    // original.
                    String a1 = argument.toLowerCase();
                    String b1 = object.toLowerCase();
		    i = b1.indexOf(a1);
		    if (i == -1) {
			a = -2;
		    } else {
			a = i;
		    }
		}
	    } else {
		// no point to search; string being checked is null
		a = -2;
	    }
	} else {
	    // A null argument only yields -1 when object is null too; otherwise -2, as for a miss.
	    if (object == null) {
		a = -1;
	    } else {
		a = -2;
	    }
	}
	return a;
    }

    /**
      Return the substring of a string after the last occurrence of a given character,
      or null if there is no occurrence of the character, or if the string is otherwise
      already at its end. For example, if the input parameters were ("abc-efg", '-') 
      this method returns "efg".
      @param  s  any String
      @param  c any char
      @return  a String as described above, or null if there is no occurrence of the 
                character c in the string s.
     */
    public static final String substringAfterLastChar(String s, char c) {
	String r = null;
	if (s != null) {
	    int i = s.lastIndexOf(c);
	    // A trailing c gives null, not "": ("abc-", '-') yields null.
	    if (i >= 0 && (i < (s.length()-1))) {
		r = s.substring(i+1);
	    }
	}
	return r;
    }

    /**
      Return the index of the first String in a List that equals a given String.
      @param  s  the String to look for; null matches a null element.
      @param  list a List of Strings, or null.
      @param  caseSensitivityOption as in equalsWithCase.
      @return the index of the first match, or -1 if there is none.
     */
    public static final int findString(String s, List list, boolean caseSensitivityOption) {
	if (list != null) {
	    for (int i = 0; i < list.size(); i++) {
		if (equalsWithCase(s, (String) list.get(i), caseSensitivityOption)) {
		    return i;
		}
	    }
	}
	return -1;
    }

}

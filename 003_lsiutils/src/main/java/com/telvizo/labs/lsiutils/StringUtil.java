package com.telvizo.labs.lsiutils;

import com.obbera.basic.Args;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class StringUtil {
	

// hasLetterOrDigit, hasLetter and hasCaps  Method
public static boolean hasLetterOrDigit(String s)
{
	int j;
	// The loop stops at the first letter or digit, so j < length means one was found. An empty
	// string gives false.
	for (j = 0; j < s.length() && !Character.isLetterOrDigit(s.charAt(j)); j++);
	if (j < s.length())
		return true;
	else
		return false;	
}
/**
 * Same scan as hasLetterOrDigit, testing Character.isLetter. An empty string gives false.
 */
public static boolean hasLetter(String s) {
	int j;
	for (j = 0; j < s.length() && !Character.isLetter(s.charAt(j)); j++);
	if (j < s.length())
		return true;
	else
		return false;	
}

/**
 * Same scan, testing Character.isUpperCase. An empty string gives false.
 */
public static boolean hasCaps(String s) {
	int j;
	for (j = 0; j < s.length() && !Character.isUpperCase(s.charAt(j)); j++);
	if (j < s.length())
		return true;
	else
		return false;	
}


/**
 * Strips everything that is not a letter or digit from both ends, e.g. "...Hi there!" gives "Hi
 * there".
 */
public static String trimSentence(String s) {
	int start;
	for (start = 0; start < s.length() && !Character.isLetterOrDigit(s.charAt(start)); start++);
	// Nothing alphanumeric at all, so the result is empty.
	if (start >= s.length())
		return "";
		
	int end;
	// The scan stops at start, so end never passes start.
	for (end = s.length() - 1; end > start && !Character.isLetterOrDigit(s.charAt(end)); end--);
	if (end < start)
		return "";
	else
		return s.substring(start, end + 1);		
}

/**
 * Removes all occurrences of the specified substring in the 
 * document given.
 * 
 * @param s document to process
 * @param substring string to remove all occurrences of.
 * @return document with all occurrences removed.
 */
static public String removeSubstring(String s, String substring) {
 
	String replacement = "";	
	String s1 = replaceString(s, substring, replacement);
	return s1;
}

/**
 * Removes all " " (space), "-", "_" and the "." character in the text
 * @param s the document to process
 * @return s with all above mentioned special characters removed
 */
static public String removeSpecialCharacters(String s) {
		
	// Each call rebuilds the string, so the four characters are removed one pass at a time.
	s = removeSubstring(s, " ");
	s = removeSubstring(s, "-");
	s = removeSubstring(s, "_");
	s = removeSubstring(s, ".");
	return s;	
}

/** Take a string and split it into components (tokens), using whitespace as
 *  the separator (any number of whitespace symbols).
 */

public static List<String> splitIntoList(String str) {
  Args.checkNotNull(str, "str", false);
	// Leading whitespace makes split return an empty first token, which the length check below
	// drops.
	String[] str_items = str.split("\\s+");
	List<String> items = new ArrayList<String>(str_items.length);
	for (int i=0; i<str_items.length; i++) {
		String  item = str_items[i];
		if (item.length() != 0) {
			items.add(item);
		}
	}
  return items;
}  

/**
 * Take a string and split it up into components separated by a specific character,
 * returning a List of the tokens
 * @param split_string the string to split
 * @param split_char the character to split by
 * @return a list of strings representing the pieces of the original string split
 * at the character indicated by split_char
 */
public static List<String> splitIntoList (String split_string, char split_char) {
  // A null input gives null here, while the whitespace overload rejects null through Validate.
  if (split_string == null) {
    return null;
  }
  // find how many delimiters we will hit
  int matches = countOccurrances(split_string, split_char);
  // Each match will yield one more field. For instance, if there are two delimiters A and B,
  // A before (to the left) of B:  here A could be an end-delimeter and B just part of a string
  // to build a token or it could be the reverse; either way the number of tokens will be
  // matches+1 .
  List<String> result = new ArrayList<String>(matches);
  int match_start_index = 0;
  int next_match_index;
  // Empty fields are kept, e.g. "a,,b" gives ["a", "", "b"], and "" gives [""]. The result always
  // holds one more entry than there are delimiters.
  do {
    next_match_index = split_string.indexOf(split_char, match_start_index);
    if (next_match_index < 0) { // then final part
      result.add(split_string.substring(match_start_index, split_string.length()));
    }
    else {
      result.add(split_string.substring(match_start_index, next_match_index));
      // Resume the search just past the delimiter so the same one is not found again.
      match_start_index = next_match_index+1;
    }
  } 
  while (next_match_index >= 0);
  return result;
}

public static int countOccurrances (String string, char match_char) {
  if (string == null) {
    return 0;
  }
  int count = 0;
  int index = 0;
  do {
    index = string.indexOf(match_char, index);
    if (index >= 0) {
      count++;
      // Step past the match so the next indexOf finds a later character.
      index++;
    }
  } while (index >= 0);
  return count;	
}

/**
 * Take a list contraining objects and join them into a single string, putting
 * an optional separation character between the objects. Note that this method 
 * will call toString() on each object in the list.
 * <br>
 * If the list is null or empty, the a specific string value is returned. 
 * @param list the list of objects. Note that this method will call toString() on each object
 * @param join_char the character to insert between elements of the list
 * @param no_elements_str the string to return if the list is null or empty
 * @return the joined string, or no_elements_str if the list is null or empty
 */
public static String joinListToString(List<? extends Object> list,  char join_char, String no_elements_str) {
  // A null or empty list returns no_elements_str as given, which may itself be null.
  if ((list == null) || (list.isEmpty())) {
    return no_elements_str;
  }
  StringBuilder sb = new StringBuilder();
  int list_size = list.size();
  for (int i=0; i<list_size; i++) {
    Object list_entry = list.get(i);
    sb.append(list_entry.toString());
    // The separator goes only between entries, e.g. ["a","b","c"] with ',' gives "a,b,c".
    if (i<list_size - 1) {
      sb.append(join_char);
    }
  }
  return sb.toString();
}


/** Find all occurrences of the substring, find within the 
 *  string s, and replace them with the replacement string.
 *  If word_boundary is true, then ensure that the 
 *  found string is on a word boundary (e.g., if the beginning of the
 *  string, there is no letter proceeding it).
 *  
 * @param s document to process
 * @param find string to replace all occurrences of.
 * @param replacement the string to replace all occurrences of find.
 * @return document with all occurrences replaced.
 */
static public String replaceString(String s, String find, 
				   String replacement, boolean word_boundary) {
 
	// find must be non-empty. With length 0, start_search would never advance and the loop would
	// not end.
	int i = s.indexOf(find, 0);
	if (i < 0)
		return s;
	
	StringBuilder sb = new StringBuilder();
	int start_search = 0;
	
	while (i >= 0) {
		if (!word_boundary) {
			sb.append(s.substring(start_search, i));
			sb.append(replacement);
		}
		// NOTE: - also don't allow to replace things inside words.
		else if (((i > 0) && Character.isLetterOrDigit(s.charAt(i-1))) ||
			 (((i + find.length()) < s.length()) && 
			  Character.isLetterOrDigit(s.charAt(i + find.length())))) {
			sb.append(s.substring(start_search, i));
			sb.append(find);
		}
		else {
			sb.append(s.substring(start_search, i));
			sb.append(replacement);
		}
		// Matches never overlap, because the next search starts after the whole match.
		start_search = i + find.length();
		
		i = s.indexOf(find, start_search);
		// Once no match is left, the tail after the last match is appended.
		if (i < 0) {
			sb.append(s.substring(start_search));
		}
	}
	return sb.toString();
}

/** Do the same as replaceString, with word_boundary = false.
 */
static public String replaceString(String s, String find, 
				   String replacement) {
	return replaceString(s, find, replacement, false);
}

static public void writeFile(String s, String localFile, boolean append) {
	try {
		PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(localFile, append)));
		out.println(s);
		out.close();
		if (out.checkError())
			throw new IOException("Cannot write " + localFile);
	}
	catch(Exception exception) {
		System.out.println("StringUtil::writeFile() - Cannot open " + localFile + " file");
		throw new RuntimeException("StringUtil::writeFile() - Cannot write " + localFile, exception);
	}
}

public static String readFile(String fileName) {
	String document = new String();
	
	try {
		BufferedReader in = new BufferedReader(new FileReader(fileName));
		String s = new String();
		
		// readLine drops line terminators, so a file holding "a" and "b" on two lines comes back
		// as "ab".
		while ((s=in.readLine()) != null) {
			document += s;
		}
		in.close();
	}
	catch(Exception exception) {
		// On any failure the text read so far is returned, or "" if the file never opened.
		System.out.println("StringUtil::readFile - Cannot open file: " + fileName);
	}
			
	return document;
}


public static int countOccurrence(String s, String substring) {
	int count = 0;
	int i = 0;
	
	i = s.indexOf(substring);
	while (i >= 0) {
		count++;
		// The next search starts one past the last match start, so overlapping matches count.
		// "aaa" with "aa" gives 2, and an empty substring gives length + 1.
		i = s.indexOf(substring, i + 1);
	}
	return count;
} 
	
public static boolean isNullOrEmpty(String str) {
  return (str == null) || (str.length() == 0);
}

public static boolean hasChars(String str) {
  return (str != null) && (str.length() > 0);
}

/**
 * Safe string comparison.  <br>
 * Use this static convenience method instead of calling <code>equals</code>
 * directly in order to avoid the possibility of NULL pointer exceptions. The
 * first argument to this static method is explicitly checked for NULL.
 * @param field1
 * @param field2
 * @param case_sensitive whether we should do case-sensitive comparison
 * @return true if the two strings are equal (case matters only if case_sensitive), false otherwise
 */
public static boolean stringEqual(String field1, String field2, boolean case_sensitive) {
  // Covers both arguments being null, which counts as equal.
  if (field1 == field2) {
    return true;
  }
  else if (field1 == null) {
    return false;
  }
  // A non-null field1 against a null field2 reaches equals or equalsIgnoreCase, which return
  // false.
  if (case_sensitive == true) {
    return field1.equals(field2);
  }
  else {
    return field1.equalsIgnoreCase(field2);
  }
}

/**
 * 
 * @param str
 * @param match_char the character to match
 * @return the suffix as a string, or null if there is no suffix
 */
public static String getSuffix(String str, char match_char) {
  String suffix = null;
  if (str != null) {
    // Uses the last occurrence, e.g. "a.tar.gz" gives "gz". No match_char, or one at the very end,
    // gives null.
    int i = str.lastIndexOf(match_char);
    if ((i>=0) && (i<str.length()-1)) {
      suffix = str.substring(i+1);
    }
  }
  return suffix;
}

public static void main(String[] args) {
  System.out.println("Running StringUtil");
	String document = "MMP9 promotes MMP1. Mmp9 is promoted by Mmp1. " +
						"P53 inhibits MMP9. P53 is inhibited by MMP9. " +
						"MMP1 binds P53. P53 binds MMP1.";
												
	String s = replaceString(document, "abc", "");
	s = StringUtil.removeSubstring(document, "abc");
	System.out.println (s);	
}

}

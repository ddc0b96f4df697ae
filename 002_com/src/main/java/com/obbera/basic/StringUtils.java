package com.obbera.basic;

import java.util.ArrayList;
import java.util.List;

public class StringUtils {

	public static boolean hasChars(String s) {
		if (s != null && s.length() > 0) {
			return true;
		}
		return false;
	}

	public static boolean isNullOrEmpty(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isEmpty(String s) {
		// Unlike isNullOrEmpty, this is true only for a non-null string of length zero; null gives
		// false.
		if (s == null || s.length() != 0) {
			return false;
		}
		return true;
	}

	// Allow for null values for the string passed in.
	public static boolean stringEqual(String a, String b, boolean case_sensitive) {

		// If they are equal reference wise, they have to be equal string wise.
		if (a == b) return true;

		// If a is not null, b might be null. But if a is null and b is not, we
		// would get a NPE.
		if (a != null) {
			// Here a is non-null, so a null b simply yields false from equals.
			if (case_sensitive) {
				return a.equals(b);
			} else {
				return a.equalsIgnoreCase(b);
			}
		} else {
		   // This means b is not null, but a is.
		   // In this case strings are not the same case.
		   return false;
		}
	}

	/*
	 * Allows for case sensitive or case insensitive searching. Null indicates a wildcard.
	 * 
	 * @param contains -- String to search for.
	 * @param container -- String to search through.
	 * @param case_sensitive -- true is a case sensitive search.
	 * @return Returns <0 on not found. -2 on not found, >= 0 is found. -1 is a wildcard match.
	 */
	public static int stringContains(String contains, String container, boolean case_sensitive) {
		if (contains == null) {
			if (container == null) {
				// -1 is returned only when both arguments are null; any other miss gives -2, so
				// callers can tell the two apart.
				return -1;  // Wildcard match;
			}
			return -2;  // Not found;
		} else if (container == null) {
			return -2;   // Not found;
		} else {
			if (case_sensitive) {
				int val = container.indexOf(contains);
				if (val == -1) {
					return -2;
				} else {
					return val;
				}
			} else {
				// Both sides are lowercased, so the returned index is a position in the lowercased
				// container.
				String down_contains = contains.toLowerCase();
				String down_container = container.toLowerCase();
				int val = down_container.indexOf(down_contains);
				if (val == -1) {
					return -2;
				} else {
					return val;
				}
			}
		}
	}

	/**
	 * Find the last instance of the match_char, and return everything from the
	 * point after the match char to the end of the string. If the match char is
	 * the last char in the string or is not found, then null is returned.
	 * 
	 * @param str
	 * @param match_char
	 * @return String
	 */
	public static String getSuffix(String str, char match_char) {
		String suffix = null;
		if (str != null) {
			int i = str.lastIndexOf(match_char);
			// A match in the last position is excluded, so "abc." gives null rather than an empty
			// string, while "file.tar.gz" with '.' gives "gz".
			if (i >= 0 && i < str.length() - 1) {
				suffix = str.substring(i + 1);
			}
		}
		return suffix;
	}

	public static String trim(String str) {
		if (str != null) {
			str = str.trim();
		}
		return str;
	}

	public static int countOccurrances(String string, char match_char) {
		if (string == null) return 0;
		
		int count = 0, index = 0;

		do {
			index = string.indexOf(match_char, index);
			if (index >= 0) {
				++count;
				// Stepping past the match is needed; searching again from the same index would
				// find the same char and loop forever.
				++index;
			}
		} while (index >= 0);

		return count;
	}

	public static List splitStringToList(String split_string,	char split_char) {

		if (split_string == null) {
			return null;
		}

		int matches = countOccurrances(split_string, split_char);
		List result = new ArrayList(matches);
		int next_match_index, match_start_index = 0, count = 0;

		// Always yields one more element than there are separators. Leading, trailing or adjacent
		// separators give empty strings, so "a,,b" gives ["a", "", "b"] and "" gives [""].
		do {
			next_match_index = split_string.indexOf(split_char, match_start_index);
			if (next_match_index < 0) {
				result.add(split_string.substring(match_start_index, split_string.length()));
			} else {
				result.add(split_string.substring(match_start_index, next_match_index));
				match_start_index = next_match_index + 1;
			}
		} while (next_match_index >= 0);	
		return result;
	}
	/**
	 * This method handles null or empty lists. The string has the join_char
	 * in between each element.
	 *  
	 * @param list
	 * @param join_char
	 * @param no_elements_str value of the string if the list is null or empty.
	 * @return
	 */
	public static String joinListToString(List list, char join_char, String no_elements_str) {
		if (list == null || list.isEmpty()) {
			return no_elements_str;
		}
		StringBuffer sb = new StringBuffer();
		int list_size = list.size();
		for (int i=0; i<list_size; i++) {
			// Elements must be non-null, since toString is called on each; the separator goes only
			// between elements.
			sb.append(list.get(i).toString());
			if (i<list_size-1) {
				sb.append(join_char);
			}
		}
		return sb.toString();
	}

	/**
	 * This method handles null or empty lists. The string has the join_str
	 * in between each element.
	 *  
	 * @param list
	 * @param join_str
	 * @param no_elements_str value of the string if the list is null or empty.
	 * @return
	 */
	public static String joinListToString(List list, String join_str, String no_elements_str) {
		// join_str is checked even when the list is null or empty.
		Validate.notNull(join_str, "StringUtils: joinListToString: join_str", false);
		if (list == null || list.isEmpty()) {
			return no_elements_str;
		}
		StringBuffer sb = new StringBuffer();
		int list_size = list.size();
		for (int i=0; i<list_size; i++) {
			sb.append(list.get(i).toString());
			if (i<list_size-1) {
				sb.append(join_str);
			}
		}
		return sb.toString();
	}

	/**
	 * This method replaces every occurrance of to_replace with the replacement string. The order of the
	 * replacement is from the beginning to the end of the input to_check string. If a replacement value contains the
	 * string or character used to search and replace, it is possible to get a wrong replacement.
	 * 
	 * @param to_check
	 * @param to_replace
	 * @param replacement
	 * @return
	 */
	public static String replaceWith(String to_check, String to_replace, String replacement) {
		int to_replace_len = to_replace == null ? 0 : to_replace.length();
		if (to_check == null)
			return null;

		// An empty to_replace must return here: indexOf("", pos) returns pos, so searchpos would
		// never advance and the loop would not end.
		if (to_replace == null || to_replace_len == 0)
			return to_check;

		int searchpos = to_check.indexOf(to_replace, 0);
		if (searchpos == -1) {
			return to_check;
		}
		int start = 0;
		StringBuffer sb = new StringBuffer(to_check.length() + 10);
		do {
			sb.append(to_check.substring(start, searchpos));
			sb.append(replacement);
			// Scanning resumes after the match in to_check, so matches never overlap and inserted
			// replacement text is never searched again. Example: "aaa", "aa", "b" gives "ba".
			searchpos += to_replace_len;
			start = searchpos;
			searchpos = to_check.indexOf(to_replace, searchpos);
		} while (searchpos >= 0);
		sb.append(to_check.substring(start, to_check.length()));
		return sb.toString();
	}
	/**
	 * This method replaces every occurrence of to_replace with the replacement string. The order of the
	 * replacement is from the beginning to the end of the input to_check string. If a replacement value contains the
	 * string or character used to search and replace, it is possible to get a wrong replacement.
	 * 
	 * @param to_check
	 * @param to_replace
	 * @param replacement
	 * @return
	 */
	public static String replaceWith(String to_check, char to_replace, String replacement) {
		if (to_check == null)
			return null;

		int searchpos = to_check.indexOf(to_replace, 0);
		if (searchpos == -1) {
			return to_check;
		}

		int start = 0;
		StringBuffer sb = new StringBuffer(to_check.length() + 10);
		do {
			sb.append(to_check.substring(start, searchpos));
			// A null replacement is appended as the text "null" by StringBuffer.
			sb.append(replacement);
			searchpos += 1;
			start = searchpos;
			searchpos = to_check.indexOf(to_replace, searchpos);
		} while (searchpos >= 0);
		sb.append(to_check.substring(start, to_check.length()));
		return sb.toString();
	}

    /**
     * Find the index of the To_Find string that matches To_Find including case insensitive matches.
     *
     * @param To_Find -- What we are looking for.
     * @param strings -- The list of strings to look in. The list order is important.
     * @param case_sensitive -- When true compare strings from the string list must be the same as To_Find include case sensitivity.
     * @return The index of the matching element in the strings list, or -1 if To_Find is not found in the strings list.
     */
    public static int findString(String To_Find, List strings, boolean case_sensitive) {
        if (strings != null) {
            int string_list_size = strings.size();
            // The first match in list order wins, so duplicates later in the list are never
            // reported.
            for (int i = 0; i < string_list_size; i++) {
                // Each element must be a String or this cast throws ClassCastException. With a
                // non-null To_Find, null elements never match because equals returns false for
                // null.
                String possible_match = (String) strings.get(i);
                // A null To_Find matches a null list element.
                if (To_Find == null) {
                    if (possible_match == null) {
                        return i;
                    }
                } else if (case_sensitive) {
                    if (To_Find.equals(possible_match)) {
                        return i;
                    }
                } else {
                    if (To_Find.equalsIgnoreCase(possible_match)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

}

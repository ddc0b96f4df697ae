/*
 * Finds one-word terms and adjacent two-word terms in id-to-text tables and scores how over- or
 * under-represented each term is in a top subset and a bottom subset. calculateWordFrequencies
 * stores its settings in static fields. compileHistogram then counts terms per table using those
 * fields and the lazily loaded stop-word table, and a scoring loop turns the counts into z scores.
 * reconstructTerms applies the same tokenizing rules to a single line. Each call overwrites the
 * shared settings, so later calls tokenize by the latest ones.
 */
package com.telvizo.labs.lsibeans;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.StringTokenizer;

public class TextAnalyzer {

	/**
	 * Characters in delims end a phrase, so no two-word term crosses them. Characters in spacers
	 * only separate words within a phrase.
	 */
	static String stockDelims = "\t\n\r|:;,()/[]\"";
	static String stockSpacers = " .-";
	static boolean useStopWords = true;
	static int minTermLength = 3;
	static int minTermCount = 6;
	/**
	 * Filled from the stopwords.txt resource by initializeStopWords, and left null while stop
	 * words are turned off.
	 */
	static Hashtable stopWords = null;
	private static String delims = stockDelims;
	private static String spacers = stockSpacers;
	private static boolean doWordAnalysis = true;
	private static boolean doBiwordAnalysis = true;

	public static Object[][] calculateWordFrequencies(Hashtable topList,
			Hashtable bottomList, Hashtable fullList, Hashtable fullListRev,
			int minTermLength, int minTermCount, boolean useStopWords) {
		return calculateWordFrequencies(topList, bottomList, fullList,
				fullListRev, minTermLength, minTermCount, useStopWords,
				stockDelims, stockSpacers, true, true);
	}

	public static Object[][] calculateWordFrequencies(Hashtable topList,
			Hashtable bottomList, Hashtable fullList, Hashtable fullListRev,
			int minTermLength, int minTermCount, boolean useStopWords,
			String phraseDelimiters, String wordDelimiters,
			boolean doWordAnalysis, boolean doBiwordAnalysis) {
		//store the analysis settings
		TextAnalyzer.minTermLength = minTermLength;
		TextAnalyzer.minTermCount = minTermCount;
		TextAnalyzer.useStopWords = useStopWords;
		//feature enable/disable
		delims = phraseDelimiters;
		spacers = wordDelimiters;
		// With biwords off, word separators also break phrases, so no pairs form. With words off,
		// the given delimiters are used unchanged. With both off, spacers is empty, so each whole
		// phrase becomes a single term.
		if (!doBiwordAnalysis) {
			delims = phraseDelimiters + wordDelimiters;
			spacers = "";
		}
		if (!doWordAnalysis) {
			delims = phraseDelimiters;
			spacers = wordDelimiters;
		}
		if (!doBiwordAnalysis && !doWordAnalysis) {
			delims = phraseDelimiters;
			spacers = "";
		}

		// Each table maps a term to a TextAnalyzerData holding how many entries contain it and
		// their ids. A term counts at most once per entry.
		Hashtable termCounts = new Hashtable();
		Hashtable termCountsRev = new Hashtable();
		Hashtable termCountsTop = new Hashtable();
		Hashtable termCountsBottom = new Hashtable();
		// calculate histograms for the entire collection and the bracketed
		// category
		compileHistogram(termCounts, fullList);
		compileHistogram(termCountsRev, fullListRev);
		// compile the histograms for the top and bottom compared entities
		compileHistogram(termCountsTop, topList);
		compileHistogram(termCountsBottom, bottomList);
		// iterate through the entire collection, filling each row with
		// [0] term, [1] r1, [2] r2, [3] N, [4] top member elements, [5] bottom member elements,
		// [6] member elements, [7] z1, [8] z2, [9] z1 - z2
		//Elements may be more than one string in the case of the most-frequent reverse terms
		ArrayList keys = new ArrayList(termCounts.keySet());
		// There is one row per distinct term in fullList. Rows for terms that are filtered out or
		// not significant stay entirely null, so callers must skip null rows.
		Object[][] data = new Object[keys.size()][10];
		for (int i = 0; i < keys.size(); i++) {
			String term = (String) (keys.get(i));
			if (term == null || term.toString().trim().length() < minTermLength) {
				continue;
			}
			Object obj = null;
			float n, nrev;
			if (termCounts.get(term) == null && termCountsRev.get(term) == null) {
				continue;
			}
			obj = termCounts.get(term);
			if (obj == null)
				n = 0;
			else {
				Integer tmpint = ((TextAnalyzerData) obj).getCount();
				n = tmpint.floatValue();
			}

			obj = termCountsRev.get(term);
			if (obj == null)
				nrev = 0;
			else {
				Integer tmpint = ((TextAnalyzerData) obj).getCount();
				nrev = tmpint.floatValue();
			}

			// A term survives if it reaches minTermCount in either full collection.
			if (n < minTermCount && nrev < minTermCount) {
				continue;
			}

			float n1, n2;
			obj = termCountsTop.get(term);
			if (obj == null)
				n1 = 0;
			else {
				Integer tmpint = ((TextAnalyzerData) obj).getCount();
				n1 = tmpint.floatValue();
			}

			obj = termCountsBottom.get(term);
			if (obj == null)
				n2 = 0;
			else {
				Integer tmpint = ((TextAnalyzerData) obj).getCount();
				n2 = tmpint.floatValue();
			}

			float N, Nrev, p, z, z1, z2;
			N = (float) fullList.size();
			Nrev = (float) fullListRev.size();
			p = ((float) (topList.size())) / N;
			// p is the top subset's share of fullList. z compares the top count n1 with its
			// expected value n*p, scaled by the binomial deviation, and the next line applies a
			// finite-population correction. Example: N=100 and a top subset of 20 give p=0.2; n=10
			// and n1=6 give z=4/1.265=3.16, and dividing by sqrt(1-9/99)=0.953 gives z1=3.32.
			z = (n1 - n * p) / (float) Math.sqrt(n * p * (1 - p));
			z1 = z / (float) Math.sqrt(1.0 - (n - 1) / (N - 1));
			// A 0/0, such as when n and n1 are both 0, yields NaN, which is scored as 0. An
			// infinite result is kept.
			if (Float.isNaN(z1))
				z1 = 0.0f;
			p = ((float) (bottomList.size())) / Nrev;
			z = (n2 - nrev * p) / (float) Math.sqrt(nrev * p * (1 - p));
			z2 = z / (float) Math.sqrt(1.0 - (nrev - 1) / (Nrev - 1));
			if (Float.isNaN(z2))
				z2 = 0.0f;
			// keep only terms where at least one z score is significant
			if (Math.abs(z1) < 2 && Math.abs(z2) < 2) {
			} else {
				// A term is reported only when |z1| or |z2| reaches 2.
				data[i][0] = term;
				data[i][1] = Integer.toString((int) n1);
				data[i][2] = Integer.toString((int) n2);
				data[i][3] = Integer.toString((int) n);
				// When the two full counts differ, column 3 shows both, for example "12;9".
				if (n != nrev)
					data[i][3] = Integer.toString((int) n) + ";"
							+ Integer.toString((int) nrev);
				obj = termCountsTop.get(term);
				if (obj == null)
					data[i][4] = "";
				else
					data[i][4] = ((TextAnalyzerData) obj).getMembers();
				obj = termCountsBottom.get(term);
				if (obj == null)
					data[i][5] = "";
				else
					data[i][5] = ((TextAnalyzerData) obj).getMembers();
				obj = termCounts.get(term);
				if (obj == null)
					data[i][6] = "";
				else
					data[i][6] = ((TextAnalyzerData) obj).getMembers();
				obj = termCountsRev.get(term);
				String s;
				if (obj == null)
					s = "";
				else
					s = ((TextAnalyzerData) obj).getMembers();
				// When the reverse member list differs, column 6 becomes "?" followed by both
				// lists, for example "?a, b; a".
				if (s.compareTo((String) data[i][6]) != 0) {
					data[i][6] = "?" + data[i][6] + "; " + s;
				}
				data[i][7] = Float.toString(z1);
				data[i][8] = Float.toString(z2);
				data[i][9] = Float.toString(z1 - z2);
			}
		}

		return data;
	}

	/**
	 * Returns the distinct one-word and two-word terms of line in order of first appearance,
	 * filtered exactly as in compileHistogram but not counted.
	 */
	public static ArrayList reconstructTerms(String line, int minTermLength,
			int minTermCount, boolean useStopWords, String phraseDelimiters,
			String wordDelimiters, boolean doWordAnalysis,
			boolean doBiwordAnalysis) {
		Hashtable alreadySeen = new Hashtable();
		TextAnalyzer.useStopWords = useStopWords;
		initializeStopWords();
		delims = phraseDelimiters;
		spacers = wordDelimiters;
		if (!doBiwordAnalysis) {
			delims = phraseDelimiters + wordDelimiters;
			spacers = "";
		}
		if (!doWordAnalysis) {
			delims = phraseDelimiters;
			spacers = wordDelimiters;
		}
		if (!doBiwordAnalysis && !doWordAnalysis) {
			delims = phraseDelimiters;
			spacers = "";
		}
		ArrayList list = new ArrayList();
		// With returnDelims set to true, each delimiter comes back as a one-character token. This
		// lets the loop tell a phrase break, which resets pairing, from a spacer, which keeps it.
		StringTokenizer st = new StringTokenizer(line, delims + spacers, true);
		String lastKey = null;
		String key, tmp;
		while (st.hasMoreTokens()) {
			key = st.nextToken().toLowerCase();
			if (delims.indexOf(key) != -1) {
				lastKey = null;
				continue;
			}
			if (spacers.indexOf(key) != -1) {
				continue;
			}
			key = key.trim(); // removes leading and trailing spaces
			// failure tests
			if (useStopWords && stopWords.get(key) != null) {
				lastKey = null;
				continue;
			}
			if (key.length() < minTermLength) {
				lastKey = null;
				continue;
			}

			if (alreadySeen.get(key) == null) {
				alreadySeen.put(key, key);
				list.add(key);
			}
			// constructing two-word term
			tmp = lastKey;
			lastKey = key;
			if (tmp == null) {
				continue;
			}
			// "tumor suppressor gene" yields tumor, suppressor, "tumor suppressor", gene and
			// "suppressor gene".
			key = tmp + " " + key;
			if (alreadySeen.get(key) == null) {
				alreadySeen.put(key, key);
				list.add(key);
			}
		}
		return list;
	}

	/**
	 * For each table entry, mapping an id to its text, tokenizes the text and adds the id to the
	 * entry for each distinct term, so counts are entries, not occurrences. Relies on the static
	 * delims, spacers, minTermLength and useStopWords having been set beforehand.
	 */
	private static void compileHistogram(Hashtable countsTable,
			Hashtable termsTable) {
		Hashtable alreadySeen = new Hashtable();
		String uniqueID;
		Object[] lines = termsTable.entrySet().toArray();
		initializeStopWords();
		for (int i = 0; i < lines.length; i++) {
			// Cleared per entry so that a term repeated within one text is counted once.
			alreadySeen.clear();
			StringTokenizer st = new StringTokenizer(
					(String) (((Map.Entry) (lines[i])).getValue()),
					delims + spacers, true);
			String lastKey = null;
			String key, tmp;
			uniqueID = (String) (((Map.Entry) (lines[i])).getKey());
			while (st.hasMoreTokens()) {
				key = st.nextToken().toLowerCase();
				if (delims.indexOf(key) != -1) {
					lastKey = null;
					continue;
				}
				if (spacers.indexOf(key) != -1) {
					continue;
				}

				key = key.trim(); // removes leading and trailing spaces
				// failure tests
				if (useStopWords && stopWords.get(key) != null) {
					lastKey = null;
					continue;
				}
				if (key.length() < minTermLength) {
					lastKey = null;
					continue;
				}

				if (alreadySeen.get(key) == null) {
					alreadySeen.put(key, key);
					TextAnalyzerData entry = (TextAnalyzerData) countsTable
							.get(key);
					if (entry == null) {
						entry = new TextAnalyzerData();
						countsTable.put(key, entry);
					}
					entry.accumulate(uniqueID);
				}

				// constructing and counting two-word term
				tmp = lastKey;
				lastKey = key;
				if (tmp == null) {
					continue;
				}
				key = tmp + " " + key;
				if (alreadySeen.get(key) == null) {
					alreadySeen.put(key, key);
					TextAnalyzerData entry = (TextAnalyzerData) countsTable
							.get(key);
					if (entry == null) {
						entry = new TextAnalyzerData();
						countsTable.put(key, entry);
					}
					entry.accumulate(uniqueID);
				}
			}
		}
	}

	private static void initializeStopWords() {
		// build the table only once, and only when stop words are in use
		if (stopWords != null || !useStopWords) {
			return;
		}

		stopWords = new Hashtable();
		try {
			InputStream is = new TextAnalyzer().getClass()
					.getResourceAsStream("stopwords.txt");
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String line;
			while (br.ready()) {
				line = br.readLine();
				if (line == null)
					break;
				line = line.trim();
				line = line.toLowerCase();
				stopWords.put(line, line);
			}
			br.close();
			isr.close();
			is.close();
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

}

/*
 * Builds a web search address from a site key and a search string, then opens it in a browser.
 * lookup finds the key in the static table, ignoring case, and appends the trimmed, URL-encoded
 * target to that row's prefix. launchBrowser then opens the address and prints any exception
 * instead of passing it on.
 */
package com.telvizo.labs.lsibeans;

import java.net.URLEncoder;

public class LSIWebSearch {

	/**
	 * Each row holds a site key and a URL prefix. The final row of two nulls stops the scan in
	 * lookup, so new rows must be added before it.
	 */
	static String[][] urlTable = {
			{
					"google",
					"http://www.google.com/search?hl=en&ie=UTF-8&oe=UTF-8&q=" },
			{
					"locuslink",
					"http://www.ncbi.nlm.nih.gov/LocusLink/list.cgi?ORG=&V=0&Q=" },
			{
					"pubmed",
					"http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?db=pubmed&cmd=search&term=" },
			{
					"hg15",
					"http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg15&position=" },
			{
					"hg16",
					"http://genome.ucsc.edu/cgi-bin/hgTracks?org=Human&db=hg16&position=" },
			{
					"amigoterm",
					"http://www.godatabase.org/cgi-bin/go.cgi?view=query&action=query&search_constraint=terms&query=" },
			{
					"amigogene",
					"http://www.godatabase.org/cgi-bin/go.cgi?view=query&action=query&search_constraint=gp&query=" },
			new String[2]// terminator
	};

	public static void lookup(String siteName, String target) {
		String url = null;
		int i;
		// A null or empty target opens nothing, and so does a site name with no matching row.
		if (target != null && target.length() > 0) {
			for (i = 0; urlTable[i][0] != null; i++) {
				if (siteName.compareToIgnoreCase(urlTable[i][0]) == 0) {
					url = urlTable[i][1];
					break;
				}
			}
			if (url != null) {
				// For example, lookup("PubMed", " p53 ") opens the pubmed prefix followed by
				// "p53".
				launchBrowser(url + URLEncoder.encode(target.trim()));
			}
		}
	}

	private static void launchBrowser(String url) {
		try {
			BrowserLauncher.openURL(url);
		} catch (Exception err) {
			System.out.println(err);
		}
	}

}

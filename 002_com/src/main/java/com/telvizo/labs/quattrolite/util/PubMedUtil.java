/*
 * Pulls the title, authors, affiliation and abstract out of the HTML of a PubMed abstract page and
 * keeps them in static fields that the getters read. parseHTML turns the HTML into lines and skips
 * past the first "Related Articles," and the "Links" after it. It keeps the last ten lines holding
 * a letter or digit, and when a line contains "PMID:" it takes the lines just before it. The
 * fields are shared by all callers and a parse only overwrites those it finds, so values from an
 * earlier page can remain. main fetches one sample page and prints the result.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.StringUtil;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

public class PubMedUtil
{
	private static String title = "";
	private static String authors = "";
	private static String affiliation = "";
	private static String docAbstract = "";
	/**
	 * Size of the sliding window of lines kept while looking for the PMID line.
	 */
	private static int pubMedLineCountVariable = 10;

	public PubMedUtil()
	{

	}
	public static String getTitle()
	{
		return title;
	}
	public static String getAffiliation()
	{
		return affiliation;
	}
	public static String getAuthors()
	{
		return authors;
	}
	public static String getAbstract()
	{
		return docAbstract;
	}
	/**
	 * url must be non-null, and true is returned only when a PMID line is found with at least one
	 * line before it.
	 */
	public static boolean parseHTML(String url, String htmlContent)
	{
		if (htmlContent == null)
			return false;
		/*
		 * The URL for the PubMed abstract looks like this:
		 * http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=pub
		 * med&dopt=Abstract&list_uids=15057267
		 */
		if (url.toLowerCase().indexOf("db=pubmed") < 0)
			return false;
		String docText = new String(htmlContent);
		// Appending a newline after each <br> or <BR> keeps line breaks once tags are stripped, so
		// the tokenizer below can split on them; only these two spellings are matched.
		docText = StringUtil.replaceString(docText, "<br>", "<br>\n");
		docText = StringUtil.replaceString(docText, "<BR>", "<BR>\n");
		docText = InteractionTextUtil.stripTagsAndEntities(docText);
		int i = docText.indexOf("Related Articles,");
		// Both markers must be found past the start of the text; index 0 counts as not found here.
		if (i > 0)
		{
			i = docText.indexOf("Links", i);
		}
		if (i > 0)
		{
			// Moves past the five characters of "Links".
			i += 5;
			if (i < docText.length())
			{
				docText = docText.substring(i);
				// search the next "sentence_count" number of sentences from indexOf("Related Articles") till first occurrence of "PMID: "
				StringTokenizer st = new StringTokenizer(docText, "\n\r\f");
				int cnt = 0;
				int numSentences = pubMedLineCountVariable;
				String[] tmpStr = new String[numSentences];
				int tmpVar = pubMedLineCountVariable;
				while( st.hasMoreTokens())
				{
					String tmp = st.nextToken();
					if (!StringUtil.hasLetterOrDigit(tmp))
						continue; // this must be a sentence with letters or
									// digits
					if (cnt == tmpVar)
					{
						// When the window is full, the oldest line is dropped: with ten lines in
						// slots 0 to 9, each shifts down one and the new line lands in slot 9.
						cnt--;
						// shift 1-9 to 0-8
						for (int j = 1; j < tmpVar; j++)
							tmpStr[j - 1] = tmpStr[j];
					}
					tmpStr[cnt] = tmp;
					if (tmpStr[cnt].indexOf("PMID:") >= 0)
					{
						if (cnt < 1)
						{
							System.out.println("Error Parsing:");
							for (int j = 0; j < cnt; j++)
								System.out.println("String[" + j + "]: "+ tmpStr[j]);
							return false;
						}
						// Fields are read backwards from the line before the PMID line: abstract,
						// affiliation, authors, then the title on the line before the authors.
						// Example: PMID at cnt=4 gives title 0, authors 1, affiliation
						// 2, abstract 3.
						if (cnt > 0)
							docAbstract = tmpStr[cnt - 1];
						if (cnt > 1)
							affiliation = tmpStr[cnt - 2];
						if (cnt > 2)
							authors = tmpStr[cnt - 3];
						if (cnt > 3)
							title = tmpStr[cnt - 4];
						return true;
					}
					cnt++;
				}
			}
		}
		return false;
	}

	public static void main(String[] args)
	{
		// e.g URL = http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=pubmed&dopt=Abstract&list_uids=15057267
		String url = "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?cmd=Retrieve&db=pubmed&dopt=Abstract&list_uids=15057267";

		// Puts proxy settings into the system properties before the page is fetched.
		System.getProperties().put("proxySet", "true");
		System.getProperties().put("proxyHost", "proxy.example");
		System.getProperties().put("proxyPort", "8088");
		String htmlContent = null;
		try
		{
			htmlContent = LSIURLUtils.readURLContent(url, null, false);
		}
		catch (MalformedURLException e)
		{
			GeneralUtils.debugPrint("Object has bad URL = '" + url + "'.");
			e.fillInStackTrace();
			e.printStackTrace();
		}
		catch (IOException e)
		{
			GeneralUtils.debugPrint("Got an IOException attempting to read URL '"
					+ url + "'.");
			e.fillInStackTrace();
			e.printStackTrace();
		}
		if (htmlContent == null)
		{
			System.out.println("Couldn't retrieve "+url);
			return;
		}
		boolean parseStatus = parseHTML(url, htmlContent);
		if (parseStatus)
		{
			System.out.println("PubMed parsed as follows:");
			System.out.println("Title: "+getTitle());
			System.out.println("Authors: "+getAuthors());
			System.out.println("Affiliation: "+getAffiliation());
			System.out.println("Abstract: "+getAbstract());
		}
		else
			System.out.println("Either not PubMed or couldn't parse");
	}
}

/*
 * Holds one literature search hit (URL, title, authors, summary, publication entry, engine name,
 * optional fetched HTML and a key) and carries it to and from XML. formatFor downloads the page at
 * the URL through the default source's proxy and caches it, and markRead drops that cached HTML.
 * writeTo and saveFields emit a TextResultImpl element that readTextResult parses back.
 * readAllTextResults groups the parsed results by the value of getAbstract, which is the engine
 * name, in a map the caller supplies.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public class TextResult implements SearchEntry {
	
	/**
	 * Default for title, authors and summary; both constructors and complete() replace null with
	 * it, so these three fields are never null.
	 */
	private static String EMPTY = "";

	// ---------------------------------------------------------------------------
	private String url;
	private String engineName;
	/**
	 * Set by a successful formatFor, by complete() or from XML; isReady reports it.
	 */
	private boolean contentWasReadable;
	/**
	 * True after the short constructor or complete(); the XML constructor restores the saved
	 * value; isRead reports it.
	 */
	private boolean complete;
	/**
	 * Fetched page text: formatFor fills it, markRead clears it, and saveFields writes it only
	 * when it is non-null.
	 */
	private String htmlContent;
	private String title = EMPTY;
	private String authors = EMPTY;
	private String summary = EMPTY;
	private PubEntry pubEntry;

	// ---------------------------------------------------------------------------
	private String key;

	// ---------------------------------------------------------------------------
	protected TextResult(String theUrl, String theTitle, String theAuthors, String theSummary, PubEntry theEntry, String theEngineName) {
		// Marks the result complete but leaves contentWasReadable false and leaves htmlContent and
		// key null.
		url = theUrl;
		pubEntry = theEntry;
		if (theTitle != null)
			title = theTitle;
		if (theAuthors != null)
			authors = theAuthors;
		if (theSummary != null)
			summary = theSummary;
		engineName = theEngineName;
		complete = true;
	}

	// ---------------------------------------------------------------------------
	protected TextResult(String theUrl, String theTitle, String theAuthors, String theSummary, PubEntry theEntry, String theEngineName, String theHtmlContent,
			boolean theContentWasReadable, String theKey, boolean theComplete) {
		// Used by readTextResult to restore every saved field, including the readability and
		// completion flags.
		if (theTitle != null)
			title = theTitle;
		if (theAuthors != null)
			authors = theAuthors;
		if (theSummary != null)
			summary = theSummary;
		pubEntry = theEntry;
		htmlContent = theHtmlContent;
		url = theUrl;
		engineName = theEngineName;
		contentWasReadable = theContentWasReadable;
		key = theKey;
		complete = theComplete;
	}

	// ---------------------------------------------------------------------------
	public final String formatFor(Task task, boolean reportErrs) {

		// Without a URL nothing is fetched, and the cached HTML and readability flag stay as they
		// were.
		if (url == null) {
			return null;
		}

		// Stays null on any read failure, so callers get null both for a missing URL and for an
		// unreadable one.
		String content = null;
		try {
			// On success the page is cached in htmlContent and also returned; on failure
			// htmlContent keeps its earlier value.
			htmlContent = LSIURLUtils.readURLContent(url, task, false, SearchFactory.DEFAULT.getSource().getProxy().getProxy());
			content = htmlContent;
			contentWasReadable = true;
		} catch (MalformedURLException e) {
			if (reportErrs) {
				GeneralUtils.debugPrint("TextResultImpl.readContent(): object has bad URL = '" + url + "'.");
				// fillInStackTrace overwrites the recorded trace with the current stack, so the
				// printed trace starts in formatFor rather than where the read failed.
				e.fillInStackTrace();
				e.printStackTrace();
			}
		} catch (IOException e) {
			if (reportErrs) {
				GeneralUtils.debugPrint("TextResultImpl.readContent(): got an IOException attempting to read URL '" + url + "'.");
				e.fillInStackTrace();
				e.printStackTrace();
			}
		}
		return content;
	}

	// ---------------------------------------------------------------------------
	public final void complete(String theAuthors, String theTitle, String theSummary, String theHtmlContent, PubEntry theEntry,
			boolean theContentWasReadable) {
		// Unlike the constructors, sets each of these fields even when the argument is null,
		// turning null strings into EMPTY; url, engineName and key are kept.
		authors = theAuthors;
		if (authors == null)
			authors = EMPTY;
		title = theTitle;
		if (title == null)
			title = EMPTY;
		summary = theSummary;
		if (summary == null)
			summary = EMPTY;
		pubEntry = theEntry;
		htmlContent = theHtmlContent;
		contentWasReadable = theContentWasReadable;
		complete = true;
	}

	@Override
	public final boolean isReady() {
		return contentWasReadable;
	}

	@Override
	public final boolean isRead() {
		return complete;
	}

	/**
	 * Returns key, not url; key is null unless it was restored from an XML key element. The URL
	 * comes from getId.
	 */
	@Override
	public final String getUrl() {
		return key;
	}

	/**
	 * Returns the authors string.
	 */
	@Override
	public final String getJournal() {
		return authors;
	}

	/**
	 * Returns the engine name; readAllTextResults groups results by this value.
	 */
	@Override
	public final String getAbstract() {
		return engineName;
	}

	/**
	 * Returns the summary.
	 */
	@Override
	public final String getYear() {
		return summary;
	}

	public final PubEntry getPubEntry() {
		return pubEntry;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	/**
	 * Returns the cached HTML, which is null until formatFor succeeds and again after markRead.
	 */
	public final String getDoi() {
		return htmlContent;
	}

	@Override
	public final String getId() {
		return url;
	}

	@Override
	public final void markRead() {
		// Drops only the cached HTML; the complete flag that isRead reports is untouched, and
		// later saves omit html_content.
		htmlContent = null;
	}

	// ---------------------------------------------------------------------------
	public final boolean writeTo(Writer writer, Object context) {
		// context must be a String indent; any other type throws ClassCastException.
		String indent = (String) context;
		// Must match the tag that readAllTextResults searches for.
		String className = "TextResultImpl";

		LSIXMLUtils.println(writer, indent + '<' + className + '>');
		// Child elements are indented three spaces deeper than the enclosing tag.
		saveFields(writer, indent + "   ");
		LSIXMLUtils.println(writer, indent + "</" + className + '>');

		return true;
	}

	protected final void saveFields(Writer writer, Object context) {
		String indent = (String) context;

		// Free-text fields are escaped with addAmpStrings; engineName, key and the boolean flags
		// are written as they are.
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(url), "URL", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(title), "title", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(authors), "authors", "value", indent);
		// The publication entry is nested between authors and engine name, and only when it is
		// non-null.
		savePubEntry(pubEntry, writer, indent);
		LSIXMLUtils.saveElement(writer, engineName, "engine-name", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(summary), "summary", "value", indent);
		LSIXMLUtils.saveElement(writer, Boolean.valueOf(contentWasReadable), "content-was-readable", "value", indent);
		LSIXMLUtils.saveElement(writer, Boolean.valueOf(complete), "complete", "value", indent);
		// Key and HTML are written only when non-null, so a reader can see them absent.
		if (key != null)
			LSIXMLUtils.saveElement(writer, key, "key", "value", indent);

		if (htmlContent != null)
			LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(htmlContent), "html_content", "value", indent);
	}

	protected final void savePubEntry(PubEntry pubEntry, Writer writer, String indent1) {
		if (pubEntry == null)
			return;

		// Entry fields are indented three spaces deeper than the entry's own tag.
		String indent = indent1 + "   ";

		// The tag is named from the entry's class; readTextResult looks only for PubEntryImpl
		// elements.
		String className = ObjectUtils.getClassName(pubEntry, true);
		LSIXMLUtils.println(writer, indent1 + '<' + className + '>');

		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getName()), "name", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getVolume()), "volume", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getIssue()), "issue", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getMonth()), "month", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getYear()), "year", "value", indent);
		LSIXMLUtils.saveElement(writer, LSIXMLUtils.addAmpStrings(pubEntry.getType()), "type", "value", indent);

		LSIXMLUtils.println(writer, indent1 + "</" + className + '>');
	}

	// ---------------------------------------------------------------------------
	// read in TextResults from the given XML. Place them in the results parameter.
	public final static Map readAllTextResults(Element parent, Map results) {
		List trElts = LSIXMLUtils.getSubElementsByTagName(parent, "TextResultImpl");
		for (Iterator it = trElts.iterator(); it.hasNext();) {
			Element trElt = (Element) it.next();

			SearchEntry r = readTextResult(trElt);
			// Example: two saved results with engine name X and one with Y give {X:[r1, r2],
			// Y:[r3]}; lists already in the map are appended to, and results with a missing or
			// empty name are skipped.
			String egName = r.getAbstract();
			if (StringUtils.isNullOrEmpty(egName)) {
				GeneralUtils.debugPrint("ERROR: TextResultImpl.readXMLTextResults() Skipping TextResult with no Engine name. TR = " + r);
				continue;
			}
			List lst = (List) results.get(egName);
			if (lst == null) {
				lst = new ArrayList();
				results.put(egName, lst);
			}
			lst.add(r);
		}

		// Returns the same map that was passed in, now filled.
		return results;
	}

	public final static SearchEntry readTextResult(Element trElt) {
		String theUrl = LSIXMLUtils.readStringElement(trElt, "URL", "value", "", true);
		String theTitle = LSIXMLUtils.readStringElement(trElt, "title", "value", "", true);
		String theAuthors = LSIXMLUtils.readStringElement(trElt, "authors", "value", "", true);
		String theSummary = LSIXMLUtils.readStringElement(trElt, "summary", "value", "", true);
		// html_content is read with the last argument false and is unescaped below with
		// removeAmpStrings, reversing addAmpStrings from saveFields.
		String theHtmlContent = LSIXMLUtils.readStringElement(trElt, "html_content", "value", null, false);

		// Each PubEntryImpl element is parsed, but only the last one is kept; if there are none,
		// pe stays null.
		List lst = LSIXMLUtils.getSubElementsByTagName(trElt, "PubEntryImpl");
		PubEntryImpl pe = null;
		for (Iterator it2 = lst.iterator(); it2.hasNext();) {
			Element peElt = (Element) it2.next();
			String name = LSIXMLUtils.readStringElement(peElt, "name", "value", null, false);
			String volume = LSIXMLUtils.readStringElement(peElt, "volume", "value", null, false);
			String issue = LSIXMLUtils.readStringElement(peElt, "issue", "value", null, false);
			String month = LSIXMLUtils.readStringElement(peElt, "month", "value", null, false);
			String year = LSIXMLUtils.readStringElement(peElt, "year", "value", null, false);
			String type = LSIXMLUtils.readStringElement(peElt, "type", "value", null, false);
			pe = new PubEntryImpl(name, volume, issue, month, year, type);
		}

		if (theHtmlContent != null) {
			theHtmlContent = LSIXMLUtils.removeAmpStrings(theHtmlContent);
		}
		String theEngineName = LSIXMLUtils.readStringElement(trElt, "engine-name", "value", "", false);
		boolean theContentWasReadable = LSIXMLUtils.readBooleanElement(trElt, "content-was-readable", "value", false);
		boolean theComplete = LSIXMLUtils.readBooleanElement(trElt, "complete", "value", false);
		String theKey = LSIXMLUtils.readStringElement(trElt, "key", "value", null, false);

		// Uses the full constructor so the saved completion, readability and key are restored;
		// null title, authors or summary become EMPTY.
		return new TextResult(theUrl, theTitle, theAuthors, theSummary, pe, theEngineName, theHtmlContent, theContentWasReadable, theKey, theComplete);
	}

	// ---------------------------------------------------------------------------
	@Override
	public final String toString() {
		// Labels are appended without separators, for example "Title: XAuthors: Y..."; null fields
		// appear as the text "null".
		StringBuilder result = new StringBuilder();
		result.append("Title: ");
		result.append(title);
		result.append("Authors: ");
		result.append(authors);
		result.append("PubEntry: ");
		result.append(pubEntry);
		result.append("URL: ");
		result.append(url);
		result.append("Engine Name: ");
		result.append(engineName);
		result.append("Summary: ");
		result.append(summary);
		result.append("HTML Content: ");
		result.append(htmlContent);
		result.append("HTML Content was Readable: ");
		result.append(contentWasReadable);
		result.append("Complete: ");
		result.append(complete);
		result.append("Key: ");
		result.append(key);
		return result.toString();
	}

}

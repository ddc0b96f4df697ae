package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.ObjectWriter;
import com.telvizo.labs.lsiutils.LSIXMLUtils;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResultXml
{
	/**
	 * write the items of a list as sub-elements of the named element.
	 * 
	 * @param writeOut writer for the xml
	 * @param list list of sub-elements
	 * @param subName name of the enclosing element
	 * @param indentBase indent string
	 */
	public static final void writeElements(Writer writeOut, List list, String subName, String indentBase)
	{
		// A null list writes nothing, not even the enclosing element. An empty list writes an
		// empty open/close pair.
		if (list != null)
		{
			LSIXMLUtils.println(writeOut, indentBase + "<" + subName + ">");
			String newLevelIndent = indentBase + LSIXMLUtils.INDENT_INCREMENT;
			for (int i = 0; i < list.size(); i++)
			{
				ObjectWriter r = (ObjectWriter)list.get(i);
				r.writeTo(writeOut, newLevelIndent);
			}
			LSIXMLUtils.println(writeOut, indentBase + "</" + subName + ">");
		}
	}

	/**
	 * Each matching element is merged into the running map, text results first and then
	 * batch-retrieved ones. Each step takes the previous map. Returns an empty map when no element
	 * matches.
	 */
	public static final Map readResultsByTag(Document resultDoc, String tagName)
	{
		List resultEs = LSIXMLUtils.getDocSubElementsByTagName(resultDoc, tagName);
		Map hitsByTerm = new HashMap();
		// read all the enclosed results
		for (int i = 0; i < resultEs.size(); i++)
		{
			Element resultE = (Element)resultEs.get(i);

			Map newHitsByTerm = TextResult.readAllTextResults(resultE, hitsByTerm);

			Map newHitsByTermRetrieved = BatchRetrieve.readAll(resultE, newHitsByTerm);

			hitsByTerm = newHitsByTermRetrieved;
		}
		return hitsByTerm;
	}
}

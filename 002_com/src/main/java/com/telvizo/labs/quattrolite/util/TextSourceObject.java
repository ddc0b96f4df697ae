/*
 * Maps each source string to its list of sentences, and merges further sources and sentences in so
 * that a source's list gains only sentences it lacks, appended after its existing ones.
 * mergeProperties is the Mergeable entry point and hands another TextSourceObject to merge, which
 * passes each source's list to merge(source, sentences). merge(source, sentence) wraps a single
 * sentence the same way. Readers return the keys, a source's stored list, or the union of all
 * sentences, and print, printString and printFile write one shared layout to standard output, a
 * string or a file.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Mergeable;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class for maintaining an association of text sources to sentences within
 * the objects.
 * 
 **/
public class TextSourceObject extends HashMap<String /* URL */, List<String>> implements Mergeable
{
	private static final long serialVersionUID = -1381941442587399011L;

	public TextSourceObject() {}
	/**
	 * HashMap's copy constructor copies the entries, so the sentence lists are shared with m.
	 */
	public TextSourceObject(Map<String, List<String>> m) {super(m);}
	
	/** 
	 * @param obj_to_merge
	 * @return true is obj_to_merge is instance of TextSourceObject and merge is successful.
	 * @see com.telvizo.labs.alfa.Mergeable#mergeProperties(com.telvizo.labs.alfa.Mergeable)
	 */
	public boolean mergeProperties(Mergeable obj_to_merge)
	{
		if (!(obj_to_merge instanceof TextSourceObject))
			return false;
		merge((TextSourceObject) obj_to_merge);
		return true;
	}
	
	/**
	 * Merge tso into this object
	 * @param tso
	 */
	public void merge(TextSourceObject tso)
	{
		for (Iterator it = tso.keySet().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			List<String> sentences = (List<String>) tso.get(source);
			merge(source, sentences);
		}
	}
	
	public void merge(String source, String sentence)
	{
		// Returns only when both are null; a null sentence under a real source is stored as a null
		// element.
		if (source == null && sentence == null) return;
		List<String> sentenceList = new ArrayList<String>();
		sentenceList.add(sentence);
		merge(source, sentenceList);
	}
	
	public void merge(String source, List<String> sentences)
	{
		// sentences must be non-null unless source is null too, since its size is read below.
		if (source == null && sentences == null) return;
		List<String> mySentences = get(source);
		// A new source gets a fresh list rather than the caller's, so later edits to sentences do
		// not reach this object.
		if (mySentences ==null)
		{
			mySentences = new ArrayList<String>();
			put(source, mySentences);
		}
		for (int i=0; i<sentences.size(); i++)
		{
			String sentence = sentences.get(i);
			// Duplicates are checked against the growing list: [a,b] merged with [b,c,c] becomes
			// [a,b,c].
			if (!mySentences.contains(sentence))
				mySentences.add(sentence);
		}
	}
	
	public List<String> getSourceList()
	{
		List<String> sourceList = new ArrayList<String>();
		for (Iterator<String> it = keySet().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			sourceList.add(source);
		}
		return sourceList;
	}

	/**
	 * Returns the stored list itself, so changes to it change this object; null for an unknown
	 * source.
	 */
	public List<String> getSentenceList(String source)
	{
		List<String> sentenceList = (List<String>) get(source);
		return sentenceList;
	}

	public List<String> getAllSentenceList()
	{
		List<String> sentenceList = new ArrayList<String>();
		for (Iterator<String> it = keySet().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			List<String> sentences = (List<String>) get(source);
			if (sentences == null) continue;
			for (int i=0; i<sentences.size(); i++)
			{
				String sentence = (String) sentences.get(i);
				// Keeps the first occurrence of each sentence across sources, in key iteration
				// order.
				if (!sentenceList.contains(sentence))
					sentenceList.add(sentence);
			}
		}
		return sentenceList;
	}

	public void print()
	{
		for (Iterator it = keySet().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			System.out.println("Source: "+source);
			System.out.println("Sentences:");
			List<String> sentences = (List<String>) get(source);
			if (sentences == null) continue;
			for (int i=0; i<sentences.size(); i++)
			{
				System.out.println("   ["+i+']'+':'+sentences.get(i));
			}
			System.out.println();
		}
	}
	
	public String printString()
	{
		String s = new String();
		for (Iterator it = keySet().iterator(); it.hasNext();)
		{
			String source = (String) it.next();
			s = s + "Source: "+source+"\n";
			s = s + "Sentences:\n";
			List<String> sentences = (List<String>) get(source);
			if (sentences == null) continue;
			for (int i=0; i<sentences.size(); i++)
			{
				s = s+"   ["+i+']'+':'+sentences.get(i)+"\n";
			}
			s = s + "\n";
		}
		return s;
	}

	/**
	 * append chooses between adding to and replacing the file; any exception is reported with a
	 * message and the method returns normally.
	 */
	public void printFile(String fileName, boolean append)
	{
		try
		{
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(fileName, append)));
			for (Iterator it = keySet().iterator(); it.hasNext();)
			{
				String source = (String) it.next();
				out.println("Source: "+source);
				out.println("Sentences:");
				List<String> sentences = (List<String>) get(source);
				if (sentences == null) continue;
				for (int i=0; i<sentences.size(); i++)
				{
					out.println("   ["+i+']'+':'+sentences.get(i));
				}
				out.println();
			}
			out.close();
		}
		catch (Exception ex)
		{
			System.out.println("TextSourceObject::printFile - Cannot open " + fileName + " file");
		}
	}
	
	/**
	 * Demonstrates merging: after tso2 is merged into tso1, Source1 in tso1 holds Sent0, Sent1,
	 * Sent30, Sent31, Sent32 and Source2 is added with Sent20; merging back gives tso2's Source1
	 * Sent30, Sent31, Sent32, Sent0, Sent1.
	 */
	public static void main(String [] args)
	{
		TextSourceObject tso1 = new TextSourceObject();
		TextSourceObject tso2 = new TextSourceObject();
		List<String> sentences = new ArrayList<String>();
		for (int i=0; i<2; i++) sentences.add("Sent"+i);
		tso1.put("Source1", sentences);
		sentences = new ArrayList<String>();
		for (int i=0; i<1; i++) sentences.add("Sent2"+i);
		tso2.put("Source2", sentences);
		sentences = new ArrayList<String>();
		for (int i=0; i<3; i++) sentences.add("Sent3"+i);
		tso2.put("Source1", sentences);
		System.out.println("Printing TextSourceObject 1"); 
		tso1.print();
		System.out.println("Printing TextSourceObject 2");
		tso2.print();
		System.out.println("Merging 2 into 1");
		tso1.merge(tso2);
		System.out.println("Printing TextSourceObject 1");
		tso1.print();
		System.out.println("Printing TextSourceObject 2");
		tso2.print();
		System.out.println("Merging 1 into 2");
		tso2.merge(tso1);
		System.out.println("Printing TextSourceObject 2");
		tso2.print();
		System.out.println("Printing TextSourceObject 1");
		tso1.print();
	}
}

package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Mergeable;
import com.telvizo.labs.lsiutils.PubEntry;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Contract for a map from text source to its sentences that can be merged with another such
 * object.
 */
public interface TextSourceInfo extends Map, Mergeable
{

	/**
	 * add a sentence from given text source. 
	 * return false if the sentence is a repeat or not added.
	 */
	public boolean addSentence(String source, String sentence);
	/***
	 * remove sentence from given source. 
	 * If 'all' is true, then it removes the sentence from all sources.
	 * If 'all' is false, then it removes the sentence from only the specified source.
	 * Removal of sentence will fail if sentence was earlier added to a different source and 'all' is false.
	 */
	public boolean removeSentence(String source, String sentence, boolean all);
	
	public boolean hasSentences(String source);
	
	/**
	 * Get the number of all sentences for the given source.
	 */
	public int getNumSentences(String source);
	/**
	 * Remove the entry for a particular source.
	 * return true if there was a mapping and it was removed.
	 */	
	public boolean removeEntry(String source);

	/**
	 * if source has no sentences, then it may return null.
	 */
	public List<String> getSentenceList(String source);
	
	/**
	 * if source has no sentences, then it may return null.
	 */
	public Iterator<String> getSentences(String source);
	
	public PubEntry getPubEntry(String source);
	public PubEntry setPubEntry(String source, PubEntry pubEntry);

	public List<String> getSourceList();

	public Iterator<String> getSources();

	/**
	 * get the number of all sources. 
	 * Note that "all sources" means the number of sources that are encoded in this object (even if it is not referred by any sentence).
	 */
	public int getNumSources();

	public List<String> getAllSentenceList();

	/**
	 * Being a Set, this collapses a sentence shared by several sources into one entry.
	 */
	public Set<String> getAllSentences();
	/**
	 * Get the number of all sentences. 
	 */
	public int getNumAllSentences();
	
	/**
	 * Accepts any TextSourceInfo implementation, not just one of the same class.
	 */
	public void merge(TextSourceInfo tso);
	public String toString();
	
}

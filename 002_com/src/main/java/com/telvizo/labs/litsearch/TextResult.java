package com.telvizo.labs.litsearch;

import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.Task;

/*******************************************
 * TextResult contains the information pertaining to
 * a single URL successfully read from the Internet.
 *
 */
public interface TextResult extends Saveable {
	
	/**
	 *  Reads the html content from this object's URL and maintains it in this object.
     * @param task is the means by which a user can abort the reading of the URL's.
	 * A null task must not be given.
	 * @param ignoreLock Flag that if true, ignores any lock present.
	 * @return  The text read from the site or source.  Returns null if the text could not be obtained.
	 */
	public String readContent(Task task, boolean ignoreLock);
	
	
	
	/**************************
	 * @return The URL identifying this data.
	 */
	public String getURL();
	
	
	
	/**
	 * Provides data for which this object is associated.
	 * It allows one to defer creating this object until the data arrives.
	 * @param url The unique identifier to use to find the results.
	 * @param title The title for the result
	 * @param authors The authors for the result
	 * @param summary The summary for the result
	 * @param pubEntry The data that characterizes an entry
	 * @param pmidReadable A flag that is true iff the text content was able to be read,
	 * false otherwise.
	 */
	public void complete(String url, String title, String authors, 
						 String summary, PubEntry pubEntry, boolean pmidReadable);
	
	
	
	 /**********************
      * Returns whether the content was able to be read.
      * @return  True if contents loaded, false otherwise.
      */
     public boolean wasContentReadable();


     /**************************
      * @return The name of the source that found this item.
      */
    public String getEngineName();


	/**
	 * @return the title. May be null if bot textresult processing is still going on
	 */
	public String getTitle();
	
	/**
	 * @return the authors. May be null if bot textresult processing is still going on
	 */
	public String getAuthors();
	
	/******************************
	 * @return the summary. May be null if bot textresult processing is still going on.
	 */
	public String getSummary();

	/*****************************
	 * @return The HTML content. May be null if bot textresult processing is still going on
	 * or this object is still waiting for content.
	 */
	 public String getHTMLContent();
	 

	/*****************************
	 * Clears the HTML content.
	 */
	public void clearHTMLContent();

	
	
	/***********************************
	 * @return the PubEntry to identify this entry.
	 */
	public PubEntry getPubEntry();
	
	
	/**********************
	 * @return The source details for a single entry.
	 */
	public String toString();
	
	/*****************************
	 * @return True if this result has been completed, false otherwise.
	 */
	public boolean isComplete();
	
	

    /**
     * This method is undocumented. Unlike getTitle, getAuthors and getSummary, nothing states
     * whether it may be null while bot processing is still going on.
     */
    public String getKey();

}

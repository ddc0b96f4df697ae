package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.event.AnalyzerCompletedListener;
import com.telvizo.labs.lsiutils.Task;

import java.util.List;
import java.util.Set;

/****************************************************************************
 * This interface is implemented by objects that can perform analysis on
 * a list of text resources as represented by TextResults.
 *
 */
public interface Analyzer {

    /**
     * Sets the object that decides when the analysis of results may occur.
     * @param whenToAnalyze The object to ask.
     */
    public void setWhenToAnalyze(AnalyzeNow whenToAnalyze);


    /**
     * Reanalyzes the already read results.
     * @param urlsToExclude A set of URLs whose results should not be reanalyzed.
     * @param queryTerms The query terms.
     * @param readResultsNetwork A network of results from any already read text resources.
     * @param conceptLexicon The concept lexicon to use.
     * @param interactionLexicon The interaction lexicon to use.
     */
    public void reanalyze(Set urlsToExclude, List queryTerms, Network readResultsNetwork,
                          String conceptLexicon, String interactionLexicon);


	/**
     * Analyzes the given list of text data producing a set of network data
     * including extracted names of biological entities and their relationships.
     * Results are returned in this object's Network.
	 *
     * @param searcher The searching subsystem that is doing a search and possible analysis at this time
	 * with this analyzer. Must be nonnull.
     * @param useExistingResultsOnly Flag that should be true if analysis is to occur on previously read
     * results only and to not load any new results with current bots.
     * @param urlsToExclude A list of urls whose results
     * should not be loaded--typically these are known to be unavailable or have already been read.
     * @param readResultsNetwork A network of results from any already read text resources. Note this net will be modified.
     * @param pmidQuery The PubMed query typed by the user.
     * @param queryTerms are one (or more) biological entities comprising the query, e.g. "TP53".
     * @param task is used for task cancellation and showing progress.
     * @param conceptLexicon was the concept requested by the user to be
     * searched on, it is the concept that will be used
     * by the analyzer, e.g. "Gene", "Compound",...
     */
    public void analyze(SearchManager searcher, boolean useExistingResultsOnly,
            List urlsToExclude, Network readResultsNetwork,
            String pmidQuery, List queryTerms, Task task, String conceptLexicon);



    /**
     * idsToExclude is a raw List, so its element type is not checked at compile time. Note that
     * analyze takes its exclusions as a List, while reanalyze takes them as a Set.
     */
    public void doLoad(QueryResult result, SearchManager searcher,
                       List idsToExclude, Task task);

    /**
     * Continues processing given any changes in the user's query (context, query term) or the concept to
     * extract or user reanalyze.
     * @param reanalyze Flag that is true if reanalysis of existing UR's is to occur with any new results optionally reloaded.
     * @param queryTerms is one (or more) biological entities comprising the query, e.g. "TP53".
     * @param readResultsNetwork The existing read results network. Note this network will be modified.
     * @param conceptLexicon was the concept requested by the user to be searched on, it is the concept that will be used
     * in loading or continuing the query.
     */
    public void doContinue(boolean reanalyze, List queryTerms, Network readResultsNetwork, String conceptLexicon);

	
	/**
	 * Adds a reference to an object that wishes to know when new analysis results are available.
	 * @param l An object that is to be added as an interested listener in analyzer completions. If
	 * null, the listener is not added.
	 * @return true if the listener was added, false otherwise.
	 */
	public boolean addAnalyzerListener(AnalyzerCompletedListener l);
	
	/**
	 * Removes an object that no longer has an interest in completed analysis events.
	 * @param l The object that is no longer interested in analysis events. A null object is ignored.
	 * @return true if the object was removed, false if the object was not found (and, hence, not removed).
	 */
	public boolean removeAnalyzerListener(AnalyzerCompletedListener l);


    /**
     * Records a single read result. getNumReadArticles below is its read-side counterpart.
     */
    public void addReadArticle(TextResult result);


    /**
     * This is a plain count, with no documented relation to any per-bot doc limit.
     */
    public int getNumReadArticles();

    /**
	 * Manages the ACF after the user has performed a search.
     * Warning displays if needed, asks the user if needed, and copies files
     * from a local ACF to a Resources directory if needed.
	 */
	public void manageACFAfterSearch(QueryResult result, boolean resultsWereLoaded, String directory);


    /**
	 * @return The name of the ACF file including directories, name, and extension. Never null.
	 */
	public String getACFName();

	/****************************
	 * Copies a local ACF to the results directory when needed.
	 * @param resultsDirPath The path of the results directory.
	 * @param newLocalACFPath The path of the local ACF.
	 * @param acfShouldBeLoaded If true, the ACF is prepared for a load operation,
     * if false, for a search operation.
	 * @return true if successful, false otherwise.
	 */
	public boolean copyLocalACFWhenNeeded(String resultsDirPath,
                                       String newLocalACFPath,
									   boolean acfShouldBeLoaded);

    /**
     * The same as copyLocalACFWhenNeeded except this method does not replace
     * an existing local ACF in the local results dir.
     * @return See copyLocalACFWhenNeeded
     */
    public boolean copyLoadedACFWhenNeeded(String resultsDirPath, String name);

}

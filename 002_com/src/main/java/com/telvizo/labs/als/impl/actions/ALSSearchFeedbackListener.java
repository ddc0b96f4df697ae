/*
 * Turns literature-search progress callbacks into status text and a completion percentage on a
 * Cytoscape task monitor. prepareForSearch must run before each search, because it resets the
 * per-search counters and takes a snapshot of the bot count. setTaskMonitor must be called before
 * any callback arrives, since the progress events all go through updateDisplayFeedback, which
 * writes to the monitor. A query counts as done once every bot has finished it, and the article
 * counts are summed again from the search manager's bots on each update.
 */
package com.telvizo.labs.als.impl.actions;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.LSBot;
import com.telvizo.labs.litsearch.SearchManager;
import com.telvizo.labs.litsearch.TextResult;
import com.telvizo.labs.litsearch.event.SearchFeedbackListener;

import cytoscape.task.TaskMonitor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ALSSearchFeedbackListener implements SearchFeedbackListener {

			private SearchManager _search_man;
			/**
			 * For each query string, how many bots have reported finishing it; prepareForSearch
			 * clears it.
			 */
			private Map<String, Integer>  _query_to_num_bots_map = new HashMap<String, Integer>();
			private int _total_search_bots;
			private int _display_queries_completed;
			private int _num_queries;
			/**
			 * Set once every article has been read; after that the percentage reports analyzed
			 * articles instead of read ones.
			 */
			private boolean _display_analyzed_percentage;
			/**
			 * These latches stop the query and articles-read sections from being shown again once
			 * their final count has been displayed.
			 */
			private boolean _all_queries_displayed;
			private boolean _all_articles_read_displayed;
			private TaskMonitor _task_monitor;
			
			public ALSSearchFeedbackListener( SearchManager searchMan )
				{
					_search_man = searchMan;
				}
			public void setTaskMonitor( TaskMonitor task_mon )
				{
					_task_monitor = task_mon;
				}
			public void prepareForSearch( int num_queries )
				{
					_query_to_num_bots_map.clear();
					_all_queries_displayed = false;
					_display_analyzed_percentage = false;
					_all_articles_read_displayed = false;
					_display_queries_completed = 0;
					_num_queries = num_queries;
					_total_search_bots = _search_man.getNumBots( true );
				}
			/* (non-Javadoc)
			 * @see com.telvizo.labs.litsearch.event.SearchFeedbackListener#LSBotUnreadResultsCompletedForQuery(com.telvizo.labs.litsearch.LSBot, java.lang.String)
			 */
			public void LSBotUnreadResultsCompletedForQuery( LSBot bot,  String query )
				{
					// Example: with 3 bots, the third call for the same query raises its count to
					// 3, which reaches _total_search_bots, so that query is counted as completed.
					Integer bots_done_with_query_obj = _query_to_num_bots_map.get( query );
					int bots_done_with_query;
					if( bots_done_with_query_obj == null ) bots_done_with_query = 0;
					else bots_done_with_query = bots_done_with_query_obj.intValue();
					bots_done_with_query++;
					_query_to_num_bots_map.put( query, new Integer( bots_done_with_query ) );
					if( bots_done_with_query >= _total_search_bots ) _display_queries_completed++;
					updateDisplayFeedback();

				}
			public void LSBotUnreadResultsCompleted( LSBot bot )
				{
					
				}
			public void LSBotReadInMatch( LSBot bot, TextResult tr )
				{
					updateDisplayFeedback();
				}
			public void LSBotCompleted( LSBot bot )
				{
					updateDisplayFeedback();
				}
			/* (non-Javadoc)
			 * @see com.telvizo.labs.litsearch.event.SearchFeedbackListener#analyzedMatch(com.telvizo.labs.litsearch.TextResult, com.telvizo.labs.alfa.Network)
			 */
			public void analyzedMatch( TextResult tr, Network net  )
				{
					updateDisplayFeedback();
				}
			public void analyzerCompleted()
				{
					
				}
			protected void updateDisplayFeedback()
				{
					// Read articles include the analyzed ones plus those the analyzer reports
					// read, and the total adds the unread results still held by bots. Example: 2
					// analyzed, 3 read and 5 unread give 5 read out of 10.
					int articles_analyzed = getNumAnalyzed();
					int articles_read = articles_analyzed + _search_man.getAnalyzer().getNumReadArticles();
					int total_articles = articles_read + getNumUnreadResults();
					StringBuffer sb = new StringBuffer();
					// The query section appears only for searches with more than one query, and
					// for the last time on the update where all queries are done.
					if( _display_queries_completed <= _num_queries && !_all_queries_displayed && _num_queries > 1 )
						{
							if( _display_queries_completed == _num_queries ) _all_queries_displayed = true;
							sb.append("Completed Queries:");
							sb.append( _display_queries_completed );
							sb.append( '/' );
							sb.append( _num_queries );
						}
					if( articles_read <= total_articles && ! _all_articles_read_displayed )
						{
							if( articles_read == total_articles )
								{
									_all_articles_read_displayed = true;
								}
							sb.append(" Articles Read:");
							sb.append( articles_read );
							sb.append( '/' );
							sb.append( total_articles );
						}
					if( articles_analyzed <= total_articles )
						{
							sb.append(" Articles Analyzed:");
							sb.append( articles_analyzed );
							sb.append( '/' );
							sb.append( total_articles );
						}
					_task_monitor.setStatus( sb.toString() );
					int percent_read;
					if( articles_read <= total_articles && ! _display_analyzed_percentage ) 
						{
							// Example: 5 of 10 read gives 50. When the total is 0, the float
							// division yields NaN, which the int cast turns into 0.
							percent_read = (int )(((float )articles_read) / total_articles * 100.0f );	
							if( articles_read == total_articles && total_articles > 0 )
								{
									_display_analyzed_percentage = true;
								}
						}
					else
						{
							percent_read = (int )(((float )articles_analyzed) / total_articles * 100.0f );
						}
					_task_monitor.setPercentCompleted( percent_read );
				}
			private int getNumAnalyzed()
				{
					int results = 0;
					List<LSBot> bots = _search_man.getBots( true );
					for( int bot_i = 0; bot_i < bots.size(); bot_i++ )
						{
							LSBot bot = bots.get( bot_i );
							results += bot.getNumAnalyzed();
						}
					return( results );
				}
			private int getNumUnreadResults()
				{
					int results = 0;
					List<LSBot> bots = _search_man.getBots( true );
					for( int bot_i = 0; bot_i < bots.size(); bot_i++ )
						{
							LSBot bot = bots.get( bot_i );
							int unread = bot.getNumUnreadTextResults();
							results += unread;
						}
					return( results );
				}

		}

package com.telvizo.labs.litsearch;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.litsearch.impl.LSFactoryImpl;
import com.telvizo.labs.lsibeans.LSIStatusBar;
import com.telvizo.labs.lsiutils.PubEntry;

import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuBar;

/****************************************
 * This interface defines a class whose responsibility it is to
 * instantiate all other necessary LS objects.
 * 
 *
 */
public interface LSFactory {
	/**
	 * Interface fields are implicitly public static final. This single factory is built when the
	 * interface is first initialized, and every caller shares it. An exception thrown by the
	 * LSFactoryImpl constructor would surface as an ExceptionInInitializerError.
	 */
	public static final LSFactory INSTANCE = new LSFactoryImpl(); 
	
	/*****************************
	 * Factory method for creating a LitSearch object.
	 * @param menuBar A menubar to add searching menus to. May be null.
     * @param lsibeans  The LSI beans with status bar facilities for LS. May be null.
	 * @param stdargs The LitSearch initialization param's. The constructor looks for
     *               particular params from this list to configure itself.
     * <ul>
	 * <li>-proxyEnabled [true|false] indicates whether the proxy server is to be used or not</li>
	 * <li>-proxyHost [ip-address names ] indicates the name of the proxy server to be used</li>
	 * <li> -proxyPort [port number] indicates the port number of the proxy server to be used</li>
	 * <li> -home dirName who's value is the directory of the litsearch tool the user wants
	 *    to load from.</li>
	 * </ul>
	 * @param logHandler The handler for log records.
	 * @return The created object. Never null.
	 */
	public LitSearch createLitSearch(JMenuBar menuBar, LSIStatusBar lsibeans,
                          String[] stdargs, LSLogHandler logHandler);

     /**
      * Same as createLitSearch except this version is for use with no GUI.
      */
     public LitSearch createLitSearch(String[] stdargs, LSLogHandler logHandler);

	
	public LSManager getLSManager();
	
	/**
	 * @return The internet preferences panel. Never null.
	 */
	public InternetPreferencesPanel createIPPanel();
	
	/**
	 * The three maps line up with ResultType UNREAD, READ and COMPLETED. They are raw Maps, so
	 * their key and value types are not checked here.
	 */
	public QueryResult createQueryResult(Map unreadTextResults,
                                         Map readTextResults,
                                         Map completedTextResults,
                                         Network readResultsNetwork,
                                         boolean searchAborted,
                                         boolean searchPaused,
                                         List disconnectedBotNames,
			                             List docLimitExceededBotNames);
	
	
	public LSMenus createLSMenus(LitSearch litSearch, JMenuBar menuBar);
	
	/**
	 * This takes the same arguments as createPubMedLSBot, which differs only by returning the
	 * PubMed-specific bot type.
	 */
	public LSBot createLSBot(SearchManager searchMgr, boolean autoStartup,
			                 boolean usesSitesAnalyzer);

    public PubMedLSBot createPubMedLSBot(SearchManager searchMgr, boolean autoStartup,
			                                            boolean usesSitesAnalyzer);


	
	/**
	 * queryKeysList supplies the keys that BatchRetrieve reports back through
	 * getIncompleteMatchKeys while entries remain unhandled.
	 */
	public BatchRetrieve createBatchRetrieve(String urlBase, List queryKeysList, String engineName);
	
	public TextResult createTextResult(String url, String title, 
											  String authors, String summary, 
											  PubEntry pubEntry, String content);

    /**
     * This is the longer form of the overload above. It adds ncbiText, the readable flag, the
     * engine name and whether the result is already complete.
     */
    public TextResult createTextResult(String url, String title,
											String authors, String summary,
											PubEntry pubEntry, String content,
											String ncbiText,
											boolean readable, String engineName, boolean complete);
	
	public SearchLimits createSearchLimits();
	
	
	/**
	 * Factory method for creating a ProxyInfo object.
	 * @return The created proxy info with defaults assigned. Never null.
	 */
	public ProxyInfo createProxyInfo();
	
	/**
	 * Factory method for creating a ProxyInfo object with the given proxy information.
	 * @param type The type of proxy.
	 * @param hostname The name or IP address of the host the proxy is running on.
	 * @param portname The name of the port on which the proxy is listening on.
	 * @param enabled A flag indicating whether the proxy is to be used or not.
	 * @return The ProxyInfo object created from the entries made. Never null.
	 */
	public ProxyInfo createProxyInfo(Proxy.Type type, String hostname, String portname, boolean enabled);

}

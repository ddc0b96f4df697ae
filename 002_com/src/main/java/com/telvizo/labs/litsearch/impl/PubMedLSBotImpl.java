package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.LeafNode;
import com.telvizo.labs.litsearch.ProgressModel;
import com.telvizo.labs.litsearch.SearchEntry;
import com.telvizo.labs.litsearch.SearchFactory;
import com.telvizo.labs.litsearch.SearchOptions;
import com.telvizo.labs.litsearch.SearchResultRecord;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.StringUtil;
import com.telvizo.labs.lsiutils.Task;
import com.telvizo.labs.lsiutils.impl.PubEntryImpl;
import com.obbera.basic.StringUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * PubMed Literature Searching Bot.
 * Queries PubMed through its XML interface for matching IDs and then
 * reads the matching articles in batches.
 */
public class PubMedLSBotImpl extends Bot implements LeafNode {

  /**
   * This empty Document is a sentinel for "engine could not be read". Callers test for it by
   * identity (==), so it must never be returned for a real response.
   */
  private static final Document ENGINE_DOWN_DOC = createEmptyDocument();
  private static final int MIN_BATCH_SIZE = 10;
  private static int MAX_BATCH_SIZE = 50;
  private static final int POWERUSE_MAX_BATCH_SIZE = 100;
  private static final String EMPTY_STR = "";
  private String _batch_find_matches_url;
  private String _batch_read_matches_url;
  private String _batch_display_url;
  private String _batch_max_matches_str;
  private int _batch_size;
  private int _read_matches = 0;
  private LinkedList<SearchResultRecord> _batch_retrieves =
          new LinkedList<SearchResultRecord>();

  private Map<String, SearchEntry> _key_to_tr = new HashMap<String, SearchEntry>();

  protected PubMedLSBotImpl(SearchOptions search_man,
          boolean establish_limits, boolean tr_bodies_contain_markup) {
    super(search_man,
          establish_limits, tr_bodies_contain_markup);
  }

  public List getLinks() {
    List<Object> all_res = new ArrayList<Object>();
    all_res.addAll(super.getLinks());
    // The returned list mixes TextResults with still-pending BatchRetrieves. restoreState
    // separates them again by type.
    all_res.addAll(_batch_retrieves);
    return all_res;
  }

  protected void restoreState(SearchResults qr, Task task) {
    super.restoreState(qr, task);
    _batch_retrieves.clear();
    _read_matches = 0;
    Iterator it = getChildren().iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof SearchResultRecord) {
        _batch_retrieves.add((SearchResultRecord) obj);
        it.remove();
        // BatchRetrieve entries were counted as matches in the unread list. Moving them to the
        // queue takes them out of the match count.
        decrementActive();
      } else if (obj instanceof SearchEntry) {
        {
          SearchEntry tr = (SearchEntry) obj;
          // Incomplete results are indexed by key so that a later batch read can find and complete
          // them through parsePMID.
          if (!tr.isRead())
            _key_to_tr.put(tr.getUrl().substring(_batch_display_url.length()), tr);
        }
      }
    }
  }

  protected void resetForTask(Task task) {
    super.resetForTask(task);
    this._batch_retrieves.clear();
    this._read_matches = 0;
  }

  public int indexOf(Object optional_arg) {
    ProgressModel sl = getContext().getProgress();
    // Only power-use searching scales the delay with volume. No-limit and normal searching always
    // wait 3000 ms.
    if (sl.isRunning()) {
      return 3000;
    }
    if (!sl.isDone())
      return 3000;
    int matches = _read_matches;
    // optional_arg is the key count of the batch about to be read, passed in by readInBRMatches.
    // For example, 950 read plus 50 pending gives 1000 and a 5000 ms delay, not 3000.
    if (optional_arg != null)
      matches += ((Integer) optional_arg).intValue();
    if (matches < 1000)
      return 3000;
    else if (matches < 5000)
      return 5000;
    else if (matches < 10000)
      return 10000;
    else
      return 15000;
  }

   /**
   * This method reads the settings of the bot: its attributes, the batch
   * URLs and the batch size.
   * @param elem
   * @param sl 
   */
  public boolean load(Element elem, ProgressModel sl) {
    loadConfig(elem);
    this._batch_find_matches_url =
      elem.getAttribute("batch_find_matches_url");
    this._batch_read_matches_url =
      elem.getAttribute("batch_read_matches_url");
    this._batch_display_url =
      elem.getAttribute("batch_display_url");
    this._batch_size =
      LSIXMLUtils.readIntegerAttribute(elem, "batch_size",
          MIN_BATCH_SIZE);
    this._batch_max_matches_str =
      elem.getAttribute("batch_find_max_str");

    // Power-use and no-limit searches always use batches of 100. Otherwise the configured size is
    // clamped to 10..50, so 5 becomes 10 and 80 becomes 50.
    if (sl.isDone() || sl.isRunning())
      _batch_size = POWERUSE_MAX_BATCH_SIZE;
    else {
      _batch_size = Math.max(_batch_size, MIN_BATCH_SIZE);
      _batch_size = Math.min(_batch_size, MAX_BATCH_SIZE);
    }

    setEngineName(determineIdentity());
    // The name chosen just above is the key used to look up this bot's limits.
    return runSearch(getName(), sl);
  }

  private String determineIdentity() {
    if (StringUtils.indexOfMatch(
        "db=pubmed", this._batch_find_matches_url,
        false) >= 0)
      return "PubMed";
    else
      return getQuery();
  }

  protected void searchAll(List queries, int max_matches,
                               Map url_to_result_map) {
    setSeenUrls(url_to_result_map);

    // The key map is rebuilt for each gathering run, so keys from an earlier search cannot match
    // new articles.
    this._key_to_tr.clear();

    for (int query_index = 0; query_index < queries.size(); query_index++) {
      String query = (String) queries.get(query_index); // Get the search string.

      // Should we skip over this query because limits were exceeded?
      if (isLocked()) {
        // When the document limit is already exceeded, the query is reported complete without
        // being sent.
        fireQueryStarted(query);
      } else {
        List search_terms = StringUtil.splitIntoList(query);
        String query_url =
          buildQueryUrl(search_terms, this._batch_find_matches_url,
                        max_matches, this._batch_max_matches_str);
        // Wait for the delay timer before launching the query
        waitForThread();
        resetAbortTimer(null);
        SearchLog.info("PubMed QUERY = " + query_url);
        Document find_matches_content = performXMLQuery(query_url);

        // On abort or engine-down, the timer started above is stopped.
        if (find_matches_content == null ||
            find_matches_content == ENGINE_DOWN_DOC) {
          stopAbortTimer();
        }
        // A query is reported complete only if its response parsed without a runtime exception.
        if (parseXMLResponse(find_matches_content)) {
          fireQueryStarted(query);
        }
        if (isTaskAborted()) {
          break;
        }
      }
    }
    fireFinished();
  }

  /**
   * Does XML query action.
   * @param url
   * @return null when aborted, ENGINE_DOWN_DOC when the document couldn't be read
   */
  protected Document performXMLQuery(String url) {
    if (isTaskAborted()) {
      return null;
    } else {
      Document doc =
        LSIXMLUtils.readDocument(url, false,
            SearchFactory.DEFAULT.getSource().getProxy().getProxy(), 
            new IgnoreDTDEntityResolver());
      if (doc == null) {
        setHadError(true);
        return ENGINE_DOWN_DOC;
      } else
        return doc;
    }
  }

  /**
   * This method parses the XML response of a query.
   * @param doc
   * @return 
   */
  protected boolean parseXMLResponse(Document doc) {
    if ((doc == null) || isTaskAborted()) {
      return false;
    }
    try {
      List parsed_key_list = parseIDKeys(doc);
      List real_ids = createPartialTextResults(parsed_key_list);
      createBatchRetrieves(real_ids);
      return true;
    } catch (RuntimeException e) {
      SearchLog.warn("WARNING: PubMedLSBot: parseXMLResponse(): "
        + "Got a runtime exception '" + e.getMessage()
        + "' attempting to gather matches.");
      return false;
    }

  }

   /**
   * This method parse the IDs in XML returned by PubMed server
   * as response to query search.
   * @param doc 
   * @return List of IDs.
   */
  private List parseIDKeys(Document doc) {
    List id_list_nodes =
      LSIXMLUtils.getDocSubElementsByTagName(doc, "IdList");
    List<String> id_key_list = new ArrayList<String>();
    for (int i = 0; i < id_list_nodes.size(); i++) {
      Element elem = (Element) id_list_nodes.get(i);
      List id_nodes = LSIXMLUtils.getSubElementsByTagName(elem,
          "Id");
      for (int id_i = 0; id_i < id_nodes.size(); id_i++) {
        Element id_elem = (Element)id_nodes.get(id_i);

        if (id_elem != null) {
          // Only the first child of each Id is read. An Id with no child is skipped.
          Text key_text_obj = (Text) (id_elem.getFirstChild());
          if (key_text_obj != null) {
            String key_text = key_text_obj.getData();
            if (key_text != null)
              id_key_list.add(key_text);
          }
        }
      }
    }
    return id_key_list;
  }
  
  /**
   * This method is called by parseXmlResponse () to create partial
   * TextResult objects from the IDs specified in a query.
   * @param id_keys 
   * @return List of real IDs.
   */
  private List createPartialTextResults(List id_keys) {
    List<String> real_ids = new ArrayList<String>();
    Iterator it = id_keys.iterator();
    while (it.hasNext()) {

      // The limit is tested before the next ID is taken. It is flagged as exceeded only when IDs
      // were still left over.
      if (isLimitReached()) {
        markFinished(it.hasNext());
        break;
      }

      String id_key = (String) it.next(); // Get id_key and display it
      // we create a partial textresult by filling in
      // everything we know (the url, datasource,
      // whether or not this is a full article)
      // but we don't know the abstract, author(s),
      // read_at time or even title.
      String url = _batch_display_url + id_key;

      // A URL already in the unread results is skipped and is not counted again as a match.
      if (isSeenUrl(url))
        continue;

      SearchEntry new_tr = SearchFactory.DEFAULT.createEntryFull(url, null, null, null, null, getName(),
                                                         null, false, id_key,
                                                         false);
      // Add to internal hashmap, used when the batch results are read
      _key_to_tr.put(id_key, new_tr);
      real_ids.add(id_key);

      markSeen(url, new_tr);
      getChildren().add(new_tr);
      incrementActive();
    }
    return real_ids;
  }

  /**
   * This method create a list of BatchRetrieve objects.
   * 
   * @param real_ids 
   */
  private void createBatchRetrieves(List real_ids) {
    int real_ids_size = real_ids.size();
    // IDs are cut into consecutive chunks. For example, 23 IDs with a batch size of 10 give chunks
    // 0-10, 10-20 and 20-23.
    for (int id_index = 0; id_index < real_ids_size; id_index += _batch_size) {
      List br_key_chunk =
        real_ids.subList(id_index, Math.min(real_ids_size, id_index +
                                            _batch_size));
      String batch_retrieve_url =
        this._batch_read_matches_url +
        StringUtils.joinListWithChar(br_key_chunk, ',', EMPTY_STR);
      SearchLog.info("batch retrieve URL = " + batch_retrieve_url);
      SearchResultRecord br = SearchFactory.DEFAULT.createRecord(batch_retrieve_url, br_key_chunk,
                              getName());
      _batch_retrieves.add(br);
    }
  }


  /**
   *  Starts the process of reading in batches.
   */
  protected void processResults() {
    if (!isTaskAborted()) {
      while (!isTaskAborted() && !_batch_retrieves.isEmpty()) {
        // The head is only peeked here, never removed. readInBRMatches removes it after a read or
        // an engine-down result. After an abort it stays queued, so getAllUnreadResults still
        // reports it.
        SearchResultRecord br = _batch_retrieves.getFirst();
        readInBRMatches(br);
      }
    }
  }

  protected void readInBRMatches(SearchResultRecord br) {
    boolean not_aborted;
    waitForThread();
    // The key count passed here is what computeDelay adds to _read_matches.
    resetAbortTimer(new Integer(br.getItems().size()));

    Document read_matches_content = performXMLQuery(br.getId());

    not_aborted = (read_matches_content != null);
    // The engine-down sentinel is checked before the null test. Null means aborted, and only in
    // that case does the batch stay queued.
    if (read_matches_content == ENGINE_DOWN_DOC) {
      addUnreadableURLs(br);
      this._batch_retrieves.removeFirst();
    } else if (not_aborted) {
      NodeList article_nodes =
        read_matches_content.getElementsByTagName("PubmedArticle");

      if (article_nodes != null) {
        for (int i = 0; i < article_nodes.getLength(); i++)
          parseArticle((Element) article_nodes.item(i));
      }
      this._batch_retrieves.removeFirst();
    } else {
      stopAbortTimer();
    }
  }

  /**
   * Add unreadable URLs.
   * @param br 
   */
  private void addUnreadableURLs(SearchResultRecord br) {
    List keys = br.getItems();
    SearchEntry match;
    String key;
    for (int x = 0; x < keys.size(); x++) {
      key = (String) keys.get(x);
      match = (SearchEntry) this._key_to_tr.get(key);
      if (match != null) {
        // Keys with no pending TextResult are skipped. Display feedback is refreshed once, after
        // the whole batch.
        removeUnreadTextResult(match);
        ((SearchManagerImpl) getContext()).addMessage(match.getId());
      }
    }
    ((SearchManagerImpl) getContext()).reportProgress();
  }

  /**
   * This method parse the articles to get Authors, Title, Content etc.
   * @param article 
   */
  private void parseArticle(Element article) {
    // Get the Pubmed ID.
    SearchEntry partial_tr = null;
    try {
      partial_tr = parsePMID(article);
      // An article whose PMID has no pending TextResult is ignored.
      if (partial_tr == null) { // something is wrong!
        return;
      } else {
        // The summary is the abstract cut at its first 100 characters.
        String summary = computeSummary(article);
        // Parse Author(s)
        String authors = parseAuthors(article);

        // Parse Article Title
        String title = parseTitle(article);
        // Parse Abstract
        String content = buildContent(title, parseAbstract(article));
        // Parse the publication information
        PubEntry pe = parsePubEntry(article);
        // Finally we complete the TextResult
        partial_tr.complete(authors, title, summary, content, pe, true);
        // Move the finished TextResult to the read results
        // and hand it to the analyzer
        removeUnreadTextResult(partial_tr);
        getTags().add(partial_tr);
        getContext().getSettings().handleEntry(partial_tr);
        // Tell the listeners that this TextResult is ready
        fireResultAdded(partial_tr);
        // Only fully parsed articles count toward _read_matches, which drives computeDelay.
        _read_matches++;
      }
    } catch (RuntimeException e) {
      // A failing article is dropped from the unread results and its URL is reported unreadable.
      // The other articles of the batch are still parsed.
      if (partial_tr != null) {
        SearchLog.warn("WARNING: PubMedLSBot: parseArticle(): Got a runtime " +
          "exception '" + e.getMessage() + "' attempting to parse an article " +
          "with PMID '" + partial_tr.getUrl() + "'. Skipping.");
        removeUnreadTextResult(partial_tr);
        ((SearchManagerImpl)getContext()).addMessage(partial_tr.getId());
      } else {
        SearchLog.warn("WARNING: PubMedLSBot: parseArticle(): Got a runtime " +
            "exception '" + e.getMessage() + "' attempting to parse an article");
      }
    }
  }

  private boolean removeUnreadTextResult(SearchEntry tr) {
    return getChildren().remove(tr);
  }

  /**
   * For example, title "A study" and abstract "Results" give "A study. Results.".
   */
  private String buildContent(String title, String abs) {
    if (title == null && abs == null)
      return null;
    else {
      StringBuilder sb = new StringBuilder();
      if (title != null) {
        sb.append(addPeriodWhenNeeded(title));
        if (abs != null)
          sb.append(' ');
      }
      if (abs != null) {
        sb.append(addPeriodWhenNeeded(abs));
      }
      return sb.toString();
    }
  }
  
  private String addPeriodWhenNeeded(String str) {
    // The check ignores trailing whitespace, but the period is appended after it. "Done " becomes
    // "Done .", while "Done. " is unchanged.
    if (str != null && !str.trim().endsWith("."))
      return str + '.';
    else
      return str;
  }

  /**
   * This method is responsible for parsing the PubMed ID and
   * searching it inside the Hashmap maintained by PubMedLSBotImpl
   * class. 
   * @param article 
   * @return 
   */
  private SearchEntry parsePMID(Element article) {
    String key =
      getTextForTag(article, "PMID",
          true, false);
    SearchEntry match = (SearchEntry) this._key_to_tr.get(key);
    if (match == null) {
      SearchLog.warn("WARNING: PubMedLSBotImpl.parsePMID(): "
        + "Found article '" + key + "' with no corresponding TextResult!");
    }
    return match;
  }

  /**
   * This method parses the following fields and returns the result
   * as an instance of <code>PubEntryImpl</code> object.
   *	1. NLM Catalogue Title (aka Publication Name)
   *	2. Volume
   *	3. Issue
   *	4. Publication Month
   *	5. Publication Year
   *	6. Publication Types
   * @param article 
   */
  private PubEntry parsePubEntry(Element article) {
    PubEntry pe = null;
    String name = parsePubName(article);
    String volume = parseVolume(article);
    String issue = parseIssue(article);
    String month = parseMonth(article);
    String year = parseYear(article);
    String type = parseType(article);

    // These are reference comparisons. A field counts as present whenever the parser returned a
    // String other than the EMPTY_STR constant itself.
    if (name != EMPTY_STR || volume != EMPTY_STR || issue != EMPTY_STR ||
        month != EMPTY_STR || year != EMPTY_STR || type != EMPTY_STR) {
      pe = new PubEntryImpl(name, volume, issue, month, year, type);
    }

    return pe;
  }

  private String parsePubName(Element article) {
    String pub = EMPTY_STR;
    pub = getTextForTag(article, "MedlineTA",
                        false,
                        false);

    return pub;
  }

  private String parseVolume(Element article) {
    // Only the first JournalIssue is used. If there is none, ji is null and getTextForTag returns
    // EMPTY_STR.
    Element ji = (Element)article.getElementsByTagName("JournalIssue").item(0);
    String volume = EMPTY_STR;
    volume = getTextForTag(ji, "Volume",
                           false,
                           false);
    return volume;
  }

  private String parseIssue(Element article) {
    Element ji = (Element)article.getElementsByTagName("JournalIssue").item(0);
    String issue = EMPTY_STR;
    issue = getTextForTag(ji, "Issue",
                          false,
                          false);

    return issue;
  }

  private String parseYear(Element article) {
    Element ji = (Element)article.getElementsByTagName("JournalIssue").item(0);
    String year = EMPTY_STR;
    year = getTextForTag(ji, "Year",
                          false,
                          false);

    if (year.equals(EMPTY_STR)) { // Then attempt to parse the MedlineDate
      String date = getTextForTag(ji, "MedlineDate",
                              false,
                              false);
      // Falls back to the MedlineDate text. For "1998 Dec-1999 Jan" the year is "1998". A date
      // without a space, such as "2000", leaves the year empty.
      if (date.length() > 1) {
        int ind = date.indexOf(" ");
        if (ind > -1)
          year = date.substring(0,ind);
      }
    }

    return year;
  }

  private String parseMonth(Element article) {
    Element ji = (Element)article.getElementsByTagName("JournalIssue").item(0);
    String month = EMPTY_STR;
    month = getTextForTag(ji, "Month",
                          false,
                          false);

    if (month.equals(EMPTY_STR)) { // Then attempt to parse the MedlineDate
      String date = getTextForTag(ji, "MedlineDate",
                              false,
                              false);
      if (date.length() > 1) {
        // ind1 is never below 0 because of the +1. For "1998 Dec-1999 Jan", ind1 is 5 and ind2 is
        // 8, giving "Dec". For "1999 Spring" there is no second space, so the month stays empty.
        int ind1 = date.indexOf(" ")+1;
        int ind2 = date.indexOf(" ", ind1);
        if (ind1 > -1 && ind2 > -1)
          month = date.substring(ind1,ind2);
      }
    }

    return month;
  }

  private String parseType(Element article) {
    NodeList typelist_nodes = article.getElementsByTagName("PublicationTypeList");
    List<String> types = new ArrayList<String>();
    String type = EMPTY_STR;

    for (int i = 0; i < typelist_nodes.getLength(); i++) {
      Element typelist_ele = (Element)typelist_nodes.item(i);
      NodeList type_nodes = typelist_ele.getElementsByTagName("PublicationType");
      for (int a_i = 0; a_i < type_nodes.getLength(); a_i++) {
        Element type_ele = (Element)type_nodes.item(a_i);
        type = ((Text)(type_ele.getFirstChild())).getData();
        if (!StringUtils.isZeroLength(type))
          types.add(type);
      }
    }

    // Publication types are joined with commas.
    return StringUtils.joinListWithChar(types, ',', null);
  }

  private String parseTitle(Element article) {
    return getTextForTag(article, "ArticleTitle",
            false,
            false);
  }

  private String parseAbstract(Element article) {
    NodeList abstract_nodes = article.getElementsByTagName("Abstract");
    String abs = EMPTY_STR;

    if (abstract_nodes != null) { // if abstract exists
      for (int i = 0; i < abstract_nodes.getLength(); i++) {
        Element ab_ele = (Element)abstract_nodes.item(i);
        // AbstractText from every Abstract element is concatenated without separators.
        abs += getTextForTag(ab_ele, "AbstractText",
                false,
                false);
      }
    }
    return abs;
  }

  /**
   * This function retrieve the Abstract text from the article and returns
   * the first 100 characters of the abstract text. If abstract is more 
   * than a 100, then end the text with "..."
   * @param article
   * @return 
   */
  private String computeSummary(Element article) {
    NodeList abstract_nodes = article.getElementsByTagName("Abstract");
    String summary = EMPTY_STR;
    if (abstract_nodes != null) { // if abstract exists
      for (int i = 0; i < abstract_nodes.getLength(); i++) {
        Element sum_ele = (Element)abstract_nodes.item(i);
        summary += getTextForTag(sum_ele, "AbstractText",
                false,
                false);
        // Reading stops once more than 100 characters are collected. For example, a 250-character
        // abstract becomes its first 100 characters plus "...", 103 in all. Exactly 100 characters
        // are returned unchanged.
        if (summary.length() > 100)
          break;
      }
      boolean add_dots = summary.length() > 100;
      if (!add_dots)
        return summary;
      StringBuilder sb = new StringBuilder();
      sb.append(summary.substring(0,100));
      sb.append("...");
      summary = sb.toString();
    }
    return summary;
  }

  private String parseAuthors(Element article) {
    NodeList authorlist_nodes = article.getElementsByTagName("AuthorList");
    List<String> authors = new ArrayList<String>();

    for (int i = 0; i < authorlist_nodes.getLength(); i++) {
      Element authorlist_ele = (Element)authorlist_nodes.item(i);
      NodeList author_nodes = authorlist_ele.getElementsByTagName("Author");
      for (int a_i = 0; a_i < author_nodes.getLength(); a_i++) {
        Element author_ele = (Element)author_nodes.item(a_i);
        String last_name = getTextForTag(author_ele, "LastName",
            false,
            false);
        String initials = getTextForTag(author_ele, "Initials",
            false,
            false);
        // For example, LastName "Smith" with Initials "J" gives "Smith J". With neither,
        // CollectiveName is used, then "Unknown".
        String name = last_name;
        if (!StringUtils.isZeroLength(initials))
          name += ' ' + initials;
        if (StringUtils.isZeroLength(name)) {
          // try collective name
          String collective_name = getTextForTag(author_ele, "CollectiveName",
            false,
            false);
          if (StringUtils.isZeroLength(collective_name))
            name = "Unknown";
          else
            name = collective_name;
        }
        authors.add(name);
      }
    }
    // Author names are joined with commas.
    return StringUtils.joinListWithChar(authors, ',', null);
  }

  private String getTextForTag(Element ele, String tag_name,
                               boolean only_one_allowed,
                               boolean flag_only_one_errors) {
    // The result is never null. It is EMPTY_STR when ele is null or has no matching descendants.
    // Several matches are concatenated with no separator.
    String text = EMPTY_STR;
    if (ele != null) {
      NodeList nodes = ele.getElementsByTagName(tag_name);
      int num_nodes = nodes.getLength();
      if (nodes != null && num_nodes > 0)  {
        if (only_one_allowed && (num_nodes > 1)) {
          if (flag_only_one_errors)
            SearchLog.warn("WARNING: PubMedLSBotImpl.getTextForTag(): " +
                "Found more than one '" + tag_name + "'!");
          num_nodes = 1;
        }
        for (int i = 0; i < num_nodes; i++) {
          Element sub_ele = (Element) nodes.item(i);
          if (sub_ele != null) {
            // Only the first child of each match is read. A non-Text first child throws
            // ClassCastException to the caller.
            Text the_goods = (Text) sub_ele.getFirstChild();
            if (the_goods != null) {
              String text_chunk = the_goods.getData();
              if (text_chunk != null)
                text += text_chunk;
            }
          }
        }
      }
    }
    return text;
  }

 /**
 * Creates the empty Document that marks an unreachable engine.
 * @return An empty Document instance, or null if the DOM parser couldn't
 * be configured.
 */
private static Document createEmptyDocument() {
    try {
      DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      return builder.newDocument();
    } catch (ParserConfigurationException e) {
      SearchLog.warn("ERROR: We couldn't configure the DOM parser!");
      e.fillInStackTrace();
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Resolves DTDs and other external entities to empty input so that
   * they are never fetched.
   */
  private class IgnoreDTDEntityResolver implements EntityResolver {
    @Override
    public InputSource resolveEntity(String publicId, String systemId)
    throws SAXException, IOException {
        // A null systemId returns null, which lets the parser use its default resolution. Every
        // other external entity resolves to empty input.
        if (systemId == null)
            return null;
        if (systemId.toLowerCase().contains("dtd"))
            return new InputSource(new StringReader(EMPTY_STR));
        return new InputSource(new StringReader(EMPTY_STR));
    }
  }
}

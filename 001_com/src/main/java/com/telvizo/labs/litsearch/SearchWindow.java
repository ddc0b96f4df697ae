/*
 * Controller contract for the search GUI. It exposes the SearchOptions, PanelModel, PanelProvider,
 * ProgressModel and MenuHost together with the current SearchResults. A search is started through
 * startSearch or run headless through searchWithNoGUI, and its running, paused, cancelled and
 * complete states can be queried. Results listeners, message listeners and formatters are
 * registered here, and settings come both as AppProperties and as a DOM Document.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.litsearch.event.CombinedListener;
import com.telvizo.labs.litsearch.event.MessageListener;
import com.telvizo.labs.litsearch.event.ResultsListener;
import com.telvizo.labs.lsiutils.Task;
import com.obbera.basic.AppProperties;

import java.awt.Cursor;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

import org.w3c.dom.Document;

/**
 * Controller for a literature database query and results GUI
 */
public interface SearchWindow {
    int findRow(String regex, int sourceColumn);

    /**
     * The returned Cursor has the same type as startSearch's busyCursor parameter.
     */
    Cursor startWaitCursor();

    void startSearch(final SearchResults results, Cursor busyCursor, boolean isBusy, String fileName, boolean isPast, String finishMessage, CombinedListener handler);

    boolean addResultsListener(ResultsListener listener);

    boolean addFormatter(ResultFormatter formatter);

    boolean addMessageListener(MessageListener listener);

    void setVisible(boolean visible);

    void runTask(final Task task);

    void setBusy(boolean busy);

    void cancel();

    boolean matchesPair(String authorId, String searchText);

    /**
     * WindowCloseHandler checks this before closing a frame and again before hiding the window.
     */
    boolean isRunning();

    SearchResults getResults();

    void resetResults();

    boolean containsTerm(String key);

    SearchOptions getSearchOptions();

    PanelModel getPanelModel();

    PanelProvider getPanelProvider();

    boolean isSearching();

    boolean saveWindowState(JFrame frame, int lastResultCount, int indexCreateTime, boolean emptied, boolean saveSize, String location);

    ImageIcon getIcon();

    ProgressModel getProgressModel();

    MenuHost getMenuHost();

    String getWindowTitle();

    void refresh();

    void clear();

    boolean isModified();

    void showHelp();

    void setMaximized(boolean enlarged);

    List getHistory();

    List getSelectedItems();

    boolean isReady();

    String getConceptLexicon();

    int getResultCount();

    String getQueryText();

    /**
     * Has the same signature as SearchOptions.searchWithNoGUI.
     */
    SearchResults searchWithNoGUI(List sourceList, List nodeList, List fields, int limitPerSource, String searchTerm, String fullText, String filepath);

    void setResults(SearchResults results);

    boolean isComplete();

    boolean isPaused();

    boolean isCancelled();

    void configureProxy();

    AppProperties getSettings();

    Document getSettingsDoc();

}

/*
 * Tracks search progress for each SearchNode, with an overall total and min/max bounds. It saves
 * and loads its state through a DOM Document, and a logger is attached from AppProperties.
 */
package com.telvizo.labs.litsearch;

import com.obbera.basic.AppProperties;

import org.w3c.dom.Document;

/**
 * Handles to the overall search status and users' source selection
 */
public interface ProgressModel {
    void attachLogger(AppProperties settings);

    boolean isRunning();

    void setNodeStatus(SearchNode activeNode, String displayMessage);

    int getNodeProgress(SearchNode query);

    int getProgressFor(SearchNode activeNode, Object definite);

    void loadState(Document historyEntry);

    boolean isDone();

    int getTotal();

    Integer getMaxValue();

    Integer getMinValue();

    void saveState(Document doc);

    int countEntries(Document dao);
}

/*
 * A single retrieved entry with bibliographic fields, a read flag and a backing PubEntry. Its
 * complete method sets the title, journal, year, XML, PubEntry and read flag in one call.
 */
package com.telvizo.labs.litsearch;

import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.Task;

/**
 * Entry retrieved from a search source such as PubMed
 */
public interface SearchEntry extends ObjectWriter {
    String formatFor(Task task, boolean lemmas);

    String getId();

    void complete(final String title, final String journal, final String year, final String xml, final PubEntry jpe, boolean readEntry);

    boolean isReady();

    String getAbstract();

    String getTitle();

    String getJournal();

    String getYear();

    String getDoi();

    void markRead();

    PubEntry getPubEntry();

    String toString();

    boolean isRead();

    String getUrl();
}

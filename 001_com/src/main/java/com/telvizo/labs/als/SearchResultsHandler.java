/*
 * Listens for removed text sources and is registered as that listener service by the app. It keeps
 * the app and the panel model of the search window passed at construction.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.litsearch.PanelModel;

class SearchResultsHandler implements com.telvizo.labs.als.events.TextSourceRemovedListener
{

    public SearchResultsHandler(AgilentLiteratureSearch agilentliteraturesearch, PanelModel panelmodel)
    {
        search = agilentliteraturesearch;
        results = panelmodel;
    }

    private PanelModel results;
    final AgilentLiteratureSearch search;
}

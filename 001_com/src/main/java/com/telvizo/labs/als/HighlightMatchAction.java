/*
 * Provides a search action that the app adds as a lookup on the panel model. The unnamed instance
 * only hands out named copies, which report their key to the services logger when performed.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.litsearch.SearchResults;

import java.awt.event.ActionEvent;

/**
 * Search action that logs its own key when performed.
 */
class HighlightMatchAction extends com.telvizo.labs.litsearch.impl.SearchAction {

    /**
     * The public instance has no name or key; lookupEntry returns named copies.
     */
    public HighlightMatchAction(AgilentLiteratureSearch agilentliteraturesearch)
    {
        super(null, null);
        search = agilentliteraturesearch;
    }

    private HighlightMatchAction(AgilentLiteratureSearch agilentliteraturesearch, String s)
    {
        super("Highlight Match", s);
        search = agilentliteraturesearch;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent)
    {
        LitSearchServices.INSTANCE.logMessage(getKey());
    }

    @Override
    public final com.telvizo.labs.litsearch.impl.SearchAction lookupEntry(String s)
    {
        // Each lookup builds a fresh action that shares the same app reference; s becomes the key
        // that actionPerformed logs.
        return new HighlightMatchAction(search, s);
    }

    @Override
    public final boolean matches(SearchResults searchresults, String s)
    {
        // True only for non-null results that are unfinished and non-empty, and for a column the
        // services know; null results return false before any call on them.
        return searchresults != null && !searchresults.isFinished() && !searchresults.isEmpty() && LitSearchServices.INSTANCE.isKnownColumn(s);
    }

    private static final long serialVersionUID = -7333541979548346426L;
    final AgilentLiteratureSearch search;
}

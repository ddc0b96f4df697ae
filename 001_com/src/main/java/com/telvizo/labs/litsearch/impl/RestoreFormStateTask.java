/*
 * Carries a snapshot of the search form's values. When run, it writes each value back into the
 * LitSearchPanel's terms, context and query areas, its check boxes, its two lexicon combo boxes
 * and its max-matches spinner, then clears the panel's busy flag.
 */
package com.telvizo.labs.litsearch.impl;

class RestoreFormStateTask implements Runnable {
    final LitSearchPanel owner;
    final String searchText;
    final String contextText;
    final String queryText;
    final boolean useContext;
    final boolean restrictSearch;
    final boolean addAliases;
    final String conceptLexicon;
    final int maxMatches;
    final String lexicon;
    RestoreFormStateTask(LitSearchPanel owner, String searchText, String contextText, String queryText, boolean useContext, boolean restrictSearch, boolean addAliases, String conceptLexicon, int maxMatches, String lexicon) {
        this.owner = owner;
        this.searchText = searchText;
        this.contextText = contextText;
        this.queryText = queryText;
        this.useContext = useContext;
        this.restrictSearch = restrictSearch;
        this.addAliases = addAliases;
        this.conceptLexicon = conceptLexicon;
        this.maxMatches = maxMatches;
        this.lexicon = lexicon;
    }
    public final void run() {
        LitSearchPanel.termsAreaOf(owner).setText(searchText);
        LitSearchPanel.contextAreaOf(owner).setText(contextText);
        LitSearchPanel.queryAreaOf(owner).setText(queryText);
        LitSearchPanel.useContextBoxOf(owner).setSelected(useContext);
        // The restrict state is set through setRestrictStateOf, not through setSelected on its box
        // as the other check boxes are.
        LitSearchPanel.setRestrictStateOf(owner, restrictSearch);
        LitSearchPanel.useAliasesBoxOf(owner).setSelected(addAliases);
        // For a non-editable JComboBox, an item that is not in its list leaves the current
        // selection unchanged; the same applies to the interaction box below.
        LitSearchPanel.conceptBoxOf(owner).setSelectedItem(conceptLexicon);
        // The spinner's setValue takes an Object, so the int is boxed first.
        LitSearchPanel.maxMatchesSpinnerOf(owner).setValue(new Integer(maxMatches));
        LitSearchPanel.interactionBoxOf(owner).setSelectedItem(lexicon);
        // Cleared last, once every control already holds its restored value.
        owner.setBusy(false);
    }
}

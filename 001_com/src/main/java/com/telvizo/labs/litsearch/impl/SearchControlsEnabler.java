/*
 * Enables or disables every input control of the LitSearchPanel query form in one pass. These are
 * the terms, context and query areas; the interaction and concept lexicon boxes with their labels;
 * the context, restrict and alias check boxes; and the max-matches spinner with its label. Each
 * MiscGUI.setComponentEnabled call passes the same flag, the same fixed "enabled when no search is
 * running" note, and a description specific to that control.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.lsiutils.gui.MiscGUI;

class SearchControlsEnabler implements Runnable {
    
    final LitSearchPanel owner;
    final boolean enabled;

    SearchControlsEnabler(LitSearchPanel owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }
    
    /**
     * The twelve calls are independent of each other, so covering a new control means adding one
     * more call with its own description.
     */
    public final void run() {
        // The three text areas come first, each with a description of what its text is used for.
        MiscGUI.setComponentEnabled(LitSearchPanel.termsAreaOf(owner), enabled, "enabled when no search is running", "search terms with which to formulate your query");
        MiscGUI.setComponentEnabled(LitSearchPanel.contextAreaOf(owner), enabled, "enabled when no search is running", "set of terms that must be present in each query");
        MiscGUI.setComponentEnabled(LitSearchPanel.queryAreaOf(owner), enabled, "enabled when no search is running", "actual complete query terms for searching");
        // The interaction box and its label get identical texts. The concept pair and the
        // max-matches pair below follow the same pattern.
        MiscGUI.setComponentEnabled(LitSearchPanel.interactionBoxOf(owner), enabled, "enabled when no search is running", "option to limit association extraction");
        MiscGUI.setComponentEnabled(LitSearchPanel.interactionLabelOf(owner), enabled, "enabled when no search is running", "option to limit association extraction");
        // The three check boxes are described as questions about what gets added to, or restricts,
        // the queries.
        MiscGUI.setComponentEnabled(LitSearchPanel.useContextBoxOf(owner), enabled, "enabled when no search is running", "should the Context terms you've entered be added to your queries?");
        MiscGUI.setComponentEnabled(LitSearchPanel.restrictBoxOf(owner), enabled, "enabled when no search is running", "should the chosen Concept Lexicion term be used to restrict search matches?");
        MiscGUI.setComponentEnabled(LitSearchPanel.useAliasesBoxOf(owner), enabled, "enabled when no search is running", "should aliases for your Terms be added to your queries?");
        MiscGUI.setComponentEnabled(LitSearchPanel.conceptLabelOf(owner), enabled, "enabled when no search is running", "the concept lexicon (e.g., organism, compound) of interest for determining query aliases and article analysis");
        MiscGUI.setComponentEnabled(LitSearchPanel.conceptBoxOf(owner), enabled, "enabled when no search is running", "the concept lexicon (e.g., organism, compound) of interest for determining query aliases and article analysis");
        MiscGUI.setComponentEnabled(LitSearchPanel.maxMatchesSpinnerOf(owner), enabled, "enabled when no search is running", "the maximun number of matches returned by each search engine for each query");
        MiscGUI.setComponentEnabled(LitSearchPanel.maxMatchesLabelOf(owner), enabled, "enabled when no search is running", "the maximun number of matches returned by each search engine for each query");
    }
}

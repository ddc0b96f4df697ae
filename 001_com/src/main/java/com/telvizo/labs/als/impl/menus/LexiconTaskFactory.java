package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.tasks.NetworkCreationTask;
import com.telvizo.labs.lsiutils.ConceptLexiconManager;

import java.util.List;
import java.util.Map;

import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * A TaskFactory that creates a network from the currently used lexicon.
 *
 */
public class LexiconTaskFactory implements TaskFactory {

    final AgilentLiteratureSearch search;
    private final Network lexicon;
    private final String conceptLexiconName;

    /**
     * Constructs a new LexiconTaskFactory.
     *
     * @param aSearch the search lifecycle.
     * @param aConceptLexicon the concept Lexicon to create a network for.
     * @param aConceptLexiconName the name of this concept lexicon.
     */
    public LexiconTaskFactory(AgilentLiteratureSearch aSearch, Network aConceptLexicon, String aConceptLexiconName) {
        search = aSearch;
        lexicon = aConceptLexicon;
        conceptLexiconName = aConceptLexiconName;
    }

    @Override
    public final TaskIterator createTaskIterator() {
        // The lexicon name is read from the manager when the task is created. It is separate from
        // the conceptLexiconName given to the constructor, and the task receives both.
        String name = ConceptLexiconManager.INSTANCE.getConceptLexiconName();
        // The selection is captured at click time, not at construction.
        List terms = search.getLitsearcher().getSelectedItems();
        Map nodeMap = search.getCyNodeMap();
        return new TaskIterator(new NetworkCreationTask(lexicon, nodeMap, terms, name, conceptLexiconName, search));
    }

    @Override
    public final boolean isReady() {
        // Always ready. Unlike the other factories here, it does not check that the app is active.
        return true;
    }
}

package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.SelectionUtil;
import com.telvizo.labs.als.impl.tasks.SentenceSearchTask;

import java.awt.Component;
import java.awt.Point;

import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskIterator;

/**
 * Shows sentences currently used by the network.
 */
public class ShowAllSentencesTaskFactory implements TaskFactory {

    private AgilentLiteratureSearch search;
    private Component component;
    private Point location;

    /**
     * Creates an object to show all sentences that are part of a network.
     *
     * @param aSearch the search lifecycle.
     */
    public ShowAllSentencesTaskFactory(AgilentLiteratureSearch aSearch) {
        search = aSearch;
        component = null;
        location = null;
    }

    @Override
    public final TaskIterator createTaskIterator() {
        // Passing null instead of a node or edge is what separates this factory from the node and
        // edge versions. isReady passes the same null to hasSourceInfo.
        return new TaskIterator(new SentenceSearchTask(null, component, location));
    }

    @Override
    public final boolean isReady() {
        boolean hasSource = SelectionUtil.hasSourceInfo(null);
        return LitSearchServices.INSTANCE.isPluginActive(search) && hasSource;
    }
}

/*
 * Shows the engine selection frame, building it on first use from the search options' fields,
 * fetched with false.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowWindowAction extends AbstractAction {
    private static final long serialVersionUID = 2059856971867851479L;
    final ResultsFileChooser owner;

    ShowWindowAction(ResultsFileChooser owner) {
        super();
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ae) {
        // The first call only builds and stores the frame; later calls reuse it and make it
        // visible.
        if (ResultsFileChooser.engineSelectionFrameOf(owner) != null)
            ResultsFileChooser.engineSelectionFrameOf(owner).setVisible(true);
        else
            ResultsFileChooser.setEngineSelectionFrame(owner, new EngineSelectionFrame(ResultsFileChooser.searcherOf(owner).getSearchOptions().getFields(false), (LitSearchPanel) ResultsFileChooser.searcherOf(owner)));
    }
}

package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.SearchNode;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

/**
 * A click or the space bar on the engine list switches the selected engine on or off.
 */
class EngineListInputHandler extends MouseAdapter implements KeyListener {

    final EngineSelectionFrame owner;

    EngineListInputHandler(EngineSelectionFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
        toggleSelected();
    }

    public final void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_SPACE)
            toggleSelected();
    }

    public final void keyReleased(KeyEvent e) {
    }

    public final void keyTyped(KeyEvent e) {
    }

    private void toggleSelected() {
        JList list = EngineSelectionFrame.getEngineListOf(owner);
        SearchNode node = (SearchNode) list.getSelectedValue();
        // The renderer disables the list while a search runs or is paused.
        if (node == null || !list.isEnabled())
            return;
        node.setEnabled(!node.isEnabled());
        list.repaint();
        // Fetch is enabled only while at least one engine is.
        EngineSelectionFrame.getSearchPanelOf(owner).updateClearButton();
    }
}

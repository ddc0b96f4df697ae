/*
 * Renders each SearchNode in a list as a check box that shows the node's query text and is ticked
 * by the node's own isEnabled flag. One renderer instance is reused for every cell. Each render
 * also greys out the check box and the list itself while the search panel is running or pausing.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import com.telvizo.labs.litsearch.SearchNode;

class EnabledCheckBoxRenderer
    extends JCheckBox
    implements ListCellRenderer {

  private static final long serialVersionUID = 8518151445155754280L;
  final EngineSelectionFrame owner;

  public EnabledCheckBoxRenderer(EngineSelectionFrame owner) {
    super();
    this.owner = owner;
    // Made opaque so that the selection or list background chosen for each cell is actually
    // painted.
    setOpaque(true);
  }

  @Override
  public final Component getListCellRendererComponent(
      JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus) {

    boolean enabled =
        !EngineSelectionFrame.getSearchPanelOf(owner).isRunning()
            && !EngineSelectionFrame.getSearchPanelOf(owner).isPauseInProgress();
    setEnabled(enabled);

    // The inequality check means the list is changed and repainted only when its state differs.
    // Without it, every render pass would request another repaint.
    if (list.isEnabled() != enabled) {
      list.setEnabled(enabled);
      list.repaint();
    }

    // The value must be a SearchNode; any other list element throws ClassCastException here.
    final SearchNode queryNode = (SearchNode) value;
    setText(queryNode.getQuery());
    setBackground(isSelected ? list.getSelectionBackground()
        : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground()
        : list.getForeground());
    setFont(list.getFont());
    setSelected(queryNode.isEnabled());
    return this;
  }
}

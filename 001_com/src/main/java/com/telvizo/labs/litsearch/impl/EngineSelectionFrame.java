/*
 * Shows the list of search-engine configurations in a single-selection JList inside a frame titled
 * after the search panel's window title. The constructor registers the frame for toggle and flag
 * events on the panel's search options. Both handlers only repaint the list, so the renderer
 * redraws every row with the current option state. Cell rendering and mouse and key input go to
 * helper objects built with the frame itself, and the static accessors expose its panel and list
 * to code in this package.
 */
package com.telvizo.labs.litsearch.impl;

import com.obbera.gui.ComponentRegistry;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class EngineSelectionFrame extends JFrame implements com.telvizo.labs.litsearch.event.ToggleListener,
		com.telvizo.labs.litsearch.event.FlagListener
{
	private static final long serialVersionUID = 1310722615370728076L;
	private JList engineList;
	private LitSearchPanel searchPanel;

	public EngineSelectionFrame(List engineConfigList, LitSearchPanel searchPanel)
	{
		this.searchPanel = searchPanel;

		// The list model is a snapshot array, so later changes to engineConfigList do not show up
		// in the JList.
		Object[] searchEngineDescriptors = engineConfigList.toArray();
		engineList = new JList(searchEngineDescriptors);

		this.searchPanel.getSearchOptions().addToggleListener(this);
		this.searchPanel.getSearchOptions().addFlagListener(this);

		EnabledCheckBoxRenderer listRenderer = new EnabledCheckBoxRenderer(this);

		engineList.setCellRenderer(listRenderer);
		engineList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		EngineListInputHandler inputHandler =
			new EngineListInputHandler(this);

		engineList.addMouseListener(inputHandler);
		engineList.addKeyListener(inputHandler);

		Container content = getContentPane();
		content.setLayout(new BorderLayout());
		content.add(new JScrollPane(engineList), BorderLayout.CENTER);
		setTitle(this.searchPanel.getWindowTitle() + " Engine Selection");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// The icon is optional, and with no panel icon the frame keeps the default window icon.
		if (searchPanel.getIcon() != null)
			setIconImage(searchPanel.getIcon().getImage());

		pack();
		setVisible(true);

		// center this frame over the search panel's window
		ComponentRegistry.centerComponent(SwingUtilities.windowForComponent(searchPanel), this);
	}

	public final void onToggle(boolean selected)
	{
		engineList.repaint();
	}

	public final void onFlagChanged(boolean enabled)
	{
		engineList.repaint();
	}

	static final LitSearchPanel getSearchPanelOf(EngineSelectionFrame frame)
	{
		return frame.searchPanel;
	}

	static final JList getEngineListOf(EngineSelectionFrame frame)
	{
		return frame.engineList;
	}

}

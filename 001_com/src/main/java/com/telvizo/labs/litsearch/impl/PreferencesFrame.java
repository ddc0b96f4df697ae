/*
 * Builds a preferences window with a single tab whose panel and action listener come from the
 * controller's panel provider. OK runs the provider's listener and then closes the frame. Apply
 * runs the listener alone, and Cancel only closes. Closing goes through a dispatched
 * window-closing event, so the frame's close handling decides what happens. The title extends the
 * controller's window title, and the controller's icon is used when it has one.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.PanelProvider;
import com.telvizo.labs.litsearch.SearchMarker;
import com.telvizo.labs.litsearch.SearchWindow;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PreferencesFrame extends JFrame implements SearchMarker {
	private static final long serialVersionUID = 6116367177409798041L;
	private SearchWindow controller;
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");
	private JButton applyButton = new JButton("Apply");

	public PreferencesFrame(SearchWindow c) {
		controller = c;
		cancelButton.addActionListener(new CloseListener(this));

		okButton.setFocusPainted(false);
		cancelButton.setFocusPainted(false);
		applyButton.setFocusPainted(false);

		// Add all the tabs
		JTabbedPane tabbedPane = new JTabbedPane();
		PanelProvider p = c.getPanelProvider();
		// getActionListener is called once for OK and once for Apply, so whether the two buttons
		// share one listener object depends on the provider.
		okButton.addActionListener(new ActionThenCloseListener(this, p.getActionListener()));
		applyButton.addActionListener((p.getActionListener()));
		tabbedPane.addTab("Internet", null, p.getPanel(), "Internet Options");

		if (c.getIcon() != null) {
			setIconImage(c.getIcon().getImage());
		}
		setTitle(controller.getWindowTitle() + " Preferences");
		getContentPane().add(tabbedPane);
		// The content pane lays out with BorderLayout by default, so the tabs fill the center and
		// the button bar sits along the bottom edge.
		getContentPane().add(createButtonBar(), "South");
		// pack sizes the frame to the preferred sizes of the tabs and button bar; the frame is not
		// made visible here.
		pack();
	}

	/**
	 * Glue on both sides centers the buttons; OK and Cancel sit side by side, and a 5-pixel strut
	 * separates Apply.
	 */
	private JComponent createButtonBar() {
		Box bar = Box.createHorizontalBox();
		bar.add(Box.createHorizontalGlue());
		bar.add(Box.createHorizontalStrut(5));
		bar.add(okButton);
		bar.add(cancelButton);
		bar.add(Box.createHorizontalStrut(5));
		bar.add(applyButton);

		bar.add(Box.createHorizontalGlue());
		return bar;
	}

}

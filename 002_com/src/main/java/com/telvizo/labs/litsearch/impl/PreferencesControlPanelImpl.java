/*
 * Builds a preferences window with one Internet tab, filled from the searcher's
 * InternetPreferencesPanel, above a centered row of OK, Cancel and Apply buttons. Apply runs the
 * panel's apply action, OK runs it and then closes the frame, and Cancel only closes it. Closing
 * is done by dispatching a WINDOW_CLOSING event, so the frame's own close handling decides what
 * happens next.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.InternetPreferencesPanel;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.litsearch.PreferencesControlPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

public class PreferencesControlPanelImpl extends JFrame implements
		PreferencesControlPanel {

	private static final long serialVersionUID = 6116367177409798041L;
	private LitSearch _searcher;
	private JButton _ok_butt = new JButton("OK");
	private JButton _cancel_butt = new JButton("Cancel");
	private JButton _apply_butt = new JButton("Apply");

	public PreferencesControlPanelImpl(LitSearch ls) {
		_searcher = ls;
		_cancel_butt.addActionListener(new CancelButtonAction());
		_ok_butt.setFocusPainted(false);
		_cancel_butt.setFocusPainted(false);
		_apply_butt.setFocusPainted(false);
		JTabbedPane tabbedPane = new JTabbedPane();
		InternetPreferencesPanel ip_panel = _searcher.getIPPanel();
		// OK wraps the panel's apply action so that settings are applied before the window closes.
		_ok_butt.addActionListener(new OKWrapperAction(ip_panel
				.getApplyAction()));
		_apply_butt.addActionListener(ip_panel.getApplyAction());
		tabbedPane.addTab("Internet", null, ip_panel.buildIPPanel(),
				"Internet Options");
		// The frame keeps its default icon when the searcher supplies none.
		if (ls.getIcon() != null)
			setIconImage(ls.getIcon().getImage());
		setTitle(_searcher.getToolName() + " Preferences");
		getContentPane().add(tabbedPane);
		getContentPane().add(buildButtonPanel(), BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Glue on both ends centers the buttons; the 5-pixel struts keep OK off the left glue and set
	 * Apply apart from Cancel.
	 */
	private JComponent buildButtonPanel() {
		Box butt_box = Box.createHorizontalBox();
		butt_box.add(Box.createHorizontalGlue());
		butt_box.add(Box.createHorizontalStrut(5));
		butt_box.add(_ok_butt);
		butt_box.add(_cancel_butt);
		butt_box.add(Box.createHorizontalStrut(5));
		butt_box.add(_apply_butt);
		butt_box.add(Box.createHorizontalGlue());
		return butt_box;
	}

	private class CancelButtonAction implements ActionListener {
		/**
		 * Posting a closing event, rather than calling dispose, lets any window listeners and the
		 * default close operation run.
		 */
		public void actionPerformed(ActionEvent e) {
			WindowEvent we = new WindowEvent(
					PreferencesControlPanelImpl.this,
					WindowEvent.WINDOW_CLOSING);
			PreferencesControlPanelImpl.this.dispatchEvent(we);
		}
	}

	private class OKWrapperAction implements ActionListener {
		private ActionListener _wrapped;

		public OKWrapperAction(ActionListener wrapped) {
			_wrapped = wrapped;
		}

		public void actionPerformed(ActionEvent e) {
			// The apply step runs first, so if it throws, no closing event is sent and the window
			// stays open.
			_wrapped.actionPerformed(e);
			WindowEvent we = new WindowEvent(
					PreferencesControlPanelImpl.this,
					WindowEvent.WINDOW_CLOSING);
			PreferencesControlPanelImpl.this.dispatchEvent(we);
		}
	}
}

package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.StringUtil;
import com.obbera.osdep.windows.Win32InvokeFileApp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AcceptAgreementDialog extends JDialog {

    private static final long serialVersionUID = -5560524342754646733L;

	private static final Color LEGAL_BACKGROUND_COLOR = new Color(255,255,225);

	/**
	 * Static, so it is shared by every dialog. Only the checkbox listener writes it and nothing
	 * here clears it, so it holds the last value any dialog's checkbox set.
	 */
	private static boolean _never_again;		// The static "Don't show this dialog again:" flag.

	private JButton _yes_butt;
	private JButton _no_butt;

	// 0 means accepted, 1 means declined.
	private int _result = 1;

	private JCheckBox _dont_show_again;

	/**
	 * Pops up the legal agreement dialog, returning true if the user clicked the given
	 * 'opt_accept_button_name' button and false if the user clicked the given
	 * 'opt_decline_button_name' button.
	 *
	 * @param title The title of the dialog.
	 * @param message The body of the message in HTML.
	 * @param accept_msg If non-empty, then the message that precedes the accept button.
	 * @param never_show_url If non-empty, then a flag file; if it exists, the dialog is not
	 *   shown and true is returned.
	 * @param opt_accept_button_name The text of the 'accept' button (defaults to 'Yes').
	 * @param opt_decline_button_name The text of the 'decline' button (defaults to 'No').
	 * @param opt_max_size If not null, then the maximum size of the dialog.
	 */
	public static boolean userAccepts(Frame parent, String title, String message, String accept_msg,
									  String never_show_url, String opt_accept_button_name,
									  String opt_decline_button_name, Dimension opt_max_size) {

		// An existing flag file means acceptance was recorded earlier, so the dialog is skipped
		// and the answer is yes.
		if (impliedAcceptance(never_show_url)) {
			return true;
		}
		boolean show_checkbox = !StringUtil.isNullOrEmpty(never_show_url);

		// Built before the dialog is shown; it is only touched after an accepted answer with the
		// flag set.
		File is_it_there = new File(LSIURLUtils.localStringURLToFile(never_show_url));

		AcceptAgreementDialog dialog = new AcceptAgreementDialog(parent, title, message, accept_msg,
																 opt_accept_button_name, opt_decline_button_name,
																 show_checkbox);

        // Pack first so getPreferredSize reflects the laid-out content. Then each side is clamped
        // on its own: preferred 800x600 with max 640x480 gives 640x480, and with max 1000x300
        // gives 800x300.
        dialog.pack();
        Dimension d_size = dialog.getPreferredSize();
        int width = d_size.width;
        int height = d_size.height;
        if (opt_max_size != null) {
            width = Math.min(width, opt_max_size.width);
            height = Math.min(height, opt_max_size.height);
        }

        dialog.setSize(width, height);
        dialog.setLocationRelativeTo(parent);
        // THIS METHOD SHOWS THE MODAL DIALOG AND DOES NOT RETURN UNTIL THE DIALOG IS CLOSED!
        dialog.setVisible(true);

        // Closing the window without a button leaves _result at its initial 1, so that counts as
        // declined.
        boolean ok = (dialog.getResult() == 0);
		// Creating the flag file makes later impliedAcceptance calls return true. A failure is
		// only logged; the acceptance is still returned.
		if (ok & _never_again) {
			try {
				is_it_there.createNewFile();
			} catch (IOException ioe) {
				System.err.println("AcceptAgreementDialog.userAccepts: got an error attempting to create the file '" +
									is_it_there.getName() + "'. Error: " + ioe.getMessage());
			}
		}

		return ok;
    }

	/**
	 * Returns true if neverShowURL is not null (and not empty) and that file exists;
	 * returns false otherwise.
	 *
	 * @param neverShowURL
	 * @return true if neverShowURL is not null (and not empty) and that file exists;
	 * false otherwise
	 */
	public static boolean impliedAcceptance(String neverShowURL) {
		// A null or empty URL never implies acceptance.
		boolean showCheckbox = !StringUtil.isNullOrEmpty(neverShowURL);
		if (showCheckbox) {
			File isItThere = new File(LSIURLUtils.localStringURLToFile(neverShowURL));
			return isItThere.exists();
		}
		return false;
	}

    private AcceptAgreementDialog(Frame parent, String title, String msg, String accept_msg,
                                  String opt_accept_button_name, String opt_decline_button_name,
                                  boolean include_dont_show_again_checkbox) {

        // Modal, so setVisible in userAccepts blocks until a button disposes the dialog or it is
        // closed.
        super(parent, title, true);
        Container content_pane = getContentPane();
        content_pane.setLayout(new BorderLayout());

		JEditorPane agree_pane = new JEditorPane("text/html","");
		agree_pane.addHyperlinkListener(new LSHyperlinkListener());
		agree_pane.setBackground(LEGAL_BACKGROUND_COLOR);
		agree_pane.setEditable(false);
		agree_pane.setText(msg);
		/* The following line appears arcane, but a scroll pane's initial "scroll to top" position
		 * doesn't work in conjunction with a document that's inside an editor pane. (It works
		 * with a document inside a text area, but in the case of an editor pane, if you don't
		 * do the following, the initial scroll position is to the last line of text, rather than
		 * the first, which is way weird.) We do this here *after* we've set it's text AND before
		 * we've created the scroll pane, and that seems to do the trick.
		 */
		agree_pane.setCaretPosition(0);
		JScrollPane results_scroller = new JScrollPane(agree_pane,
													  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
													  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		content_pane.add(results_scroller, BorderLayout.CENTER);

        JLabel accept_label = null;
        // Without a label, glue on both sides of the buttons centers them.
        if (StringUtil.hasChars(accept_msg)) {
            accept_label = new JLabel(accept_msg);
        }

        // Null or empty button names fall back to Yes and No.
        if (StringUtil.isNullOrEmpty(opt_accept_button_name)) {
            opt_accept_button_name = "Yes";
        }
        _yes_butt = new JButton(opt_accept_button_name);
        _yes_butt.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// dispose ends the blocking setVisible call in userAccepts, which then
							// reads _result.
							_result = 0;
							AcceptAgreementDialog.this.dispose();
						}
					});
        if (StringUtil.isNullOrEmpty(opt_decline_button_name)) {
            opt_decline_button_name = "No";
        }
        _no_butt = new JButton(opt_decline_button_name);
        _no_butt.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							_result = 1;
							AcceptAgreementDialog.this.dispose();
						}
					});

        Box agree_box = Box.createHorizontalBox();
		if (accept_label != null) {
			agree_box.add(accept_label);
			agree_box.add(Box.createHorizontalStrut(5));
        } else {
            agree_box.add(Box.createHorizontalGlue());
        }
        agree_box.add(_yes_butt);
        agree_box.add(Box.createHorizontalStrut(5));
        agree_box.add(_no_butt);
        agree_box.add(Box.createHorizontalGlue());

		// The checkbox is only offered when a flag-file URL was given to record the choice.
		if (include_dont_show_again_checkbox){
			Box again_box = Box.createHorizontalBox();
			again_box.add(new JLabel("Don't show this dialog again:"));
			again_box.add(Box.createHorizontalStrut(3));
			_dont_show_again = new JCheckBox();
			_dont_show_again.addActionListener(new ShowAgainAction());
			again_box.add(_dont_show_again);
			again_box.add(Box.createHorizontalGlue());

			Box vert_box = Box.createVerticalBox();
			vert_box.add(agree_box);
			vert_box.add(again_box);

			content_pane.add(vert_box, BorderLayout.SOUTH);
		} else {
			content_pane.add(agree_box, BorderLayout.SOUTH);
		}

    }

	public int getResult() {
        return _result;
    }

	private class ShowAgainAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Runs on every toggle, so unchecking clears the static flag again.
			_never_again = _dont_show_again.isSelected();
		}

	}

	private class LSHyperlinkListener implements HyperlinkListener {

		public void hyperlinkUpdate(HyperlinkEvent e) {
			// Only a click opens the link; hover enter and exit events are ignored. The URL string
			// is handed to the file-type launcher.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				URL url = e.getURL();
				Win32InvokeFileApp.invokeAppBasedOnFileType(url.toString());
			}
		}

	}

}

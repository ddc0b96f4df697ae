package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.osdep.windows.Win32InvokeFileApp;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Window that shows the Logger's text as HTML. Window changes in set and dispose run on the event
 * thread through invokeLater.
 */
public class LogFrame {

	private JFrame _logf;
	private Logger _logger;
	private JEditorPane _jep;
	private String _title;
	private Image _icon;

	/**
	 * Mutable despite the constant-style name; these cap the window size, and the setters return
	 * the previous value.
	 */
	private int MAX_LOG_WIDTH = 700;

	private int MAX_LOG_HEIGHT = 700;

	/**
	 * Creates a LogFrame, using the given 'logger' to fetch its contents.
	 *
	 * If 'butt' is non-null then the LogFrame's content will be updated
	 * and the window will pop up when the button 'butt' is pressed.
	 *
	 * @param logger The source of the log contents. May be null.
	 * @param butt A button that when pressed brings up the log window. May be null.
	 * @param title The title for the window.
	 * @param icon The window icon. May be null.
	 */
	public LogFrame(Logger logger, AbstractButton butt, String title, Image icon) {
		if ((butt != null) && (logger == null)) {
			GeneralUtils.log("Warning: 'logger' should be non-null when a non-null button is given.");
		}

		// Every button press pulls fresh content from the logger and shows the window.
		if (butt != null) {
			butt.addActionListener(new LogAction());
		}

		_title = title;
		_logger = logger;
		_icon = icon;

		// Build the (hidden) window right away.
		recreateLogFrame();
	}

	public void dispose() {
		// Deferred to the event thread. Afterwards _logf is null and the next set() builds a new
		// window.
		SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (_logf != null) {
						_logf.dispose();
					}
					_logf = null;
				}
			});
	}

	public void updateIfVisible() {
		if (_logger == null) {
			updateIfVisible("");
		} else {
			updateIfVisible(_logger.getLog());
		}
	}

	/**
	 * If there exists a corresponding window and that window is visible, then it gets refreshed.
	 *
	 * @param content
	 */
	public void updateIfVisible(String content) {
		// Hidden or disposed windows are not refreshed; only set() shows the window.
		if ((_logf != null) && _logf.isVisible()) {
			set(content);
		} else {
			return;
		}
	}

	/**
	 * Pulls information out of the Logger (or uses empty content if there is none)
	 * and shows it in the window.
	 */
	public void set() {
		if (_logger == null) {
			set("");
		} else {
			set(_logger.getLog());
		}
	}

	public void set(String content) {

		// Null content is shown as empty text.
		final String f_content = (content == null) ? "" : content;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				// Reached after dispose(): the window is rebuilt, filled, sized and shown.
				if (_logf == null) {
					recreateLogFrame();
					_jep.setText(f_content);
					// Caret at 0 keeps the scroll view at the top of the text rather than the end.
					_jep.setCaretPosition(0);
					_logf.pack();
					MiscGUI.configureComponent(_logf, null, null, null);
					// Sizes come from the packed preferred size, capped by the maximums. For
					// example, preferred 900x400 with the default 700 caps gives 700x400.
					int width = Math.min(MAX_LOG_WIDTH, _logf.getPreferredSize().width);
					int height = Math.min(MAX_LOG_HEIGHT, _logf.getPreferredSize().height);
					_logf.setSize(width, height);
					_logf.setVisible(true);

				} else {
					// Swapping in a fresh document drops the previous content before the new text
					// is set.
					_jep.setDocument(_jep.getEditorKit().createDefaultDocument());
					_jep.setText(f_content);
					_jep.setCaretPosition(0);

					// configureComponent is only applied when the window is not already showing.
					if (!_logf.isVisible()) {
						MiscGUI.configureComponent(_logf, null, null, null);
					}
					int width = Math.min(MAX_LOG_WIDTH, _logf.getPreferredSize().width);
					int height = Math.min(MAX_LOG_HEIGHT, _logf.getPreferredSize().height);
					_logf.setSize(width, height);
					_logf.setVisible(true);
				}
			}
		});
	}

	/**
	 * Returns the old value.
	 *
	 * @param width
	 * @return the previous maximum width
	 */
	public int setMaxWidth(int width) {
		int ret_val = MAX_LOG_WIDTH;
		MAX_LOG_WIDTH = width;
		return ret_val;
	}

	/**
	 * Returns the old value.
	 *
	 * @param height
	 * @return the previous maximum height
	 */
	public int setMaxHeight(int height) {
		int ret_val = MAX_LOG_HEIGHT;
		MAX_LOG_HEIGHT = height;
		return ret_val;
	}

	/**
	 * Builds a new log window, disposing of any previous one.
	 */
	private void recreateLogFrame() {
		if (_logf != null) {
			_logf.dispose();
		}

		_logf = new JFrame(_title);
		if (_icon != null) {
			_logf.setIconImage(_icon);
		}
		// Closing only hides the frame, so set() can show the same frame again.
		_logf.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

		Container content_pane = _logf.getContentPane();
		content_pane.setLayout(new BorderLayout());
		_jep = new JEditorPane("text/html","");
		_jep.setEditable(false);
		_jep.addHyperlinkListener(new LogHyperlinkListener());
		JScrollPane scroll_pane = new JScrollPane(_jep,
												  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
												  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		content_pane.add(scroll_pane, BorderLayout.CENTER);
	}

    private class LogAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			LogFrame.this.set();
		}
	}

	private class LogHyperlinkListener implements HyperlinkListener {

		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				URL url = e.getURL();
				Win32InvokeFileApp.invokeAppBasedOnFileType(url.toString());
			}
		}

	}

}

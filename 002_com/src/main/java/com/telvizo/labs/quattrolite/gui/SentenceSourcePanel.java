/*
 * Shows a window that lists sentences, grouped by text source, as an HTML ordered list. Each item
 * links to its source key and shows publication details. A static WindowManager keyed by id lets
 * displaySentenceSourcePanel reuse an open window for the same non-null id, and closing the window
 * unregisters it. fillInPanel rebuilds the HTML and the _sentences list in the same order, so a
 * list item's position maps back to its sentence text. Left clicks open an item's link in a
 * browser, and the popup menu's delete removes the sentence from the TextSourceInfo, redraws the
 * panel and notifies SSPModifiedListeners. The Save button writes the pane's HTML to a chosen file
 * on a background thread.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.event.SSPModifiedListener;
import com.telvizo.labs.quattrolite.util.TextSourceInfo;
import com.obbera.basic.ListenerStore;
import com.obbera.basic.StringUtils;
import com.obbera.gui.Dialogs;
import com.obbera.gui.WindowManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTML;

/** An object of this class is a frame containing a panel that can
 * display a list of sentences and their sources.
 */
public class SentenceSourcePanel extends JFrame {
	private static final long serialVersionUID = -9003712307548332071L;
	/**
	 * Lower bound on width, used both by getMaxSize and when positioning with configureComponent.
	 */
	private static final int MIN_WIDTH = 450;
	
	/**
	 * Shared by every panel; maps each panel's id to its window so a later display call can find
	 * it.
	 */
	private static WindowManager _manager = new WindowManager();
	
	/**
	 * Key in _manager; with a null id, displaySentenceSourcePanel builds a new window every time.
	 */
	private Object _id;
	private JEditorPane _editor_pane;
	private JScrollPane _scroll_pane;
	private JButton _save_butt;
	/**
	 * Starts at the data directory under the home location and is replaced by the parent directory
	 * of each accepted save target.
	 */
	private String _save_directory; // Where the user last saved a file to.
	/**
	 * Holds the unfiltered sentence text in the same order as the LI elements, which getSentence
	 * relies on when mapping a clicked item back to its text.
	 */
	private List<String> _sentences = new ArrayList<String>();
	/**
	 * Assigned only by the constructor that takes a TextSourceInfo; DeleteAction removes sentences
	 * from it.
	 */
	private TextSourceInfo _tsi;
	
	/**
	 * Created lazily on the first addSSPModifiedListener call, so it stays null while no listener
	 * was ever added.
	 */
	private transient ListenerStore _sentence_deleted_listener_store;
	
	/**
	 * Chains to the layout constructor first, then fills, sizes and shows the window before
	 * attaching the listener that unregisters it on close.
	 */
	protected SentenceSourcePanel(Object id, TextSourceInfo tsi,
	    Component parent, Point desired_loc, Image icon, String title) {
		this(id, title);
		_tsi = tsi;
		setIconImage(icon);
		setSentences(tsi, parent, desired_loc);
		addWindowListener(new WindowListener());
	}
	
	/**
	 * Builds the scroll pane and a header row with a centred title and a Save button, then
	 * registers the frame with _manager under id, even when id is null.
	 */
	protected SentenceSourcePanel(Object id, String title) {
		super(title);
		_save_directory = LSIURLUtils.localStringURLToFile(MiscUtils.getHome().toString() + "data/");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		_id = id;
		JPanel main_panel = new JPanel();
		main_panel.setLayout(new BorderLayout());
		JComponent text_component = getTextComponent();
		_scroll_pane =
		    new JScrollPane(text_component, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		main_panel.add(_scroll_pane, BorderLayout.CENTER);
		Box header_box = Box.createHorizontalBox();
		header_box.add(Box.createHorizontalGlue());
		if (title != null) {
			header_box.add(new JLabel(title, SwingConstants.CENTER));
		}
		header_box.add(Box.createHorizontalGlue());
		_save_butt = new JButton("Save");
		_save_butt.setFocusPainted(false);
		_save_butt.addActionListener(new SaveAction(title));
		_save_butt.setToolTipText("saves the contents of this panel to a file");
		// Stays disabled until setSentences has filled the panel.
		_save_butt.setEnabled(false);
		header_box.add(_save_butt);
		main_panel.add(header_box, BorderLayout.NORTH);
		getContentPane().add(main_panel);
		_manager.addWindow(_id, this);
	}
	
	private JComponent getTextComponent() {
		// The HTML content type makes the pane parse the list markup into OL, LI and A elements,
		// which the mouse listener walks to find the clicked item.
		_editor_pane = new JEditorPane("text/html", "");
		_editor_pane.addMouseListener(new SSPMouseListener());
		_editor_pane.setEditable(false);
		return _editor_pane;
	}
	
	/**
	 * An existing window is used only when id is non-null and registered. It is repositioned and
	 * brought to front, but its contents are not refilled from tsi, and icon and title are not
	 * applied.
	 */
	public static SentenceSourcePanel displaySentenceSourcePanel(Object id,
	    TextSourceInfo tsi, Component parent, Point desired_loc, Image icon, String title) {
		SentenceSourcePanel sp = (SentenceSourcePanel) _manager.findWindow(id);
		if (sp == null || id == null) {
			sp = new SentenceSourcePanel(id, tsi, parent, desired_loc, icon, title);
		} else { // Reuse a previously constructed window.
			MiscGUI.configureComponent(sp, parent, desired_loc, new Dimension(MIN_WIDTH,
			    sp.getHeight()));
			sp.setVisible(true);
			sp.toFront();
		}
		return sp;
	}
	
	/**
	 * Order matters: fill the HTML, pack to get an initial size, limit the pane to the space left
	 * on screen, then size the frame from the wrapped preferred size and enable saving.
	 */
	public void setSentences(TextSourceInfo tsi, Component parent, Point desired_loc) {
		fillInPanel(tsi);
		pack();
		// Since we use word wrapping, we need to change the max size limits of
		// the text component to trigger it.
		Dimension max_size = getMaxSize(_editor_pane, parent, desired_loc, new Dimension(
		    MIN_WIDTH, 100));
		// Giving the pane a fixed width makes the HTML view wrap its lines to it, so the following
		// getPreferredSize reflects the wrapped height.
		_editor_pane.setSize(max_size);
		setSize(getPreferredSize());
		MiscGUI.configureComponent(this, parent, desired_loc, new Dimension(MIN_WIDTH, getHeight()));
		_save_butt.setEnabled(true);
		setVisible(true);
	}
	
	/**
	 * Clears _sentences, then adds one LI per sentence of every source, each wrapped in an A whose
	 * href is the source key. For example, two sources with 2 and 1 sentences give 3 LI elements
	 * and 3 entries in _sentences.
	 */
	private void fillInPanel(TextSourceInfo tsi) {
		StringBuilder sb = new StringBuilder();
		_sentences.clear();
		// A null or empty tsi leaves sb empty, which selects the placeholder text below.
		if (tsi == null || tsi.isEmpty()) { /* Do nothing. */
		} else {
			Iterator it = tsi.getSources();
			// Build the HTML.
			sb.append("<OL>");
			while (it.hasNext()) {
				// This source string is both the lookup key into tsi and the href, so the same
				// string comes back to removeSentence on delete.
				String tsi_source = (String) it.next();
				Iterator sentence_it = tsi.getSentences(tsi_source);
				PubEntry pe = tsi.getPubEntry(tsi_source);
				while (sentence_it.hasNext()) {
					String sentence = (String) sentence_it.next();
					_sentences.add(sentence);
					sb.append("<LI><A HREF=\"");
					sb.append(tsi_source);
					sb.append("\">");
					// Only the displayed text is filtered to basic Latin; _sentences keeps the raw
					// text, which is what deletion passes to removeSentence.
					sb.append(MiscUtils.onlyBasicLatin(sentence));
					sb.append(getHTMLPubInfoForDisplay(pe));
					sb.append("</A></LI>");
				}
			}
		}
		// Length is zero only for a null or empty tsi; a tsi whose sources yield no sentences
		// produces an empty ordered list instead of the placeholder.
		if (sb.length() == 0) {
			sb.append("<STRONG>&lt;Has no sentences.></STRONG>");
		} else { // Complete the list's HTML.
			sb.append("</OL>");
		}
		// A fresh document discards the old element tree and styles before the new HTML is parsed.
		_editor_pane.setDocument(_editor_pane.getEditorKit().createDefaultDocument());
		_editor_pane.setText(sb.toString());
		// Puts the caret at the start so the view shows the top of the list.
		_editor_pane.setCaretPosition(0); // Set to beginning.
	}
	
	/**
	 * Returns an empty string when there is no publication info, so no empty STRONG tags are
	 * emitted.
	 */
	private static String getHTMLPubInfoForDisplay(PubEntry pe) {
		StringBuilder sb = new StringBuilder();
		String raw_pub_info = getPubInfoForDisplay(pe);
		if (raw_pub_info.length() > 0) {
			sb.append("<STRONG>");
			sb.append(MiscUtils.onlyBasicLatin(raw_pub_info));
			sb.append("</STRONG>");
		}
		return sb.toString();
	}
	
	/**
	 * Produces nothing unless pe is non-null and has a name. For example, name "Journal", volume
	 * "5", issue "2", an empty month and year, and type "article" give "[Journal,
	 * 5:(2)][article]".
	 */
	private static String getPubInfoForDisplay(PubEntry pe) {
		StringBuilder sb = new StringBuilder();
		if (pe == null) {
			;
		} else {
			String pub_name = pe.getName();
			String volume = pe.getVolume();
			String issue = pe.getIssue();
			String month = pe.getMonth();
			String year = pe.getYear();
			String type = pe.getType();
			if (!StringUtils.isEmpty(pub_name)) {
				sb.append('[' + pub_name);
				if (!StringUtils.isEmpty(volume)) {
					sb.append(", " + volume);
				}
				if (!StringUtils.isEmpty(issue)) {
					sb.append(":(" + issue + ")");
				}
				if (!StringUtils.isEmpty(month)) {
					sb.append(", " + month);
				}
				if (!StringUtils.isEmpty(year)) {
					sb.append(", " + year);
				}
				sb.append(']');
				if (!StringUtils.isEmpty(type)) {
					sb.append('[' + type + ']');
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Finds the room from the target location to the screen edges, never less than min_size. For
	 * example, with a 1920x1080 screen, location (1600, 900) and min (450, 100), the width is
	 * max(450, 320) = 450 and the height is max(100, 1080 - 900 - 50 = 130) = 130.
	 */
	private static Dimension getMaxSize(Component to_configure, Component parent, Point desired_loc,
	    Dimension min_size) {
		if (desired_loc == null) {
			WindowManager.center(parent, to_configure);
			desired_loc = to_configure.getLocation();
		} else if (parent != null) { // Convert the point to screen coordinates.
			// convertPointToScreen changes desired_loc in place, so the caller's Point holds
			// screen coordinates after this call.
			SwingUtilities.convertPointToScreen(desired_loc, parent);
		}
		Dimension screen_size = Toolkit.getDefaultToolkit().getScreenSize();
		int wanted_x = desired_loc.x;
		int wanted_y = desired_loc.y;
		int max_width = Math.max(min_size.width, screen_size.width - wanted_x);
		int max_height = Math.max(min_size.height, screen_size.height - wanted_y - 50);
		return new Dimension(max_width, max_height);
	}
	
	/**
	 * Returns the listener store's result for adding this listener.
	 */
	public boolean addSSPModifiedListener(SSPModifiedListener listener) {
		_sentence_deleted_listener_store = ListenerStore
		    .setupListenerStoreWhenNecessary(_sentence_deleted_listener_store);
		return _sentence_deleted_listener_store.addListener(listener);
	}
	
	/**
	 * Returns false when no listener was ever added, because the store then does not exist.
	 */
	public boolean removeSSPModifiedListener(SSPModifiedListener listener) {
		if (_sentence_deleted_listener_store != null) {
			return _sentence_deleted_listener_store.removeListener(listener);
		}
		return false;
	}
	
	/**
	 * Each listener receives this panel, its id and its TextSourceInfo together with the deleted
	 * sentence and its source key.
	 */
	private void fireSentenceDeletedEvent(String url_key, String sentence) {
		if (_sentence_deleted_listener_store == null) {
			return;
		}
		Iterator it = _sentence_deleted_listener_store.iterator();
		while (it.hasNext()) {
			((SSPModifiedListener) it.next()).sentenceDeleted(this, _id, _tsi, url_key, sentence);
		}
	}
	
	/**
	 * Unregistering on close means the next display call for the same id builds a new window,
	 * while the DISPOSE_ON_CLOSE default releases this one.
	 */
	private class WindowListener extends WindowAdapter {
		public void windowClosing(WindowEvent event) {
			_manager.removeWindow(_id);
			super.windowClosing(event);
		}
	}
	
	private class SaveAction implements ActionListener {
		private String _title = "";
		
		public SaveAction(String title) {
			_title = title;
		}
		
		/**
		 * Repeats the chooser until the user cancels or picks a usable target. Declining an
		 * overwrite or picking an unwritable existing file shows the chooser again.
		 */
		public void actionPerformed(ActionEvent e) {
			String save_file = null;
			boolean save_prob = true;
			while (save_prob) {
				save_file =
				    Dialogs.presentFileChooserDialog(_scroll_pane, _save_directory,
					JFileChooser.OPEN_DIALOG, _title + ": Choose HTML file to save to", "Save",
					"Saves HTML contents to a given file", new String[] { "Please choose an HTML",
					    "file to save to." }, new HTMLLoadFilter());
				if (save_file == null) { // User canceled file save operation.
					save_prob = false;
					continue;
				}
				// Makes the name end in html or htm, with html as the default suffix.
				save_file = MiscGUI.ensureCorrectSuffix(save_file, new String[] { "html", "htm" },
				    "html");
				File file = new File(save_file);
				if (file.exists()) {
					int answer =
					    MiscGUI.presentYesNoDialog(_title, "Overwrite File?", "OK to overwrite '"
						+ save_file + "'?", _scroll_pane, null);
					if (answer != JOptionPane.OK_OPTION) {
						continue;
					}
					if (!file.canWrite()) {
						MiscGUI.presentMessageDialog(_title, " Can't Write File",
						    "We can't write to '" + save_file + "'. Please choose another location.",
						    _scroll_pane);
						continue;
					}
				}
				// Save the last file saved to.
				save_prob = false;
				// The next chooser opens in this directory.
				_save_directory = file.getParent(); // Remember path without file name.
			}
			// save_file is null here only when the user cancelled.
			if (save_file == null) {
				return;
			}
			try {
				String save_file_url = LSIURLUtils.fileToLocalURL(save_file);
				// The write runs on a new thread so the event thread is not blocked. The error
				// dialog is posted back to the event thread with invokeLater.
				Thread thread = new Thread(new Runnable() {
					public void run() {
						Cursor saved_cursor = MiscGUI.useWaitCursor(SentenceSourcePanel.this);
						OutputStream url_as_stream =
						    LSIURLUtils.getOutputStreamFromStringURL(save_file_url);
						if (url_as_stream == null) {
							String msg = "Couldn't open the location to save to = '" + save_file_url
							    + "'";
							MiscGUI.resetCursor(saved_cursor, SentenceSourcePanel.this);
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									MiscGUI.presentMessageDialog(_title, " Can't Write File", msg,
									    _scroll_pane);
								}
							});
							return;
						}
						PrintWriter pw = new PrintWriter(url_as_stream);
						// The output is the title as an H2, followed by the pane's whole HTML
						// text, enclosed in an outer HTML element.
						PersistUtils.println(pw, "<HTML><H2>" + _title + "</H2>");
						// Write the sentence list.
						PersistUtils.println(pw, _editor_pane.getText());
						PersistUtils.println(pw, "</HTML>");
						PersistUtils.closeStreamsAndWriters(url_as_stream, pw);
						MiscGUI.resetCursor(saved_cursor, SentenceSourcePanel.this);
					}
				});
				thread.start();
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
		
		/** Filter for HTML file formats.
         */
		private class HTMLLoadFilter extends FileFilter {
			public String getDescription() {
				return "HTML Files (*.html, *.htm)";
			}
			
			/**
			 * Directories are always accepted so the user can navigate; files match on a
			 * case-insensitive htm or html suffix.
			 */
			public boolean accept(File f) {
				boolean accept = f.isDirectory();
				if (!accept) {
					String suffix = StringUtils.getSuffix(f.getPath(), '.');
					if (suffix != null) {
						suffix = suffix.toLowerCase();
					}
					accept = "htm".equals(suffix) || "html".equals(suffix);
				}
				return accept;
			}
		}
	}
	
	/**
	 * The popup trigger is checked on both press and release because platforms differ in which
	 * event carries it.
	 */
	private class SSPMouseListener extends MouseAdapter {
		public void mousePressed(MouseEvent e) {
			if (e.isPopupTrigger()) {
				List sentence_url = getSentenceAndURLForLocation(e.getPoint());
				String sentence = (String) sentence_url.get(0);
				String url = (String) sentence_url.get(1);
				if (url == null) {
					return;
				}
				GeneralUtils.log("sentence = " + sentence);
				JPopupMenu jpm = createPopupMenu(e.getPoint(), sentence, url);
				jpm.show(_editor_pane, e.getX(), e.getY());
			} else if (SwingUtilities.isLeftMouseButton(e)) {
				List sentence_url = getSentenceAndURLForLocation(e.getPoint());
				String url = (String) sentence_url.get(1);
				if (url == null) {
					return;
				}
				try {
					BrowserLauncher.openURL(url);
				} catch (IOException ex) {
					System.err.println("Couldn't open URL '" + url.toString() + "'. Message: "
					    + ex.getMessage());
				}
			}
		}
		
		public void mouseReleased(MouseEvent e) {
			if (e.isPopupTrigger()) {
				List sentence_url = getSentenceAndURLForLocation(e.getPoint());
				String sentence = (String) sentence_url.get(0);
				String url = (String) sentence_url.get(1);
				if (url == null) {
					return;
				}
				GeneralUtils.log("sentence = " + sentence);
				JPopupMenu jpm = createPopupMenu(e.getPoint(), sentence, url);
				jpm.show(_editor_pane, e.getX(), e.getY());
			}
		}
		
		/**
		 * The menu holds only a delete entry for the item under the pointer.
		 */
		public JPopupMenu createPopupMenu(Point pt, String sentence, String url) {
			JPopupMenu menu = new JPopupMenu();
			menu.add(new DeleteAction(sentence, url));
			return menu;
		}
		
		/** @param loc Location where the mouse event occurred.
         * @return A list, with the sentence occurring at the given location at index 0
         * and the url at index position 1.
         * Either value may be null, on either return list entry, if it couldn't be found.
         */
		private List getSentenceAndURLForLocation(Point loc) {
			List<String> ret_val = new ArrayList<String>();
			String sentence = null;
			String url = null;
			if (_editor_pane == null || !_editor_pane.isVisible()) {
				ret_val.add(null);
				ret_val.add(null);
				return ret_val;
			}
			// viewToModel gives a negative offset when the point maps to no document position.
			int doc_loc = _editor_pane.viewToModel(loc);
			if (doc_loc < 0) {
				ret_val.add(null);
				ret_val.add(null);
				return ret_val;
			}
			StyledDocument sd = (StyledDocument) _editor_pane.getDocument();
			// In parsed HTML the paragraph element for a list item's text sits inside its LI,
			// which getSentence expects.
			Element para_elem = sd.getParagraphElement(doc_loc);
			if (para_elem == null) { // No element matches?
				ret_val.add(null);
				ret_val.add(null);
				return ret_val;
			}
			int start = para_elem.getStartOffset();
			// The end offset is exclusive, so subtracting one gives the last character, capped at
			// the document length.
			int end = para_elem.getEndOffset() - 1;
			end = Math.min(end, sd.getLength());
			try {
				Rectangle start_rec = _editor_pane.modelToView(start);
				Rectangle end_rec = _editor_pane.modelToView(end);
				// Moving the last character's box down by its height makes end_rec.y the bottom of
				// the item's last line.
				end_rec =
				    new Rectangle(end_rec.x, end_rec.y + end_rec.height, end_rec.width,
					end_rec.height);
				// A hit needs x at or right of the item's first character and y between its top
				// and bottom; otherwise both results stay null.
				if (loc.x >= start_rec.x && loc.y >= start_rec.y && loc.y <= end_rec.y) {
					sentence = getSentence(para_elem);
					url = getHyperLinkURL(para_elem);
				}
			} catch (BadLocationException ex) {
				GeneralUtils.log("bad location = " + ex.getMessage());
			}
			ret_val.add(sentence);
			ret_val.add(url);
			return ret_val;
		}
		
		/** Given an element in _editor_pane's document, if it has
         * a parent that is a 'LI' element within an 'OL' element, then return
         * the entry of _sentences at that LI element's position.
         */
		private String getSentence(Element sentence_ele) {
			Element li_ele = sentence_ele.getParentElement();
			if (!"li".equalsIgnoreCase(li_ele.getName())) {
				MiscUtils
				    .errorLog("SentenceSourcePanel.getSentence(): The parent of a given sentence element was not an 'LI' element, but a '"
					+ li_ele.getName() + "' instead! Skipping.");
				return null;
			}
			// Get the parent to look for the matching sentence element entry.
			Element ol_ele = li_ele.getParentElement();
			if (!"ol".equalsIgnoreCase(ol_ele.getName())) {
				MiscUtils
				    .errorLog("SentenceSourcePanel.getSentence(): The parent of a given LI element was not an 'OL' element, but a '"
					+ ol_ele.getName() + "' instead! Skipping.");
				return null;
			}
			// The LI's position among the OL's children matches its index in _sentences, because
			// fillInPanel adds one LI and one entry per sentence in the same order. For example,
			// the third LI maps to _sentences.get(2).
			for (int i = 0; i < ol_ele.getElementCount(); i++) {
				if (ol_ele.getElement(i) == li_ele) {
					return _sentences.get(i);
				}
			}
			return null;
		}
		
		/**
		 * Scans the paragraph's child runs for an A attribute that is itself an attribute set
		 * holding an HREF, and returns the first one found, or null if none.
		 */
		private String getHyperLinkURL(Element ele) {
			String url = null;
			for (int i = 0; i < ele.getElementCount(); i++) {
				Element sub_ele = ele.getElement(i);
				AttributeSet attrs = sub_ele.getAttributes();
				// Look for hyper link attribute.
				if (attrs.isDefined(HTML.Tag.A)) {
					// See if it's a set.
					Object attr_value = attrs.getAttribute(HTML.Tag.A);
					if (attr_value instanceof AttributeSet) {
						AttributeSet href_attr_set = (AttributeSet) attr_value;
						// See if the set has a 'HREF' attr entry.
						url = (String) href_attr_set.getAttribute(HTML.Attribute.HREF);
						if (url != null) {
							return url;
						}
					}
				}
			}
			return url;
		}
		
		private class DeleteAction extends AbstractAction {
			private static final long serialVersionUID = 5969786019392284275L;
			private String _url;
			private String _sentence;
			
			public DeleteAction(String sentence, String url) {
				super("Delete Sentence");
				_sentence = sentence;
				_url = url;
			}
			
			public void actionPerformed(ActionEvent e) {
				if (_url == null || _sentence == null) {
					return;
				}
				// On success the panel is rebuilt, which also rebuilds _sentences so indices stay
				// aligned with the list, and only then are listeners notified.
				if (_tsi.removeSentence(_url, _sentence, true)) { // Success?
					fillInPanel(_tsi); // Redraw the panel.
					fireSentenceDeletedEvent(_url, _sentence);
				} else {
					// When removal fails, the panel is left unchanged and no listeners are
					// notified; the failure is only logged.
					MiscUtils.errorLog("Warning: Excepted to remove sentence '" + _sentence
					    + "' with url key '" + _url + " from a TSI, but it wasn't found.");
				}
			}
		}
	}
}

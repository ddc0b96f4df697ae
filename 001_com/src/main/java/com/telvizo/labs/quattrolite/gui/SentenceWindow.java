/*
 * Shows, in a frame, an HTML numbered list of the sentences held by a SourceInfo, each linked to
 * its source and followed by a bold citation built from that source's PubEntry. Windows are kept
 * in a static registry keyed by owner, so getOrCreate reuses an owner's existing window instead of
 * building another. The full constructor fills the list through display, which sizes the editor
 * from the screen space right of and below the target location and then enables the Save button.
 * Listener classes in the package reach the private state through the static accessors and call
 * notifyListeners to pass panel events on to registered PanelEventListeners.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.PubEntry;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.event.PanelEventListener;
import com.telvizo.labs.quattrolite.util.SourceInfo;
import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;
import com.obbera.gui.ComponentRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class SentenceWindow extends JFrame {
  private static final long serialVersionUID = -9003712307548332071L;

  /**
   * Shared by all windows; it maps each owner object to its window, and each call of the base
   * constructor registers the new window under its owner.
   */
  private static ComponentRegistry windowRegistry = new ComponentRegistry();

  private Object owner;

  private JEditorPane editorPane;

  private JScrollPane scrollPane;

  private JButton saveButton;

  /**
   * Starts as the local file path of the data folder under the application home; listener classes
   * can read it and replace it through getDataPath and setDataPath.
   */
  private String dataPath;

  /**
   * Holds the sentences in the order fillContent lists them, so an index into this list matches
   * the list item at the same position in the pane.
   */
  private List sentenceList = new ArrayList();

  /**
   * Set only by the full constructor and passed to every listener; populate and display refill the
   * pane without changing it.
   */
  private SourceInfo sourceInfo;

  /**
   * Null until dispatch adds the first listener; notifyListeners does nothing while it is still
   * null.
   */
  private transient ListenerList listeners;

  /**
   * Builds the layout only: the editor in a scroll pane with no horizontal bar, and a header box
   * with the centred title and a Save button that stays disabled until display runs. Content, size
   * and visibility are left to display.
   */
  protected SentenceWindow(Object owner, String title)
  {
    super(title);

    dataPath = LSIURLUtils.localStringURLToFile(MiscUtils.getHome()
      .toString()
      + "data/");
    JComponent ec;
    Box b;

    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    this.owner = owner;

    JPanel content = new JPanel();
    content.setLayout(new BorderLayout());

    ec = createEditor();
    scrollPane =
        new JScrollPane(ec, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    content.add(scrollPane, BorderLayout.CENTER);

    b = Box.createHorizontalBox();

    b.add(Box.createHorizontalGlue());

    if (title != null)
      b.add(new JLabel(title, JLabel.CENTER));

    b.add(Box.createHorizontalGlue());

    saveButton = new JButton("Save");
    saveButton.setFocusPainted(false);
    saveButton.addActionListener(new SaveHtmlAction(this, title));
    saveButton.setToolTipText("saves the contents of this panel to a file");
    saveButton.setEnabled(false);
    b.add(saveButton);

    content.add(b, BorderLayout.NORTH);

    getContentPane().add(content);

    windowRegistry.addComponent(this.owner, this);
  }

  /**
   * Runs the base constructor, stores the sources for listener calls, then fills, sizes and shows
   * the window before attaching the close listener.
   */
  protected SentenceWindow(Object owner, SourceInfo sources,
                           Component locComp, Point location, Image img,
                           String title)
  {
    this(owner, title);

    sourceInfo = sources;

    setIconImage(img);

    display(sources, locComp, location);

    addWindowListener(new WindowCloseListener(this));
  }

  private JComponent createEditor()
  {
    editorPane = new JEditorPane("text/html", "");
    editorPane.addMouseListener(new SentenceMouseListener(this));
    editorPane.setEditable(false);
    return editorPane;
  }

  /**
   * A null owner always gets a new window. An existing window for the owner is moved to the
   * location at width 450 with its height kept, shown and raised; its content is not refilled, and
   * sources, img and title are not applied to it.
   */
  public final static SentenceWindow getOrCreate(Object owner,
                                                 SourceInfo sources,
                                                 Component locComp,
                                                 Point location, Image img,
                                                 String title)
  {
    SentenceWindow sw = (SentenceWindow) windowRegistry.getComponent(owner);

    if ((sw == null) || (owner == null))
      sw =
          new SentenceWindow(owner, sources, locComp, location, img, title);
    else {
      MiscGUI.configureComponent(sw, locComp, location, new Dimension(450,
                                                                      sw
                                                                        .getHeight()));

      sw.setVisible(true);
      sw.toFront();
    }

    return sw;
  }

  public final void display(SourceInfo sources, Component locComp,
                            Point location)
  {
    // The list is filled before pack, so the packed size accounts for the new content.
    fillContent(sources);

    this.pack();

    // The editor gets at least 450 by 100, and otherwise the room from the location to the right
    // edge and to 50 pixels above the bottom of the screen.
    Dimension d =
        computeWindowSize(editorPane, locComp, location, new Dimension(
                                                                       450,
                                                                       100));

    editorPane.setSize(d);

    setSize(getPreferredSize());

    MiscGUI.configureComponent(this, locComp, location, new Dimension(450,
                                                                      getHeight()));

    saveButton.setEnabled(true);

    setVisible(true);
  }

  /**
   * Rebuilds both the HTML and sentenceList from scratch on each call; sentence text and citations
   * pass through onlyBasicLatin before being added.
   */
  private void fillContent(SourceInfo sources)
  {
    StringBuilder htmlText = new StringBuilder();

    sentenceList.clear();

    if ((sources != null) && (!sources.isEmpty())) {
      String source;
      Iterator iter, iter2;

      iter = sources.getSources();

      htmlText.append("<OL>");

      while (iter.hasNext()) {
        source = (String) iter.next();

        iter2 = sources.getSentences(source);

        PubEntry entry = sources.getPubEntry(source);

        while (iter2.hasNext()) {
          String s = (String) iter2.next();
          sentenceList.add(s);

          htmlText.append("<LI><A HREF=\"").append(source).append("\">");
          htmlText.append(MiscUtils.onlyBasicLatin(s));
          htmlText.append(formatStrongCitation(entry)).append("</A></LI>");
        }
      }
    }

    // The buffer is still empty only when sources is null or empty, which shows the placeholder;
    // otherwise the opened list is closed, even if no source had any sentences.
    if (htmlText.length() == 0)
      htmlText.append("<STRONG>&lt;Has no sentences.></STRONG>");
    else
      htmlText.append("</OL>");

    // A new default document replaces the old one before setText, and the caret goes to the start
    // so the view opens at the first item.
    editorPane.setDocument(editorPane.getEditorKit().createDefaultDocument());
    editorPane.setText(htmlText.toString());
    editorPane.setCaretPosition(0);
  }

  /**
   * Wraps a non-empty citation in STRONG tags; an empty citation yields an empty string, so no
   * empty tags are emitted.
   */
  private static String formatStrongCitation(PubEntry pe)
  {
    StringBuilder sb = new StringBuilder();
    String s = formatCitation(pe);

    if (s.length() > 0)
      sb.append("<STRONG>").append(MiscUtils.onlyBasicLatin(s)).append(
                                                                       "</STRONG>");

    return sb.toString();
  }

  /**
   * Returns an empty string when pe is null or has no name; each other field is added only when
   * not zero length. For name N, volume 12, issue 3, no month, year 2001 and type T the result is
   * [N, 12:(3), 2001][T].
   */
  private static String formatCitation(PubEntry pe)
  {
    StringBuilder sb = new StringBuilder();

    if (pe != null) {
      String name = pe.getName();
      String vol = pe.getVolume();
      String num = pe.getIssue();
      String month = pe.getMonth();
      String year = pe.getYear();
      String type = pe.getType();

      if (!StringUtils.isZeroLength(name)) {
        sb.append('[' + name);

        if (!StringUtils.isZeroLength(vol))
          sb.append(", " + vol);

        if (!StringUtils.isZeroLength(num))
          sb.append(":(" + num + ")");

        if (!StringUtils.isZeroLength(month))
          sb.append(", " + month);

        if (!StringUtils.isZeroLength(year))
          sb.append(", " + year);

        sb.append(']');

        if (!StringUtils.isZeroLength(type))
          sb.append('[' + type + ']');
      }
    }

    return sb.toString();
  }

  /**
   * With no point, the component is centred on c and its location used; otherwise p is taken
   * relative to c, when c is given, and converted to screen coordinates. Example: on a 1920 by
   * 1080 screen at (1500, 900), width is max(450, 420) = 450 and height is max(100, 1080 - 900 -
   * 50 = 130) = 130.
   */
  private static Dimension computeWindowSize(Component dialog, Component c,
                                             Point p, Dimension min)
  {
    Point location = null;

    if (p == null) {
      ComponentRegistry.centerComponent(c, dialog);
      location = dialog.getLocation();
    }
    else {
      location = new Point(p);

      if (c != null)
        SwingUtilities.convertPointToScreen(location, c);
    }

    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    int wx = location.x;
    int wy = location.y;

    int w = Math.max(min.width, screen.width - wx);
    int h = Math.max(min.height, screen.height - wy - 50);

    return new Dimension(w, h);
  }

  /**
   * Returns whatever addListener reports for l.
   */
  public final boolean dispatch(PanelEventListener l)
  {
    listeners = ListenerList.orDefault(listeners);

    return listeners.addListener(l);
  }

  private void notifyListeners(String url, String text)
  {
    if (listeners == null)
      return;

    Iterator iter = listeners.listenerIterator();

    while (iter.hasNext()) {
      PanelEventListener l = (PanelEventListener) iter.next();

      // Each listener gets this window, its owner and the stored sourceInfo together with the url
      // and text passed in.
      l.onPanelEvent(this, owner, sourceInfo, url, text);
    }
  }

  // Accessors used by the window's listener classes.
  final static JEditorPane getEditorPane(SentenceWindow p)
  {
    return p.editorPane;
  }

  final static List getSentenceList(SentenceWindow p)
  {
    return p.sentenceList;
  }

  final static SourceInfo getSourceInfo(SentenceWindow p)
  {
    return p.sourceInfo;
  }

  final static void populate(SentenceWindow p, SourceInfo sourceInfo)
  {
    p.fillContent(sourceInfo);
  }

  final static void notifyListeners(SentenceWindow p, String url, String text)
  {
    p.notifyListeners(url, text);
  }

  final static Object getOwner(SentenceWindow p)
  {
    return p.owner;
  }

  final static ComponentRegistry getWindowRegistry()
  {
    return windowRegistry;
  }

  final static JScrollPane getScrollPane(SentenceWindow p)
  {
    return p.scrollPane;
  }

  final static String getDataPath(SentenceWindow p)
  {
    return p.dataPath;
  }

  /**
   * Assigns the new path and returns it.
   */
  final static String setDataPath(SentenceWindow p, String dataPath)
  {
    return p.dataPath = dataPath;
  }
}

/*
 * End-to-end tests that start the host with its launcher, open the app's search window from the
 * menus and run each job against a local literature server, checking the networks, attributes,
 * selections and dialogs that result. The tests run in @Order sequence and share static state: the
 * server, the host, its main menu bar and net, the network each test acts on. Test 2 sets net from
 * a search for TP53, test 9 replaces it with the imported copy, and test 10 with a search for
 * EGFR, so a test run alone lacks what earlier ones built. The helpers set selection rows
 * directly, click menu items only once enabled, and wait for and close dialogs.
 */
package com.telvizo.labs.als;

import static com.telvizo.labs.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.TextSourceInfoService;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.impl.LitSearchPanel;
import com.telvizo.labs.quattrolite.util.SourceInfo;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.ElementIterator;
import javax.swing.text.html.HTML;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.internal.Host;
import org.cytoscape.launcher.Launcher;
import org.cytoscape.model.CyEdge;
import org.cytoscape.model.CyIdentifiable;
import org.cytoscape.model.CyNetwork;
import org.cytoscape.model.CyNode;
import org.cytoscape.model.CyTableUtil;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.task.NodeViewTaskFactory;
import org.cytoscape.view.presentation.property.BasicVisualLexicon;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The app in the host, started by the host's launcher; each job is run from the menus, as a user runs it. */
@TestMethodOrder(OrderAnnotation.class)
class HostJobsIT {

   /**
    * Label of the evidence submenu, found both under Select in the main menu bar and in the edge
    * table's context menu.
    */
   private static final String EVIDENCE = "Evidence from Literature";

   @TempDir
   static Path home;
   static HttpServer server;
   static Host host;
   static JMenuBar menus;
   static CyNetwork net;

   @BeforeAll
   static void start() throws Exception {
      server = startServer();
      installHome(home, server);
      // Set before the launcher runs, so the app it starts can see the freshly installed home with
      // the server's port.
      System.setProperty("alternative.litsearch.data.dir", home.toUri().toString());
      Launcher.main(new String[0]);
      // The adapter is cast to Host, whose methods the tests use to count registered services and
      // to reach networks and views.
      host = (Host) LitSearchServices.INSTANCE.getAdapter();
      // The main frame is found by its title; its menu bar is what item and runMenu search.
      menus = find(JFrame.class, f -> "Cytoscape (stand-in)".equals(f.getTitle())).getJMenuBar();
   }

   @AfterAll
   static void stop() {
      server.stop(0);
   }

   @Test
   @Order(1)
   void searchWindowOpensFromTheAppsMenuAfterTheAgreement() {
      // The app must have registered exactly 7 actions, 4 node view and 4 edge view task
      // factories; any change in registrations breaks these counts.
      assertEquals(7, host.getServices(CyAction.class).size());
      assertEquals(4, host.getServices(NodeViewTaskFactory.class).size());
      assertEquals(4, host.getServices(EdgeViewTaskFactory.class).size());
      // Before any search, the gather item must be disabled.
      assertFalse(onEdt(item("Select", EVIDENCE, "Gather Evidence from the Literature")::isEnabled));

      click(item("Apps", "Agilent Literature Search"));
      AbstractButton decline = button("Decline");
      click(decline);
      // The click runs later on the event thread, so the test waits for the agreement to close
      // before checking that no showing frame holds a LitSearchPanel as its first content
      // component.
      until(() -> onEdt(() -> !decline.isShowing()), "the agreement to close");
      assertTrue(onEdt(() -> {
         for (java.awt.Window w : java.awt.Window.getWindows())
            if (w.isShowing() && w instanceof JFrame && ((JFrame) w).getContentPane().getComponentCount() > 0
                  && ((JFrame) w).getContentPane().getComponent(0) instanceof LitSearchPanel)
               return false;
         return true;
      }), "the search window opened after a decline");
      // Opening again brings the agreement back; accepting it must show the search panel, which
      // find waits for.
      click(item("Apps", "Agilent Literature Search"));
      click(button("Accept"));
      find(LitSearchPanel.class, p -> true);
   }

   @Test
   @Order(2)
   void searchBuildsANetworkOfConceptsAndInteractions() {
      // net stays the TP53 network for the tests up to the export and import.
      net = search("TP53");
      CyNode tp53 = node("TP53");
      assertEquals("searchTerm", net.getRow(tp53).get("searchTerm", String.class));
      assertEquals("Homo sapiens", net.getRow(tp53).get("species", String.class));
      assertEquals("TP53", net.getRow(tp53).get("canonicalName", String.class));
      assertTrue(net.getRow(tp53).getList("ALS-Aliases", String.class).contains("p53"));
      // Only the search term's node may be selected after the search.
      assertEquals(List.of(tp53), CyTableUtil.getNodesInState(net, CyNetwork.SELECTED, true));
      CyEdge edge = edge("TP53", "MDM2");
      assertEquals("pp", net.getRow(edge).get("interaction", String.class));
      assertEquals("true", net.getRow(edge).get("HasTSI", String.class));
      assertTrue(info(edge).countSentences() > 1);
      Set<Object> places = new HashSet<>();
      host.getCurrentNetworkView().getNodeViews().forEach(v -> places.add(
            List.of(v.getVisualProperty(BasicVisualLexicon.NODE_X_LOCATION), v.getVisualProperty(BasicVisualLexicon.NODE_Y_LOCATION))));
      // As many distinct x,y pairs as nodes means no two node views share a position.
      assertEquals(net.getNodeList().size(), places.size());
   }

   @Test
   @Order(3)
   void nothingSelectedLeavesTheEvidenceActionsDisabled() {
      select();
      assertFalse(onEdt(item("Select", EVIDENCE, "Gather Evidence from the Literature")::isEnabled));
      assertFalse(onEdt(item("Select", EVIDENCE, "Show Sentences from the Literature")::isEnabled));
   }

   @Test
   @Order(4)
   void sentencesOfAClickedEdgeAreShownAndADeletedOneLeavesTheEdges() {
      // An edge with exactly one sentence is chosen, so deleting that sentence leaves it with
      // none; the last such edge in list order wins.
      CyEdge single = null;
      for (CyEdge e : net.getEdgeList())
         if (info(e).countSentences() == 1)
            single = e;
      assertNotNull(single);
      // The first sentence of the edge's first source, whose text is later located in the
      // sentences window.
      String sentence = (String) info(single).getSentences((String) info(single).getSources().next()).next();
      select();
      // The edge table is told apart by source as its first column; the row wanted holds the
      // edge's end names in columns 0 and 2.
      JTable edges = find(JTable.class, t -> "source".equals(t.getColumnName(0)));
      String source = net.getRow(single.getSource()).get(CyNetwork.NAME, String.class);
      String target = net.getRow(single.getTarget()).get(CyNetwork.NAME, String.class);
      Rectangle row = onEdt(() -> {
         for (int r = 0; r < edges.getRowCount(); r++)
            if (source.equals(edges.getValueAt(r, 0)) && target.equals(edges.getValueAt(r, 2)))
               return edges.getCellRect(r, 0, true);
         return null;
      });
      // Right-clicks a few pixels into the row's first cell, vertically centred; the evidence
      // submenu then found must not lie in the main menu bar, so it is the table's context menu.
      rightClick(edges, row.x + 5, row.y + row.height / 2);
      JMenu evidence = find(JMenu.class, m -> EVIDENCE.equals(m.getText()) && !SwingUtilities.isDescendingFrom(m, menus));
      click(onEdt(() -> {
         for (Component c : evidence.getMenuComponents())
            if ("Show Sentences from the Literature".equals(((JMenuItem) c).getText()))
               return (JMenuItem) c;
         return null;
      }));

      JEditorPane pane = find(JEditorPane.class, p -> p.getTopLevelAncestor() instanceof JFrame
            && ((JFrame) p.getTopLevelAncestor()).getTitle().endsWith("Agilent Literature Search Sentences"));
      // Offsets into the pane's text where the sentence's first 12 characters start, plus 2, so
      // the right-click lands inside the sentence.
      Rectangle at = onEdt(() -> pane.modelToView(pane.getDocument().getText(0, pane.getDocument().getLength())
            .indexOf(sentence.substring(0, 12)) + 2));
      rightClick(pane, at.x, at.y + at.height / 2);
      click(find(JMenuItem.class, i -> "Delete Sentence".equals(i.getText())));
      CyEdge gone = single;
      // Deleting the edge's only sentence must remove the edge; afterwards no remaining edge may
      // still hold that sentence under any source.
      until(() -> !net.containsEdge(gone), "the edge without sentences to go");
      for (CyEdge e : net.getEdgeList())
         for (Iterator s = info(e).getSources(); s.hasNext();)
            for (Iterator t = info(e).getSentences((String) s.next()); t.hasNext();)
               assertNotEquals(sentence, t.next());
   }

   @Test
   @Order(5)
   void gatheredEvidenceIsMergedIntoTheSelectedEdge() {
      CyEdge edge = edge("TP53", "MDM2");
      // All sentences of the first source are removed from the edge's info and stored back, so
      // gathering has them to find again; dropped counts them.
      SourceInfo before = info(edge);
      int sentences = before.countSentences();
      String source = (String) before.getSources().next();
      int dropped = 0;
      for (Iterator i = before.getSentences(source); i.hasNext(); i.next())
         dropped++;
      before.remove(source);
      TextSourceInfoService.INSTANCE.setTextSourceInfo(net, edge, before);
      select(edge);

      runMenu("Select", EVIDENCE, "Gather Evidence from the Literature");
      JOptionPane report = answer("Gather Evidence--found", "OK");
      // New sentences are the count now minus what was left after the drop: 10 sentences with 3
      // dropped leaves 7, so 11 now gives found 4, which must be at least 3 and appear in the
      // report for a single edge.
      int found = info(edge).countSentences() - (sentences - dropped);
      assertTrue(found >= dropped);
      assertTrue(String.valueOf(report.getMessage()).contains("found " + found + " new sentences for 1 Edge "),
            String.valueOf(report.getMessage()));
   }

   @Test
   @Order(6)
   void nodesWithoutTheEvidenceAttributeAreDroppedOnlyWhenTheUserAgrees() {
      CyNode mdm2 = node("MDM2");
      String name = net.getRow(mdm2).get("canonicalName", String.class);
      // Clearing MDM2's canonicalName makes the gather job show a dialog about the missing
      // attribute; answering No leads to an aborted dialog, and the name is put back for later
      // tests.
      net.getRow(mdm2).set("canonicalName", null);
      select(edge("TP53", "MDM2"), edge("TP53", "CDKN1A"));
      runMenu("Select", EVIDENCE, "Gather Evidence from the Literature");
      answer("don't have attribute 'canonicalName'", "No");
      answer("aborted", "OK");
      net.getRow(mdm2).set("canonicalName", name);
   }

   @Test
   @Order(7)
   void extendingFromANodeAddsItsPartners() {
      // BCL2 must be absent before extending from BAX, and present and connected to BAX
      // afterwards.
      assertFalse(names().contains("BCL2"));
      select(node("BAX"));
      runMenu("Select", EVIDENCE, "Extend Network from the Literature");
      JOptionPane report = answer("Extend Network", "OK");
      assertTrue(String.valueOf(report.getMessage()).contains("Nodes"), String.valueOf(report.getMessage()));
      assertTrue(names().contains("BCL2"));
      assertFalse(net.getConnectingEdgeList(node("BAX"), node("BCL2"), CyEdge.Type.ANY).isEmpty());
   }

   @Test
   @Order(8)
   void highlightSearchTermsSelectsExactlyTheSearchTermNodes() {
      select(node("MDM2"), node("BAX"));
      runMenu("Select", EVIDENCE, "Highlight Search Terms");
      // The selection starts without TP53; until polls because the job runs after click returns,
      // and only TP53 may end up selected.
      until(() -> List.of(node("TP53")).equals(CyTableUtil.getNodesInState(net, CyNetwork.SELECTED, true)), "TP53 alone selected");
   }

   @Test
   @Order(9)
   void exportedNetworkImportsBackWithItsSentences() {
      Path file = home.resolve("tp53.alfa");
      // The export is complete only when the file ends with the closing alfa tag and a newline,
      // which the wait checks before the import reads it.
      runMenu("File", "Export", "as Agilent Literature Search network ...");
      chooseFile(file.toFile());
      until(() -> Files.exists(file) && read(file).endsWith("</alfa>\n"), "the exported file");

      // The exported network is kept so its sorted node names, edge count and TP53-MDM2 sentence
      // count can be compared with the imported one, which becomes net.
      CyNetwork exported = net;
      int before = host.getNetworkSet().size();
      runMenu("File", "Import", "Agilent Literature Search network ...");
      chooseFile(file.toFile());
      // Import is done once the host holds more networks and the current network has a view.
      until(() -> host.getNetworkSet().size() > before && !host.getNetworkViews(host.getCurrentNetwork()).isEmpty(), "the imported network");
      net = host.getCurrentNetwork();
      assertEquals(names(exported), names());
      assertEquals(exported.getEdgeCount(), net.getEdgeCount());
      assertEquals(info(exported, edge(exported, "TP53", "MDM2")).countSentences(), info(edge("TP53", "MDM2")).countSentences());
   }

   @Test
   @Order(10)
   void clickedMatchSelectsItsEvidence() {
      // A new EGFR search becomes both net and the host's current network for the last tests.
      host.setCurrentNetwork(net = search("EGFR"));
      JEditorPane matches = results();
      // The first element marked with the highlight decorator attribute is the match icon; its
      // parent's link is the match URL.
      Element icon = onEdt(() -> {
         ElementIterator it = new ElementIterator(matches.getDocument());
         for (Element e = it.first(); e != null; e = it.next())
            if (e.getAttributes().containsAttribute("qmhighlightdecorator", "highlight"))
               return e;
         return null;
      });
      String url = onEdt(() -> href(icon.getParentElement()));
      Rectangle at = onEdt(() -> matches.modelToView(icon.getStartOffset()));
      // A left press dispatched at the icon must select exactly the edges whose info has the match
      // URL as a source.
      onEdt(() -> {
         matches.dispatchEvent(new MouseEvent(matches, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
               InputEvent.BUTTON1_DOWN_MASK, at.x + 1, at.y + at.height / 2, 1, false, MouseEvent.BUTTON1));
         return null;
      });
      until(() -> !CyTableUtil.getEdgesInState(net, CyNetwork.SELECTED, true).isEmpty(), "the match's edges selected");
      for (CyEdge e : net.getEdgeList())
         assertEquals(info(e).hasSource(url), net.getRow(e).get(CyNetwork.SELECTED, Boolean.class), url);
   }

   @Test
   @Order(11)
   void deletedMatchTakesItsEvidenceFromTheNetworks() throws Exception {
      JEditorPane matches = results();
      String url = null;
      // The URL is the first source of the last edge that has any; the pane element linking to it
      // gives the point to right-click.
      for (CyEdge e : net.getEdgeList())
         if (info(e).getSources().hasNext())
            url = (String) info(e).getSources().next();
      String match = url;
      Rectangle at = onEdt(() -> {
         ElementIterator it = new ElementIterator(matches.getDocument());
         for (Element e = it.first(); e != null; e = it.next())
            if (match.equals(href(e)))
               return matches.modelToView(e.getStartOffset());
         return null;
      });
      // The link is entered before the right-click, as when the mouse moves over it.
      onEdt(() -> {
         matches.fireHyperlinkUpdate(new HyperlinkEvent(matches, HyperlinkEvent.EventType.ENTERED, new URL(match)));
         return null;
      });
      rightClick(matches, at.x + 1, at.y + at.height / 2);
      click(find(JMenuItem.class, i -> "Delete Match".equals(i.getText())));
      // Every edge of every network must have info and none may still hold the match's URL; a null
      // info keeps the wait going.
      until(() -> {
         for (CyNetwork n : host.getNetworkSet())
            for (CyEdge e : n.getEdgeList())
               if (info(n, e) == null || info(n, e).hasSource(match))
                  return false;
         return true;
      }, "the match's evidence to go from every network");
      // The completed results must no longer list the deleted match.
      for (Object e : find(LitSearchPanel.class, p -> true).getResults().listByState(ReadState.COMPLETED))
         assertNotEquals(match, ((com.telvizo.labs.litsearch.SearchEntry) e).getId());
   }

   @Test
   @Order(12)
   void aboutShowsTheVersion() {
      // About is reached through the search panel's own menu bar, not the host's.
      click(menuItem(find(LitSearchPanel.class, p -> true).getMenuBar(), "Help", "About"));
      find(javax.swing.JLabel.class, l -> l.getText() != null && l.getText().contains("3.0.3.beta"));
   }

   /** Types the terms into the search window, fetches, and returns the network the search makes in the host. */
   private static CyNetwork search(String terms) {
      // Networks known before the search; the wait needs a current network outside them that also
      // has a view.
      Set<CyNetwork> before = host.getNetworkSet();
      onEdt(() -> {
         find(JTextArea.class, a -> "search terms with which to formulate your query".equals(a.getToolTipText())).setText(terms);
         return null;
      });
      // The search button must be enabled, so find waits until it is before the click.
      click(find(JButton.class, b -> "perform a search".equals(b.getToolTipText()) && b.isEnabled()));
      until(() -> {
         CyNetwork n = host.getCurrentNetwork();
         return n != null && !before.contains(n) && !host.getNetworkViews(n).isEmpty();
      }, "the new network");
      return host.getCurrentNetwork();
   }

   private static JEditorPane results() {
      // The results pane is the editor pane whose text contains Completed:, read on the event
      // thread.
      return find(JEditorPane.class, p -> onEdt(() -> p.getText().contains("Completed:")));
   }

   /**
    * Depth-first search for the href of the first anchor at or below the element; null when there
    * is none.
    */
   private static String href(Element e) {
      Object a = e.getAttributes().getAttribute(HTML.Tag.A);
      if (a instanceof javax.swing.text.AttributeSet)
         return (String) ((javax.swing.text.AttributeSet) a).getAttribute(HTML.Attribute.HREF);
      for (int i = 0; i < e.getElementCount(); i++)
         if (href(e.getElement(i)) != null)
            return href(e.getElement(i));
      return null;
   }

   /** Makes exactly these nodes and edges of the current network selected. */
   private static void select(CyIdentifiable... items) {
      // On the event thread every node and edge is first deselected and then only the given items
      // selected; no items means nothing selected.
      onEdt(() -> {
         for (CyNode n : net.getNodeList())
            net.getRow(n).set(CyNetwork.SELECTED, false);
         for (CyEdge e : net.getEdgeList())
            net.getRow(e).set(CyNetwork.SELECTED, false);
         for (CyIdentifiable i : items)
            net.getRow(i).set(CyNetwork.SELECTED, true);
         return null;
      });
   }

   private static void runMenu(String... path) {
      // Fails with the menu path as message when the item is disabled, before any click.
      JMenuItem item = item(path);
      assertTrue(onEdt(item::isEnabled), String.join(" > ", path));
      click(item);
   }

   private static JMenuItem item(String... path) {
      return menuItem(menus, path);
   }

   /** Waits for the dialog whose message holds the text, and closes it with the button. */
   private static JOptionPane answer(String text, String buttonText) {
      JOptionPane pane = find(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
      // The button must lie inside that option pane, so a same-labelled button in another window
      // is not clicked.
      click(find(AbstractButton.class, b -> buttonText.equals(b.getText()) && SwingUtilities.isDescendingFrom(b, pane)));
      return pane;
   }

   private static void rightClick(Component c, int x, int y) {
      onEdt(() -> {
         // A right-button press with popupTrigger set, dispatched straight to the component at the
         // given point.
         c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
               InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
         return null;
      });
   }

   private static CyNode node(String name) {
      return node(net, name);
   }

   private static CyNode node(CyNetwork n, String name) {
      for (CyNode node : n.getNodeList())
         if (name.equals(n.getRow(node).get(CyNetwork.NAME, String.class)))
            return node;
      // No node of that name fails the test with the name in the message.
      throw new AssertionError("no node " + name);
   }

   private static CyEdge edge(String a, String b) {
      return edge(net, a, b);
   }

   private static CyEdge edge(CyNetwork n, String a, String b) {
      // First edge between the two named nodes in either direction; none gives an
      // IndexOutOfBoundsException from get(0).
      return n.getConnectingEdgeList(node(n, a), node(n, b), CyEdge.Type.ANY).get(0);
   }

   private static List<String> names() {
      return names(net);
   }

   private static List<String> names(CyNetwork n) {
      List<String> names = new ArrayList<>();
      for (CyNode node : n.getNodeList())
         names.add(n.getRow(node).get(CyNetwork.NAME, String.class));
      // Sorted so two networks compare equal whatever their node order.
      names.sort(null);
      return names;
   }

   private static SourceInfo info(CyEdge e) {
      return info(net, e);
   }

   private static SourceInfo info(CyNetwork n, CyEdge e) {
      // Evidence of an edge as the service stores it; it can be null, which test 11 waits out.
      return TextSourceInfoService.INSTANCE.getTextSourceInfo(n, e);
   }
}

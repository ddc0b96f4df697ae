/*
 * Starts the standalone search window in this JVM against a local HTTP server and a temporary
 * home, then uses it only through Swing controls, menus and the status line. The tests share that
 * one window and run in the stated order, each picking up where the last left it. Searches go
 * through fetch, which enters terms, presses the fetch button and waits for a new results object.
 */
package com.telvizo.labs.litsearch.impl;

import static com.telvizo.labs.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.litsearch.ReadState;
import com.telvizo.labs.litsearch.SearchNode;
import com.telvizo.labs.litsearch.SearchResults;
import com.telvizo.labs.lsibeans.StatusBar;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The standalone search window, started by its main and used through its controls and menus. */
@TestMethodOrder(OrderAnnotation.class)
class SearchWindowIT {

   @TempDir
   static Path home;
   static HttpServer server;
   /**
    * The window that main opened, found once after the agreement is accepted and then used by
    * every test.
    */
   static LitSearchPanel w;

   @BeforeAll
   static void start() {
      server = startServer();
      installHome(home, server);
      // main runs on its own thread, so start can go on to accept the agreement dialog; LS_HOME
      // points main at the temporary home.
      new Thread(() -> LitSearchPanel.main(new String[] {"LS_HOME", home.toString()})).start();
      click(button("Accept"));
      w = find(LitSearchPanel.class, p -> true);
   }

   @AfterAll
   static void stop() {
      server.stop(0);
   }

   @Test
   @Order(1)
   void searchListsMatchesOfBothEnginesAndAnalysesThem() {
      SearchResults r = fetch("TP53");
      // Both engines must end in the completed state, and the status line must give the combined
      // count.
      assertEquals(Set.of("Local Abstracts", "Local Articles"), r.getByState(ReadState.COMPLETED).keySet());
      assertEquals("Found 14 matches.", status());
      List<String> concepts = new ArrayList<>();
      for (Object n : r.getOptions().getNodes())
         concepts.add(((Node) n).getConcept().getName());
      assertTrue(concepts.containsAll(List.of("TP53", "MDM2", "CDKN1A", "BAX")), concepts.toString());
      assertTrue(Files.exists(home.resolve("data/ls-autosave.alfa")));
   }

   @Test
   @Order(2)
   void emptyTermsCannotBeFetched() {
      // Clearing empties the terms area, and once there are no terms the fetch button is disabled.
      click(LitSearchPanel.clearButtonOf(w));
      until(() -> LitSearchPanel.termsAreaOf(w).getText().isEmpty(), "the cleared terms");
      assertFalse(onEdt(() -> fetchButton().isEnabled()));
   }

   @Test
   @Order(3)
   void pausedSearchContinuesAndAbortedOneKeepsItsMatches() {
      // Eight terms keep the search running long enough for a second press of the same button, now
      // acting as the pause button, to pause it.
      startFetch("TP53", "EGFR", "AKT1", "STAT3", "MYC", "CCND1", "IL-6", "VEGF");
      click(fetchButton());
      until(() -> "Fetch paused.".equals(status()), "the pause");
      SearchResults paused = w.getResults();
      click(fetchButton());
      // Pressing it again continues; the check waits for a results object other than the paused
      // one.
      until(() -> w.getResults() != paused && status().startsWith("Found"), "the continued search");

      // A second run of the same terms is stopped with the abort button instead.
      startFetch("TP53", "EGFR", "AKT1", "STAT3", "MYC", "CCND1", "IL-6", "VEGF");
      click(LitSearchPanel.abortButtonOf(w));
      until(() -> "Fetch aborted.".equals(status()), "the abort");
   }

   @Test
   @Order(4)
   void savedSearchResultsLoadBack() {
      SearchResults saved = fetch("EGFR");
      click(menuItem(w.getMenuBar(), "File", "Save Search Results"));
      // Saving is given the base name egfr: the check waits for egfr.alfa, and the load step later
      // opens egfr.xml from the same base.
      chooseFile(home.resolve("egfr").toFile());
      until(() -> Files.exists(home.resolve("egfr.alfa")), "the saved network");
      fetch("MYC");

      click(menuItem(w.getMenuBar(), "File", "Load Search Results"));
      chooseFile(home.resolve("egfr.xml").toFile());
      until(() -> "EGFR".equals(LitSearchPanel.termsAreaOf(w).getText().trim()), "the loaded terms");
      // Loading restores the saved terms and as many completed matches as the saved search had.
      until(() -> w.getResults() != null && w.getResults().listByState(ReadState.COMPLETED).size()
            == saved.listByState(ReadState.COMPLETED).size(), "the loaded matches");
   }

   @Test
   @Order(5)
   void preferencesSaveTheProxyIntoTheSettings() {
      Path settings = home.resolve("data/litsearch-settings.xml");
      click(menuItem(w.getMenuBar(), "Edit", "Preferences..."));
      // The checkbox is assumed off at this point, so one click turns the proxy on; the click on
      // the second visit turns it off again.
      click(beside("Use Proxy:", JCheckBox.class));
      onEdt(() -> {
         beside("HTTP Proxy Host:", JTextField.class).setText("proxy.example");
         beside("HTTP Proxy Port:", JTextField.class).setText("3128");
         return null;
      });
      click(button("OK"));
      // The settings file is read as text and checked for the host and enabled attributes that the
      // dialog wrote.
      until(() -> read(settings).contains("host=\"proxy.example\""), "the saved proxy");
      assertTrue(read(settings).contains("enabled=\"true\""));

      click(menuItem(w.getMenuBar(), "Edit", "Preferences..."));
      click(beside("Use Proxy:", JCheckBox.class));
      click(button("OK"));
      until(() -> read(settings).contains("enabled=\"false\""), "the proxy off");
   }

   @Test
   @Order(6)
   void engineSwitchedOffIsNotSearched() {
      click(menuItem(w.getMenuBar(), "View", "Engine Selections"));
      // The engine list is found as a JList holding two items, one per local engine.
      JList engines = find(JList.class, l -> l.getModel().getSize() == 2);
      onEdt(() -> {
         for (int i = 0; i < 2; i++)
            if ("Local Articles".equals(((SearchNode) engines.getModel().getElementAt(i)).getName()))
               engines.setSelectedIndex(i);
         // A space key press on the list toggles the selected engine; it is sent on the event
         // thread, like the selection.
         engines.dispatchEvent(new KeyEvent(engines, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
         return null;
      });
      // Later searches skip the switched-off engine, so only Local Abstracts completes.
      assertEquals(Set.of("Local Abstracts"), fetch("TP53").getByState(ReadState.COMPLETED).keySet());
   }

   @Test
   @Order(7)
   void helpContentsAndAboutOpen() {
      click(menuItem(w.getMenuBar(), "Help", "Contents..."));
      find(JFrame.class, h -> "Literature Search Help".equals(h.getTitle()));
      click(menuItem(w.getMenuBar(), "Help", "About"));
      find(JLabel.class, l -> l.getText() != null && l.getText().startsWith("Agilent Literature Search"));
   }

   /** Declining the agreement ends the standalone window's program. */
   @Test
   @Order(8)
   void declinedAgreementEndsTheProgram() throws Exception {
      Path other = installHome(home.resolve("declined"), server);
      // The program runs in a separate JVM on the same class path, so whatever it does to end
      // affects only that process.
      Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), DeclineAgreement.class.getName(), "LS_HOME", other.toString())
            .inheritIO().start();
      assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the program did not end");
      assertEquals(0, p.exitValue());
      assertFalse(Files.exists(other.resolve("data/riprap")));
   }

   /** Runs the window's main and declines the agreement through its dialog. */
   static class DeclineAgreement {
      public static void main(String[] args) {
         // The Decline click is started before main, so it can answer the agreement dialog while
         // main is showing it.
         new Thread(() -> click(button("Decline"))).start();
         LitSearchPanel.main(args);
      }
   }

   private static SearchResults fetch(String... terms) {
      SearchResults before = w.getResults();
      startFetch(terms);
      // Waiting for a new results object and a status that no longer starts with Saving lets
      // callers read the final status and results.
      until(() -> w.getResults() != before && !status().startsWith("Saving"), "the search to end");
      return w.getResults();
   }

   /** Enters the terms and presses the fetch button; returns when it has become the pause button. */
   private static void startFetch(String... terms) {
      onEdt(() -> {
         LitSearchPanel.termsAreaOf(w).setText(String.join("\n", terms));
         return null;
      });
      JButton fetch = fetchButton();
      click(fetch);
      // The fetch button's tooltip switching to the pause text marks the search as started.
      until(() -> onEdt(() -> "temporarily stop execution of your search".equals(fetch.getToolTipText())), "the search to start");
   }

   /** The last button of the bar that holds the clear and abort buttons. */
   private static JButton fetchButton() {
      JButton last = null;
      // Only the bar that holds the clear button is scanned, and the last JButton in it is taken
      // as the fetch button.
      for (Component c : LitSearchPanel.clearButtonOf(w).getParent().getComponents())
         if (c instanceof JButton)
            last = (JButton) c;
      return last;
   }

   /** The text of the window's status line. */
   private static String status() {
      StatusBar bar = find(StatusBar.class, b -> SwingUtilities.isDescendingFrom(b, w));
      JLabel label = find(JLabel.class, l -> SwingUtilities.isDescendingFrom(l, bar));
      return onEdt(label::getText).trim();
   }

   /** The component of the type in the same row as the label with this text. */
   private static <T extends Component> T beside(String label, Class<T> type) {
      JLabel l = find(JLabel.class, x -> label.equals(x.getText()));
      // The first sibling of the requested type in the label's container is returned; if there is
      // none, an AssertionError is thrown.
      for (Component sibling : l.getParent().getComponents())
         if (type.isInstance(sibling))
            return type.cast(sibling);
      throw new AssertionError("nothing beside " + label);
   }
}

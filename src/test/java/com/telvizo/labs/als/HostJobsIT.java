package com.telvizo.labs.als;

import static com.telvizo.labs.GuiDriver.*;
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.litsearch.impl.LitSearchPanel;

import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.cytoscape.application.swing.CyAction;
import org.cytoscape.internal.Host;
import org.cytoscape.launcher.Launcher;
import org.cytoscape.task.EdgeViewTaskFactory;
import org.cytoscape.task.NodeViewTaskFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The app in the host, started by the host's launcher; each job is run from the host's menus. */
@TestMethodOrder(OrderAnnotation.class)
class HostJobsIT {

   @TempDir
   static Path home;
   static HttpServer server;
   static Host host;
   static JMenuBar menus;

   @BeforeAll
   static void start() throws Exception {
      server = startServer();
      installHome(home, server);
      System.setProperty("alternative.litsearch.data.dir", home.toUri().toString());
      Launcher.main(new String[0]);
      host = (Host) LitSearchServices.INSTANCE.getAdapter();
      menus = find(JFrame.class, f -> "Cytoscape (stand-in)".equals(f.getTitle())).getJMenuBar();
   }

   @AfterAll
   static void stop() {
      server.stop(0);
   }

   @Test
   @Order(1)
   void searchWindowOpensFromTheAppsMenuAfterTheAgreement() {
      assertEquals(7, host.getServices(CyAction.class).size());
      assertEquals(4, host.getServices(NodeViewTaskFactory.class).size());
      assertEquals(4, host.getServices(EdgeViewTaskFactory.class).size());
      JMenuItem gather = item("Select", "Evidence from Literature", "Gather Evidence from the Literature");
      assertFalse(onEdt(gather::isEnabled));

      click(item("Apps", "Agilent Literature Search"));
      click(button("Accept"));
      find(LitSearchPanel.class, p -> true);
   }

   /** The item at the end of a path of menu labels in the host's menu bar, its menus shown first. */
   static JMenuItem item(String... path) {
      return onEdt(() -> {
         java.awt.Container menu = menus;
         JMenuItem found = null;
         for (String label : path) {
            found = null;
            for (java.awt.Component c : menu instanceof javax.swing.JMenu ? ((javax.swing.JMenu) menu).getMenuComponents()
                  : menu.getComponents())
               if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                  found = (JMenuItem) c;
            assertNotNull(found, label);
            if (found instanceof javax.swing.JMenu)
               ((javax.swing.JMenu) found).setSelected(true);
            menu = found;
         }
         return found;
      });
   }
}

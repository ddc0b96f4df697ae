package com.telvizo.labs;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import com.sun.net.httpserver.HttpServer;
import com.telvizo.labs.lsiutils.DataFileInstaller;

import literatureserver.LiteratureServer;

/** Drives the program's Swing windows the way a user does: finds what is shown, clicks, waits. */
public final class GuiDriver {

   private static final long TIMEOUT_MS = 60000;

   private GuiDriver() {
   }

   /** Waits until a showing component of the type passes the test, and returns it. */
   public static <T extends Component> T find(Class<T> type, Predicate<T> test) {
      AtomicReference<T> found = new AtomicReference<>();
      until(() -> {
         for (Window w : Window.getWindows())
            if (w.isShowing() && found.get() == null)
               found.set(search(w, type, test));
         return found.get() != null;
      }, "a " + type.getSimpleName());
      return found.get();
   }

   private static <T extends Component> T search(Component c, Class<T> type, Predicate<T> test) {
      if (type.isInstance(c) && c.isShowing() && test.test(type.cast(c)))
         return type.cast(c);
      Component[] children = c instanceof JMenu ? ((JMenu) c).getMenuComponents()
            : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
      for (Component child : children) {
         T t = search(child, type, test);
         if (t != null)
            return t;
      }
      return null;
   }

   /** The showing button with this text. */
   public static AbstractButton button(String text) {
      return find(AbstractButton.class, b -> text.equals(b.getText()));
   }

   /** Clicks later on the event thread, so a modal dialog that the click opens does not block the test. */
   public static void click(AbstractButton b) {
      SwingUtilities.invokeLater(b::doClick);
   }

   /** The item at the end of a path of menu labels, each menu on the way opened again so it updates its items. */
   public static JMenuItem menuItem(JMenuBar bar, String... path) {
      return onEdt(() -> {
         Container menu = bar;
         JMenuItem found = null;
         for (String label : path) {
            found = null;
            for (Component c : menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents())
               if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText()))
                  found = (JMenuItem) c;
            if (found == null)
               throw new AssertionError("no menu item " + String.join(" > ", path));
            if (found instanceof JMenu) {
               ((JMenu) found).setSelected(false);
               ((JMenu) found).setSelected(true);
            }
            menu = found;
         }
         return found;
      });
   }

   /** Answers the file dialog that is showing with this file. */
   public static void chooseFile(File file) {
      JFileChooser chooser = find(JFileChooser.class, c -> true);
      SwingUtilities.invokeLater(() -> {
         chooser.setSelectedFile(file);
         chooser.approveSelection();
      });
   }

   public static <T> T onEdt(Callable<T> call) {
      AtomicReference<T> result = new AtomicReference<>();
      try {
         SwingUtilities.invokeAndWait(() -> {
            try {
               result.set(call.call());
            } catch (Exception e) {
               throw new RuntimeException(e);
            }
         });
      } catch (Exception e) {
         throw new AssertionError(e);
      }
      return result.get();
   }

   public static void until(BooleanSupplier condition, String what) {
      long end = System.currentTimeMillis() + TIMEOUT_MS;
      while (!condition.getAsBoolean()) {
         if (System.currentTimeMillis() > end)
            fail("timed out waiting for " + what);
         try {
            Thread.sleep(100);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }

   /** Starts the literature server stand-in on a free port. */
   public static HttpServer startServer() {
      try {
         return LiteratureServer.start(0, Path.of("stubs/corpus/abstracts.txt"));
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }

   /**
    * Installs a data home from the packaged jar, as the host app does, with the engines pointed at
    * the server. The app's own install later keeps this newer settings file.
    */
   public static Path installHome(Path home, HttpServer server) {
      DataFileInstaller.getInstaller().installDataFiles("test", home + File.separator, "/data/litsearch-settings.xml",
            List.of("data/", "ctrees/", "litsearch-help-docs/"), null);
      Path settings = home.resolve("data/litsearch-settings.xml");
      try {
         Files.writeString(settings, read(settings).replace("localhost:8391", "localhost:" + server.getAddress().getPort()));
      } catch (IOException e) {
         throw new AssertionError(e);
      }
      return home;
   }

   public static String read(Path file) {
      try {
         return Files.readString(file);
      } catch (IOException e) {
         throw new AssertionError(e);
      }
   }
}

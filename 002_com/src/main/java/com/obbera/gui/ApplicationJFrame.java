/*
 * Runs an Applet as a standalone program by placing it in a Swing frame that is both the applet's
 * stub and its applet context. Parameters are looked up in a command-line style string array
 * through Args.getArgValue, while most context services return null, an empty enumeration or do
 * nothing. Closing the window goes through a window adapter to checkToExit, which exits at once or
 * first asks the user, depending on the ask-to-close flag. The four-argument constructor starts
 * the applet immediately; the three-argument one leaves that to a later startApplication call.
 */
package com.obbera.gui;

import com.obbera.basic.Args;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ApplicationJFrame extends JFrame
    implements AppletStub, AppletContext {
    private String[] _params = null;
    /**
     * When true, the frame's default close operation does nothing, so only the confirmation dialog
     * in checkToExit decides whether the program ends.
     */
    private boolean _ask_to_close;

    public ApplicationJFrame(String name,
                             String[] params,
                             boolean ask_to_close,
                             Applet contained_applet) {
        super(name);
        _params = params;
        setAskToClose(ask_to_close);
        addWindowListener(new MyWindowAdapter(this));

        getContentPane().setLayout(new BorderLayout());
        // The applet has to be in the content pane before startApplication, whose pack and sizing
        // depend on it.
        getContentPane().add(contained_applet, BorderLayout.CENTER);

        // Without a confirmation Swing exits on close; with one, closing is left entirely to
        // checkToExit.
        if (getAskToClose()) {
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        } else {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
        startApplication(contained_applet);
    }

    public ApplicationJFrame(String name, String[] params, boolean ask_to_close) {
        super(name);
        _params = params;
        setAskToClose(ask_to_close);
        addWindowListener(new MyWindowAdapter(this));

        if (getAskToClose()) {
            setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        } else {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        }
    }

    /**
     * Order matters: setStub comes before init so getParameter calls during init resolve through
     * this frame, and pack creates the native peer so getInsets reports real border sizes. The
     * frame is sized to the applet's preferred size plus insets; for example, a 400x300 applet
     * with insets of 30 at the top and 4 elsewhere gives a 408x334 frame. start runs only after
     * the frame is visible.
     */
    public void startApplication(Applet contained_applet) {
        // A null applet is ignored, leaving the frame unpacked and hidden.
        if (contained_applet == null) {
            return;
        }

        contained_applet.setStub(this);
        contained_applet.init();
        pack();
        Insets inset = getInsets();
        setSize(
            contained_applet.getPreferredSize().width +
                inset.left +
                inset.right,
            contained_applet.getPreferredSize().height +
                inset.top +
                inset.bottom);
        setVisible(true);
        contained_applet.start();
    }

    protected void setAskToClose(boolean val) {
        _ask_to_close = val;
    }

    protected boolean getAskToClose() {
        return _ask_to_close;
    }

    protected void checkToExit() {
        if (getAskToClose()) {
            int answer =
                JOptionPane.showConfirmDialog(
                    this,
                    "Do you really want to quit?",
                    "Yes-No Quit Dialog",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            // Closing the dialog, No and Cancel all keep the program running; any other answer
            // value is logged as an error and also keeps it running.
            switch (answer) {
                case JOptionPane.CLOSED_OPTION :
                case JOptionPane.NO_OPTION :
                case JOptionPane.CANCEL_OPTION :
                    break;
                case JOptionPane.YES_OPTION :
                    System.exit(0);
                    break;
                default :
                    StatusLog.logError(
                        new StringBuffer("BUG!: ApplicationJFrame: Unexpected option, '")
                            .append(answer)
                            .append("'")
                            .toString());
                    break;
            }
        } else {
            System.exit(0);
        }
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public String getParameter(String name) {
        // Values come from the params array given to the constructor, with null as the default
        // when a name is absent.
        return Args.getArgValue(_params, name, null, false);
    }

    public AppletContext getAppletContext() {
        // The frame serves as its own applet context.
        return this;
    }

    public void appletResize(int width, int height) {
        
    }

    /***************************************************************************
     * Implement the AppletContext methods here.                               *
     ***************************************************************************/

    public AudioClip getAudioClip(URL url) {
        return null;
    }

    public Image getImage(URL url) {
        return null;
    }

    public Applet getApplet(String name) {
        return null;
    }

    public Enumeration getApplets() {
        // The enumeration of applets is always empty.
        return new EnumHandler();
    }

    public InputStream getStream(String key) {
        return null;
    }

    public void setStream(String key, InputStream stream) throws IOException {
        
    }

    public Iterator getStreamKeys() {
        return new IteratorHandler();
    }

    public void showDocument(URL url) {
        
    }

    public void showDocument(URL url, String target) {
        
    }

    public void showStatus(String status) {
        // Status text goes to StatusLog instead of a browser status bar.
        StatusLog.log(status);
    }

    //Local classes

    private class EnumHandler implements Enumeration {
        
        EnumHandler(){
            //nothing to do here.
        }
        
        /**
         * Never has elements, so nextElement always throws.
         */
        public boolean hasMoreElements(){
            return false;
        }

        public Object nextElement(){
            throw new NoSuchElementException();
        }
    }    

    private class IteratorHandler implements Iterator {
        
        IteratorHandler(){
            //nothing to do here.
        }
        
        public boolean hasNext() {
            return false;
        }

        public Object next() {
            throw new NoSuchElementException();
        }

        /**
         * The iterator is empty, so there is never anything to remove.
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }        
    }    
    
    private static class MyWindowAdapter extends WindowAdapter {
        final ApplicationJFrame frame;
        MyWindowAdapter(ApplicationJFrame frame) {
            this.frame = frame;
        }
        
        /**
         * Routes the close request through checkToExit, which may show the quit confirmation.
         */
        public void windowClosing(WindowEvent event) {
            frame.checkToExit();
        }
    }
}

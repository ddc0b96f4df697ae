/*
 * Shows HTML text in a separate frame that is hidden, not disposed, when the user closes it. The
 * text comes from a TextSource through set() or from a string through set(String). Both paths
 * queue a SetTextTask on the Swing event thread, which rebuilds the frame if closeLater's
 * CloseWindowTask has cleared it, then fills the editor pane and sizes the window. An optional
 * toggle button gets a SetListener for this viewer. The static accessors let those package helpers
 * read and replace the frame and editor pane.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.utils.GeneralUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class HtmlViewer
{
    /**
     * This is null after CloseWindowTask runs. SetTextTask treats null as a signal to rebuild the
     * window.
     */
    private JFrame frame;
    private TextSource       textSource;
    private JEditorPane editorPane;

    private String             title;
    private Image              iconImage;

    /**
     * These are upper bounds on the window size, because SetTextTask takes the smaller of each
     * bound and the preferred size. For example, a preferred size of 900x400 becomes 700x400.
     */
    private int                windowWidth  = 700;
    private int                windowHeight = 700;

    //------------------------------------------------------------
    public HtmlViewer (
    TextSource      descriptorSource,
    AbstractButton     toggleButton,
    String             titleForAccessibility,
    Image              iconImage
    )
    //------------------------------------------------------------
    {
        // This only prints a warning. The listener is still added below.
        if ((toggleButton != null) && (descriptorSource == null))
        {
            GeneralUtils.debugPrint ("Warning: 'logger' should be non-null when a non-null button is given.");
        }
        // Always add the listener if a button is given, whether or not a text source was provided.
        if (toggleButton != null) toggleButton.addActionListener (new SetListener (this));
        this.title = titleForAccessibility;
        this.textSource = descriptorSource;
        this.iconImage = iconImage;
        // The frame is built here but not shown. It first becomes visible when a SetTextTask runs.
        createWindow ();
    } // end constructor

    //------------------------------------------------------------
    public final void closeLater()
    //------------------------------------------------------------
    {
        // Disposal is deferred to the event thread, so it is ordered after any SetTextTask already
        // queued.
        SwingUtilities.invokeLater(new CloseWindowTask(this));
    } // method closeLater


    //------------------------------------------------------------
    public final void set()
    //------------------------------------------------------------
    {
        // With no text source, the viewer shows an empty page.
        if (this.textSource ==  null) set("");
        else set(this.textSource.getText ());
    }


    //------------------------------------------------------------
    public final void set(String textToDisplay)
    //------------------------------------------------------------
    {
        // Null text is shown as an empty page.
        if (textToDisplay == null) textToDisplay = "";
        // The update always runs on the event thread, whichever thread calls set.
        SwingUtilities.invokeLater(new SetTextTask(this, textToDisplay));
    } // end method set


    //------------------------------------------------------------
    private void createWindow()
    //------------------------------------------------------------
    {
        // Each call builds a fresh frame and editor pane. Any old frame is disposed first, so a
        // viewer has one window at a time.
        if (frame != null) frame.dispose ();
        frame = new JFrame (this.title);

        if(iconImage != null)
            frame.setIconImage(this.iconImage);

        // Hide rather than dispose the window on close.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        Container contentPane = frame.getContentPane ();
        contentPane.setLayout (new BorderLayout ());

        // A new pane is created on every rebuild, so SetTextTask must fetch it through
        // getEditorPane after calling recreateWindow.
        editorPane = new JEditorPane ("text/html","");
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new OpenLinkListener(this));
        // There is no horizontal scrollbar, so the HTML wraps to the window width.
        JScrollPane scroller = new JScrollPane(editorPane,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contentPane.add (scroller, BorderLayout.CENTER);
    } // end method createWindow

    //------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------
    static final JFrame getFrame(HtmlViewer viewer)
    {
        return viewer.frame;
    }

    /**
     * Returns the frame it stored. CloseWindowTask passes null here.
     */
    static final JFrame setFrame(HtmlViewer viewer, JFrame f)
    {
        viewer.frame = f;
        return f;
    }

    static final void recreateWindow(HtmlViewer viewer)
    {
        viewer.createWindow();
    }

    static final JEditorPane getEditorPane(HtmlViewer viewer)
    {
        return viewer.editorPane;
    }

    static final int getWindowWidth(HtmlViewer viewer)
    {
        return viewer.windowWidth;
    }

    static final int getWindowHeight(HtmlViewer viewer)
    {
        return viewer.windowHeight;
    }

} // end outer class HtmlViewer

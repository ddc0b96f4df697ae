package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.gui.MiscGUI;

/**
 * Runs on the event thread to fill the viewer's pane and show its frame.
 */
class SetTextTask implements Runnable
{
    final String  text;
    final HtmlViewer viewer;

    //------------------------------------------------------------
    SetTextTask(HtmlViewer owner, String t)
    //------------------------------------------------------------
    {
        super();
        viewer = owner;
        text = t;
    }

    //------------------------------------------------------------
    public final void run()
    //------------------------------------------------------------
    {
        // A null frame means closeLater ran, so the window is rebuilt before the text is set.
        if (HtmlViewer.getFrame(viewer) == null)
        {
            // The window was closed; rebuild it.
            HtmlViewer.recreateWindow(viewer);

            // Update contents and show window.
            HtmlViewer.getEditorPane(viewer).setText (text);
            HtmlViewer.getEditorPane(viewer).setCaretPosition(0); // Move to top of contents.
            // pack() sets the preferred size used in the size cap below.
            HtmlViewer.getFrame(viewer).pack();
            MiscGUI.configureComponent(HtmlViewer.getFrame(viewer), null, null, null);
            // Choose the smaller of the recommended defaults vs. the dynamically computed size.
            int windowWidth = Math.min(HtmlViewer.getWindowWidth(viewer),HtmlViewer.getFrame(viewer).getPreferredSize().width);
            int windowHeight = Math.min(HtmlViewer.getWindowHeight(viewer),HtmlViewer.getFrame(viewer).getPreferredSize().height);
            // With the default 700x700 bound, a preferred size of 900x400 gives 700x400.
            HtmlViewer.getFrame(viewer).setSize (windowWidth, windowHeight);
            HtmlViewer.getFrame(viewer).setVisible (true);
        } else
        {
            // Clear the content, refill, move to the top, and show the window.
            HtmlViewer.getEditorPane(viewer).setDocument(HtmlViewer.getEditorPane(viewer).getEditorKit().createDefaultDocument());
            HtmlViewer.getEditorPane(viewer).setText (text);
            HtmlViewer.getEditorPane(viewer).setCaretPosition(0); // Move to top of contents.
            // Only reconfigure the window when it isn't currently shown.
            if (!HtmlViewer.getFrame(viewer).isVisible())
            {
                MiscGUI.configureComponent(HtmlViewer.getFrame(viewer), null, null, null);
            }
            // Choose the smaller of the recommended defaults vs. the dynamically computed size.
            int windowWidth = Math.min(HtmlViewer.getWindowWidth(viewer),HtmlViewer.getFrame(viewer).getPreferredSize().width);
            int windowHeight = Math.min(HtmlViewer.getWindowHeight(viewer),HtmlViewer.getFrame(viewer).getPreferredSize().height);
            // The window is resized on every update, so a size the user chose is reset.
            HtmlViewer.getFrame(viewer).setSize (windowWidth, windowHeight);
            HtmlViewer.getFrame(viewer).setVisible (true);
        }
    } // end method run
} // end inner class SetTextTask

/*
 * Runnable queued by HtmlViewer.closeLater that disposes the viewer's frame on the event thread
 * and clears the frame reference.
 */
package com.telvizo.labs.quattrolite.gui;

class CloseWindowTask implements Runnable
    {
        final HtmlViewer viewer;

        //------------------------------------------------------------
        CloseWindowTask(HtmlViewer owner)
        //------------------------------------------------------------
        {
            viewer = owner;
        }

        //------------------------------------------------------------
        public final void run()
        //------------------------------------------------------------
        {
            if (HtmlViewer.getFrame(viewer) != null)
            {
                HtmlViewer.getFrame(viewer).dispose();
            }
            // Clearing the reference makes the next SetTextTask rebuild the window instead of
            // reusing a disposed frame.
            HtmlViewer.setFrame(viewer, null);
        }
    } // end inner class CloseWindowTask

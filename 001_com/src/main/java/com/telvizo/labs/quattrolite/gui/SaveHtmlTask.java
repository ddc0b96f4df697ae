/*
 * Background job that writes the sentence window's editor contents to a file URL, wrapped in an
 * HTML element with the action's title as an H2 heading, while the panel shows a wait cursor.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;

import java.awt.Cursor;
import java.io.OutputStream;
import java.io.PrintWriter;

class SaveHtmlTask implements Runnable
    {
        final String fileUrl;
        final SaveHtmlAction action;

        //------------------------------------------------------------
        SaveHtmlTask(SaveHtmlAction owner, String str)
        //------------------------------------------------------------
        {
            action = owner;
            fileUrl = str;
        }

        //------------------------------------------------------------
        public final void run()
        //------------------------------------------------------------
        {
            // The returned cursor is kept so the panel's cursor can be restored afterwards.
            Cursor cursor = MiscGUI.useWaitCursor(action.panel);
            try {
                OutputStream out = LSIURLUtils.getOutputStreamFromStringURL(fileUrl);
                // Throwing here ends the thread without writing anything, but the finally block
                // still restores the cursor.
                if (out == null) throw new IllegalArgumentException ("Couldn't open the location to save to = '" + fileUrl + "'");
                PrintWriter pw = new PrintWriter(out);
                PersistUtils.println(pw, "<HTML><H2>" + SaveHtmlAction.getTitle(action) + "</H2>");
                PersistUtils.println(pw, SentenceWindow.getEditorPane(action.panel).getText());
                PersistUtils.println(pw, "</HTML>");
                PersistUtils.closeStreamsAndWriters(out, pw);
            } finally {
                // The cursor is restored whether the write succeeded or threw.
                MiscGUI.resetCursor(cursor, action.panel);
            }
        }
    }

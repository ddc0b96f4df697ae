/*
 * Handles a "save as HTML" command for a SentenceWindow. It loops on a file chooser until the user
 * cancels or picks a usable path, forcing an html suffix, asking before an overwrite and rejecting
 * unwritable files. The chosen folder becomes the window's data path for the next chooser. The
 * write runs on a new thread in SaveHtmlTask, which reads this action's panel and title.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.gui.FileChooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveHtmlAction implements ActionListener
{
    private String title = "";
    final SentenceWindow panel;

    //------------------------------------------------------------
    public SaveHtmlAction(SentenceWindow owner, String titleStr)
    //------------------------------------------------------------
    {
        super();
        panel = owner;
        title = titleStr;
    } // end constructor

    //------------------------------------------------------------
    public final void actionPerformed(ActionEvent ae)
    //------------------------------------------------------------
    {
        String destinAsStr = null;
        // The loop runs until the user cancels or a path passes every check.
        boolean   againInterface = true;
        while (againInterface)
        {
            destinAsStr = FileChooser.chooseFile(
                SentenceWindow.getScrollPane(panel),
                SentenceWindow.getDataPath(panel),
                0,
                this.title +": Choose HTML file to save to",
                "Save",
                "Saves HTML contents to a given file",
                new String[] {"Please choose an HTML","file to save to."},
                new HtmlFileFilter(this));
            // A null path means the user cancelled. The loop ends here, and the method returns
            // below.
            if (destinAsStr == null)
            {
                againInterface = false;
            }
            else
            {
                String[] oldSuffixes = new String[] {"html","htm"};
                // The existence and write checks below run on the suffix-adjusted name.
                destinAsStr = MiscGUI.ensureCorrectSuffix(destinAsStr,oldSuffixes,"html");
                File fileRef = new File(destinAsStr);
                if (fileRef.exists())
                {
                    // Any answer other than 0 reopens the chooser so the user can pick another
                    // file.
                    if (MiscGUI.presentYesNoDialog(this.title,"Overwrite File?","OK to overwrite '"+ destinAsStr +"'?",SentenceWindow.getScrollPane(panel), null) != 0)
                    {
                        continue; // ask for another location
                    }
                    else if (!fileRef.canWrite())
                    {
                        MiscGUI.presentMessageDialog(this.title," Can't Write File","We can't write to '"+ destinAsStr +"'. Please choose another location.",SentenceWindow.getScrollPane(panel));
                        continue;
                    } // end if
                } // end if
                againInterface = false;
                // Only an accepted path updates the data path. getParent is null for a bare file
                // name.
                SentenceWindow.setDataPath(panel, fileRef.getParent()); // if any
            } // end if
        } // end while


        // Reached with null only when the user cancelled.
        if (destinAsStr == null) return;


        try
        {
            // Write the file on a separate thread.
            String fileUrl = LSIURLUtils.fileToLocalURL(destinAsStr);
            // The write runs off the event thread, so the GUI stays responsive. Only the URL
            // conversion and the thread start are covered by this catch.
            new Thread(new SaveHtmlTask(this, fileUrl)).start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }  // end method actionPerformed

    //------------------------------------------------------------
    static final String getTitle(SaveHtmlAction action)
    //------------------------------------------------------------
    {
        return action.title;
    }

} //   end class SaveHtmlAction

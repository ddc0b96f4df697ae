/*
 * Shows a modal dialog with HTML agreement text, accept and decline buttons, an optional note
 * label and an optional "don't show again" checkbox, and reports whether the user accepted.
 * userAccepts first checks for a marker file and returns true at once if the file exists.
 * Otherwise it builds, sizes and shows the dialog, which blocks until it closes, and then reads
 * the result that AcceptButtonListener sets through setResult. The checkbox listener writes the
 * static createFileOnAccept flag. When that flag is set and the user accepted, the marker file is
 * created so later calls skip the dialog.
 */
package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.lsiutils.LSIURLUtils;
import com.telvizo.labs.lsiutils.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * An options dialog that contains a title, large blob to accept,
 * and a Yes/No option, and/or an ambiguous message.
 */
public class AcceptAgreementDialog
extends JDialog
{
    //------------------------------------------------------------
    // Class Constants
    //------------------------------------------------------------
    private static final long serialVersionUID = -5560524342754646733L;

    /**
     * Background color of the HTML agreement pane.
     */
    private static final Color NOTE_BACKGROUND = new Color(255,255,225);

    //------------------------------------------------------------
    // Member Variables
    //------------------------------------------------------------
    // Whether to create the flat file noting acceptance once the user accepts.
    private     static boolean     createFileOnAccept = false;

    /**
     * Starts as NO_OPTION, so closing the window any way other than the accept button counts as
     * not accepted.
     */
    private     int                   result = JOptionPane.NO_OPTION;
    private     JButton               acceptButton;
    private     JButton               declineButton;
    // Lets the user ask not to be shown this dialog again.
    private     JCheckBox             dontShowAgainBox;

    //------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------
    private AcceptAgreementDialog(Frame   owner,
                                  String  title,
                                  String  title2,
                                  String  note,
                                  String  acceptButtonText,
                                  String  declineButtonText,
                                  boolean useDontShowButton
                                  )
    //------------------------------------------------------------
    {
        // Passing true makes the dialog modal. This is what lets userAccepts block in setVisible
        // until a button closes the dialog.
        super(owner, title, true);

        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());

        // The pane is an HTML editor, so the agreement text is rendered as HTML and its links go
        // to DialogLinkListener.
        JEditorPane pane = new JEditorPane ("text/html","");
        pane.addHyperlinkListener(new DialogLinkListener(this));
        pane.setBackground(NOTE_BACKGROUND);
        pane.setEditable(false);
        pane.setText(title2);
        pane.setCaretPosition(0); // Move to top of contents.
        // There is no horizontal scrollbar, so the HTML wraps to the dialog width and only scrolls
        // vertically.
        JScrollPane scroller = new JScrollPane(pane,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        contentPane.add(scroller, BorderLayout.CENTER);

        //---------- label ----------
        JLabel label = null;
        // The note label is built only when the note has characters, and the button row layout
        // below depends on whether it exists.
        if (StringUtil.hasChars(note))
        {
            label = new JLabel(note);
        }

        //---------- buttons ----------
        if (StringUtil.isNullOrEmpty(acceptButtonText))
        {
            // Null or empty button texts fall back to Yes and No.
            acceptButtonText = "Yes";
        }
        acceptButton = new JButton(acceptButtonText);
        acceptButton.addActionListener(new AcceptButtonListener(this));

        if (StringUtil.isNullOrEmpty(declineButtonText))
        {
            declineButtonText = "No";
        }
        declineButton = new JButton(declineButtonText);
        declineButton.addActionListener(new CloseAction(this));

        Box buttonBox = Box.createHorizontalBox();
        // With a label, the label sits at the left and the buttons follow it. Without one, glue on
        // both sides centers the buttons.
        if (label != null)
        {
            buttonBox.add(label);
            buttonBox.add(Box.createHorizontalStrut(5));
        }
        else
        {
            buttonBox.add(Box.createHorizontalGlue());
        }
        buttonBox.add(acceptButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(declineButton);
        buttonBox.add(Box.createHorizontalGlue());

        // Construct a vertical box of the horizontal box plus the don't show again checkbox.
        if (useDontShowButton)
        {
            // This row holds the checkbox prompt and the checkbox. It is stacked under the button
            // row in the vertical box below.
            Box verticalBox = Box.createHorizontalBox();
            verticalBox.add(new JLabel("Don't show this dialog again:"));
            verticalBox.add(Box.createHorizontalStrut(3));
            dontShowAgainBox = new JCheckBox();
            // The checkbox exists only when a marker file path was given, so getDontShowAgainBox
            // returns null otherwise.
            dontShowAgainBox.addActionListener(new DontShowToggleListener(this));
            verticalBox.add(dontShowAgainBox);
            verticalBox.add(Box.createHorizontalGlue());

            Box horizontalFlavor = Box.createVerticalBox();
            horizontalFlavor.add(buttonBox);
            horizontalFlavor.add(verticalBox);

            contentPane.add(horizontalFlavor, BorderLayout.SOUTH);
        }
        else // just the buttons box.
        {
            contentPane.add(buttonBox, BorderLayout.SOUTH);
        }
    } // end constructor

    //------------------------------------------------------------
    public final static boolean userAccepts(Frame     parentFrame,
                                            String    header,
                                            String    helpHTMLToAccept,
                                            String    explicitAmbiguousPermissionDisclaimer,
                                            String    fileToCreatePosnDontShows,
                                            String    acceptButtonText,
                                            String    declineButtonText,
                                            Dimension minSize)
    //------------------------------------------------------------
    {
        // ---------- See if flat file version of permission exists.---------- 
        
        if (fileExists(fileToCreatePosnDontShows)) return true;
        
        // Assert: Don't have a flat file exists indicating that the user has already accepted the conditions.
        
        // ---------- Otherwise, need to insist on showing, or check for wishes not to.---------- 
        boolean doCheckDontShows = !StringUtil.isNullOrEmpty(fileToCreatePosnDontShows);
        // doCheckDontShows only decides whether the checkbox is offered. The file built here is
        // created later, and only if the user accepted with the flag set.
        File umlCheckFile = new File(LSIURLUtils.localStringURLToFile(fileToCreatePosnDontShows));

        AcceptAgreementDialog dialog = new AcceptAgreementDialog(parentFrame, 
                                                                   header,
                                                                   helpHTMLToAccept,
                                                                   explicitAmbiguousPermissionDisclaimer,
                                                                   acceptButtonText,
                                                                   declineButtonText,
                                                                   doCheckDontShows);
        // pack lays out the components first, so getPreferredSize below reflects the real content.
        dialog.pack();
        Dimension size = dialog.getPreferredSize();
        int width = size.width;
        int height = size.height;

        if (minSize != null)
        {
            // minSize acts as an upper bound. For example, a preferred size of 800x600 with
            // minSize 640x480 gives 640x480, while 300x200 stays 300x200.
            width = Math.min(width, minSize.width);
            height = Math.min(height, minSize.height);
        }

        dialog.setSize(width, height);
        dialog.setLocationRelativeTo(parentFrame);
        // This call blocks because the dialog is modal, and it returns after the dialog is
        // disposed or hidden.
        dialog.setVisible(true);

        boolean userAccepted = (dialog.getResult() == JOptionPane.YES_OPTION);
        // The flag is static and userAccepts never resets it, so a value set by an earlier dialog
        // still applies here.
        if (userAccepted & createFileOnAccept)
        {
            try
            {
                // Creating the file makes fileExists true on later calls, so userAccepts will then
                // return true without showing the dialog. createNewFile leaves an existing file
                // untouched.
                umlCheckFile.createNewFile();
            }
            catch (IOException ioe)
            {
              System.err.println("AcceptAgreementDialog.userAccepts: got an error attempting to create the file '"+ umlCheckFile.getName() +"'. Error: "+ ioe.getMessage());
            }
        }
        return userAccepted;
    }

    //------------------------------------------------------------
    public final static boolean fileExists(String fileToCheckPosnExistence)
    //------------------------------------------------------------
    {
        // With no path there is nothing to check, so the dialog is always shown.
        if (StringUtil.isNullOrEmpty(fileToCheckPosnExistence))
        {
            return false;
        }

        File file = new File(LSIURLUtils.localStringURLToFile(fileToCheckPosnExistence));
        return file.exists();
    } // end method fileExists


    //------------------------------------------------------------
    public final int getResult()
    //------------------------------------------------------------
    {
        return result;
    }

    //------------------------------------------------------------
    // Accessors
    //------------------------------------------------------------
    static final int setResult(AcceptAgreementDialog alias, int r)
    {
        // This is package access for AcceptButtonListener. It returns the value it stored.
        alias.result = r;
        return r;
    }

    static final boolean setCreateFileOnAccept(boolean b)
    {
        // The flag is static, so it is shared by every dialog instance.
        createFileOnAccept = b;
        return b;
    }

    static final JCheckBox getDontShowAgainBox(AcceptAgreementDialog alias)
    {
        // Returns null when the dialog was built without the checkbox.
        return alias.dontShowAgainBox;
    }


} //    end class AcceptAgreementDialog

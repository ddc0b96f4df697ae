/*
 * Shows a read-only HTML view of one BNS lookup result in a dialog. lookup opens a BNSConnection,
 * sets the organism when one is given, looks up the trimmed id and puts the first result's HTML
 * into the text pane through setTextPane. It then disconnects, centers, titles and shows the
 * dialog. The three-argument constructor runs lookup right after jbInit builds the layout, while
 * the one-argument constructor leaves filling the pane to the caller. The OK button closes the
 * dialog through a small listener class that calls back into it.
 */
package com.telvizo.labs.lsibeans;

import com.telvizo.labs.bns.BNSConnection;
import com.telvizo.labs.bns.BNSObjectList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/** *************************************************************
 * lookup gets an HTML version of the BNS entry and displays it *
 * inside this box                                            *
 ************************************************************* */
public class LSIBnsInfo extends JDialog implements Serializable {
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JTextPane jTextPane1 = new JTextPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton okButton = new JButton();

    public LSIBnsInfo(Frame frame) {
        super(frame);
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the layout and then runs lookup at once, so the dialog is already shown when this
     * constructor returns unless the lookup throws.
     */
    public LSIBnsInfo(Frame frame, String id, String organism) {
        super(frame);
        try {
            jbInit();
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        lookup(id, organism);

    }

    public void setTextPane(String s) {
        jTextPane1.setText(s);
        // Moves the caret to offset 0 so the view starts at the top of the new text.
        jTextPane1.select(0,0);
    }

    /**
     * Any exception from connecting, from the lookup or from a null id is caught here, so the
     * steps after the failing one are skipped and the dialog is neither titled nor shown.
     */
    public void lookup(String id, String organism) {
        try {
            BNSConnection bc = new BNSConnection();
            if (organism != null)
                bc.set_organism(organism);
            bc.connect();
            try {
            BNSObjectList list = bc.lookup(id.trim());
            // Only a null list gets the not-found text; a list whose first element is null leaves
            // the pane as it was.
            if (list != null) {
                if (list.first() != null) {
                    setTextPane(list.first().toHTML());
                }
            } else {
                setTextPane("No entry found for '"+id+"'.");
            }
            } finally {
                // Runs whether or not the lookup throws, so the connection is closed before the
                // dialog is shown or before the exception reaches the outer catch.
                bc.disconnect();
            }
            
            this.setLocationRelativeTo(this.getParent());
            setTitle("BNS Information for "+id.trim());
            show();
        } catch (Exception e) {
        }
    }

    void okButton_actionPerformed(ActionEvent e) {
        this.setVisible(false);
        this.dispose();
    }


    private void jbInit() throws Exception {
        this.setBackground(new Color(255, 255, 225));
        jTextPane1.setBackground(new Color(255, 255, 225));
        jTextPane1.setFont(new Font("Dialog", 1, 12));
        jTextPane1.setNextFocusableComponent(okButton);
        jTextPane1.setEditable(false);
        jTextPane1.setText("jTextPane1");
        // The HTML content type lets setTextPane render the markup from toHTML() instead of
        // showing the tags.
        jTextPane1.setContentType("text/html");
        this.getContentPane().setLayout(gridBagLayout1);
        okButton.setMaximumSize(new Dimension(60, 27));
        okButton.setMinimumSize(new Dimension(60, 27));
        okButton.setNextFocusableComponent(jTextPane1);
        okButton.setPreferredSize(new Dimension(60, 27));
        okButton.setMnemonic('O');
        okButton.setText("OK");
        this.getRootPane().setDefaultButton(okButton);
        okButton.addActionListener(new LSIBnsInfo_okButton_actionAdapter(this));
        this.getContentPane().setBackground(new Color(255, 255, 225));
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        jScrollPane1.setBorder(null);
        jScrollPane1.setNextFocusableComponent(okButton);
        // The scroll pane takes all extra space in row 0, while the OK button in row 1 has zero
        // weight and keeps its fixed 60 by 27 size in the lower right.
        this.getContentPane().add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                                       ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        jScrollPane1.getViewport().add(jTextPane1, null);
        this.getContentPane().add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                                   ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.setSize(new Dimension(671, 405));
    }
}


/**
 * Forwards OK button clicks to the dialog's package-private okButton_actionPerformed, which hides
 * and disposes it.
 */
class LSIBnsInfo_okButton_actionAdapter implements ActionListener {
    LSIBnsInfo adaptee;

    LSIBnsInfo_okButton_actionAdapter(LSIBnsInfo adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}

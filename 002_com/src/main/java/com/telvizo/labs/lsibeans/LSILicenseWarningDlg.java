/*
 * Asks the user to confirm they hold the licenses needed for a named site's third-party content,
 * and can remember that answer for the rest of the JVM session. The static show method is the only
 * entry point. It first checks the per-site system property and, unless that is true, builds a
 * modal dialog and blocks until Yes or No stores an answer in result. The checkbox writes the same
 * property on every toggle, so later show calls for that site skip the dialog. The product name in
 * the warning text comes from another system property.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

// This class indicates a license warning for the user if license is missing
public class LSILicenseWarningDlg extends JDialog {
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JTextArea jLabel1 = new JTextArea();
    JButton yesButton = new JButton();
    JCheckBox cbDontShow = new JCheckBox();
    Border border1;
    JButton noButton = new JButton();
    JPanel jPanel1 = new JPanel();
    /**
     * Stays NO_OPTION when the window is closed without pressing either button, so show then
     * reports No.
     */
    int result = JOptionPane.NO_OPTION;
    String siteName = null;
    /**
     * Read when the dialog is built, with the default used when the property is unset; it appears
     * upper-cased in the warning text.
     */
    String productName = System.getProperty("com.telvizo.labs.appname", "Northwind LSI Software");
    Border border2;

    /**
     * Private, so instances come only from show, which sets size, modality and position.
     */
    private LSILicenseWarningDlg(Frame parent, String site) {
        super(parent);
        siteName = site;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns YES_OPTION at once, with no dialog, when the system property
     * "com.telvizo.labs.license.<site>" equals "true" in any case. Otherwise it blocks on a modal
     * dialog and returns the button choice. Because the flag is a system property, it lasts until
     * the JVM exits.
     */
    public static int show(Frame parent, String site) {
        String license = System.getProperty("com.telvizo.labs.license." + site, "false");
        if (license.compareToIgnoreCase("true") == 0) {
            return JOptionPane.YES_OPTION;
        }
        LSILicenseWarningDlg dlg = new LSILicenseWarningDlg(parent, site);
        dlg.setSize(400, 250);
        // Modality must be set before show so that show blocks here until a button disposes the
        // dialog. The location is set after the size so the dialog is centered for its final size.
        dlg.setModal(true);
        dlg.setLocationRelativeTo(dlg.getParent());
        dlg.show();
        return dlg.result;
    }

    /**
     * result is set before hide because hiding ends the blocking show call, after which show
     * returns result.
     */
    void noButton_actionPerformed(ActionEvent e) {
        result = JOptionPane.NO_OPTION;
        hide();
        dispose();
    }

    void yesButton_actionPerformed(ActionEvent e) {
        result = JOptionPane.YES_OPTION;
        hide();
        dispose();
    }

    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(148, 145, 140), new Color(103, 101, 98)), BorderFactory.createEmptyBorder(10, 10, 10, 10));
        border2 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 157)), BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabel1.setBackground(new Color(255, 255, 225));
        jLabel1.setBorder(border2);
        jLabel1.setEditable(false);
        jLabel1.setMargin(new Insets(10, 10, 10, 10));
        jLabel1.setText("You are about to access third party content which may require a license from " +
            "the provider and/or owner.  You are only licensed to use " +
            "\"" + productName.toUpperCase() + "\" in conjunction with " +
            "the third party content to the extent you have the licenses required by " +
            "the provider and/or owner to access and utilize the content.  By clicking \"Yes\" " +
            "below you acknowledge that you possess the licenses, if any, required by " +
            "the provider and/or owner to access and utilize the content.");
        jLabel1.setLineWrap(true);
        jLabel1.setWrapStyleWord(true);
        this.getContentPane().setLayout(gridBagLayout1);
        yesButton.setMnemonic('Y');
        yesButton.setText("Yes");
        yesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                yesButton_actionPerformed(e);
            }
        });
        cbDontShow.setText("Don't show this again during this session");
        cbDontShow.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cbDontShow_actionPerformed(e);
            }
        });
        this.setTitle("License Warning for " + siteName);
        noButton.setMnemonic('N');
        noButton.setText("No");
        noButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                noButton_actionPerformed(e);
            }
        });
        // The text spans both columns of row 0 and takes all extra space; the checkbox sits
        // bottom-left and the button panel bottom-right.
        this.getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.getContentPane().add(cbDontShow, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        this.getContentPane().add(jPanel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 23, 9));
        jPanel1.add(yesButton, null);
        jPanel1.add(noButton, null);
    }

    /**
     * Writes the property on each click, not when the dialog closes. So checking the box and then
     * pressing No still makes later show calls for this site return Yes without asking; unchecking
     * sets the property back to false.
     */
    void cbDontShow_actionPerformed(ActionEvent e) {
        if (cbDontShow.isSelected()) {
            System.setProperty("com.telvizo.labs.license." + siteName, "true");
        } else {
            System.setProperty("com.telvizo.labs.license." + siteName, "false");
        }
    }
}

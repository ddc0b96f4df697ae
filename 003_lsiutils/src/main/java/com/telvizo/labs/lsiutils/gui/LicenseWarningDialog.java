/*
 * Asks the user, through a modal dialog, to confirm holding the licenses for a named third-party
 * source, and returns JOptionPane.YES_OPTION or NO_OPTION. The two-argument show builds the
 * standard warning text and hands it to the three-argument show. That method first reads a
 * per-source system property and skips the dialog when it says "true". Otherwise the constructor
 * builds the components through jbInit, and show blocks until a button handler stores result and
 * disposes the window. The checkbox writes that same property, so later calls in the same JVM can
 * answer yes without asking.
 */
package com.telvizo.labs.lsiutils.gui;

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

/* Dialog to ask the user to confirm holding the licenses needed to
 * access third party content. Yes accepts, No declines.
 */

public class LicenseWarningDialog extends JDialog {
	
	private static final long serialVersionUID = 8551459123883098734L;
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JTextArea jLabel1 = new JTextArea();
	JButton yesButton = new JButton();
	JCheckBox cbDontShow = new JCheckBox();
	Border border1;
	JButton noButton = new JButton();
	JPanel jPanel1 = new JPanel();
	/**
	 * Starts as NO_OPTION, so closing the window without pressing a button makes show report a
	 * decline.
	 */
	int result = JOptionPane.NO_OPTION;
	String siteName = null;
    Border border2;

private LicenseWarningDialog(Frame parent, String searchEngine, String license_text) { 
	super(parent);
	// Must be set before jbInit runs, because jbInit builds the title from siteName.
	this.siteName = searchEngine;
	try {
		jbInit();
         jLabel1.setText(license_text);
	}
	catch(Exception ex) {
		ex.printStackTrace();
	}
}

/** Query for accepting a license for a specific search engine or web site.
 *  @param parent parent component for dialog.
 *  @param searchEngine short name of the search engine to use in the dialog.
 *  @param license_text message to present to the user, asking them to accept
 *  the conditions.
 */
public static int show(Frame parent, String searchEngine, String license_text) {
  // The key ends with the searchEngine name and defaults to "false"; the comparison ignores case,
  // so "TRUE" also skips the dialog.
  String license = System.getProperty("com.telvizo.labs.license." + searchEngine, "false");
  if (license.compareToIgnoreCase("true") == 0)
    return JOptionPane.YES_OPTION;
  LicenseWarningDialog dlg = new LicenseWarningDialog(parent, searchEngine, license_text);
  // Being modal, setVisible below blocks until a handler hides the dialog, so dlg.result is read
  // only after the user has answered.
  dlg.setModal(true);
  dlg.setSize(400, 250);
  dlg.setLocationRelativeTo(dlg.getParent());
  dlg.setVisible(true);
  return dlg.result;
}

public static int show(Frame parent, String searchEngine) {
  // The application name comes from a system property with a built-in default and is upper-cased
  // into the message.
  String productName = System.getProperty("com.telvizo.labs.appname", "Agilent LSI Software");
  
  String license_text =    "You are about to access third party content which may " +
  "require a license from the provider and/or owner.  You are only licensed to use " +
  "\"" + productName.toUpperCase() + "\" in conjunction with the third party " +
  "content to the extent you have the licenses required by the provider " +
  "and/or owner to access and utilize the content.  By clicking \"Yes\" " +
  "below you acknowledge that you possess the licenses, if any, required " +
  "by the provider and/or owner to access and utilize the content.";

  return show(parent, searchEngine, license_text);
}

/**
 * Stores the answer before hiding, because hiding the modal dialog releases the blocked setVisible
 * call in show, which then reads result.
 */
void noButton_actionPerformed(ActionEvent e) {
	result = JOptionPane.NO_OPTION;
	this.setVisible(false);
        dispose();
}


/**
 * Same ordering as the No handler, so show sees YES_OPTION.
 */
void yesButton_actionPerformed(ActionEvent e) {
	result = JOptionPane.YES_OPTION;
	this.setVisible(false);
        dispose();
}

/**
 * Builds the dialog's components and layout.
 */

private void jbInit() throws Exception {
	border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(148, 145, 140),new Color(103, 101, 98)),BorderFactory.createEmptyBorder(10,10,10,10));
	
	border2 = BorderFactory.createCompoundBorder(
		BorderFactory.createEtchedBorder(Color.white, new Color(178, 178, 157)),
		BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
	jLabel1.setBackground(new Color(255, 255, 225));
    jLabel1.setBorder(border2);
	jLabel1.setEditable(false);
    jLabel1.setMargin(new Insets(10, 10, 10,10));
    jLabel1.setLineWrap(true);
      jLabel1.setWrapStyleWord(true);

    getContentPane().setLayout(gridBagLayout1);

	yesButton.setMnemonic('Y');
	yesButton.setText("Yes");
	yesButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			yesButton_actionPerformed(e);
		}
	});
	cbDontShow.setText("Don't show this again during this session");
	cbDontShow.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			cbDontShow_actionPerformed(e);
		}
	});
	
	this.setTitle("License Warning for " + siteName);
	

	noButton.setMnemonic('N');
	noButton.setText("No");
	noButton.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
			noButton_actionPerformed(e);
		}
	});

    // The text area spans both columns with weights of 1.0, so it takes all extra space. The
    // checkbox and the button panel share the second row below it.
    getContentPane().add(jLabel1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
    		,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
    		new Insets(10, 10, 10 , 10), 0, 0));

	getContentPane().add(cbDontShow, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10
			, 10, 0), 0, 0));
	
	getContentPane().add(jPanel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
	,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 
		23, 9));
		jPanel1.add(yesButton, null);
		jPanel1.add(noButton, null);
}


/**
 * Changes only the remembered choice for later show calls; the answer of the dialog now open still
 * comes from the buttons.
 */
void cbDontShow_actionPerformed(ActionEvent e) {
	if (cbDontShow.isSelected()) {
		// Writes the key read in show, so later calls for this site return YES_OPTION without a
		// dialog; unchecking sets it back to "false".
		System.setProperty("com.telvizo.labs.license." + siteName, "true");
	}	
	else {
		System.setProperty("com.telvizo.labs.license." + siteName, "false");
	}
}


}

package com.telvizo.labs.lsibeans;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * <p>This pops up a standardized About box.  Pass it parameters for the name
 * of the product being populated, the version and the copyright date
 * and it will display the standardized form.</p>
 */
public class LSIAboutBox
	extends JDialog
	implements ActionListener {

	protected JPanel panel1 = new JPanel();
	private String product;
	private String version;
	private String copyright;
	/**
	 * Read in jbInit to decide whether the confidential banner is configured and added.
	 */
	private boolean _include_confidential;
	private String comments = "Example Technologies";
	protected JButton button1 = new JButton();
	private JLabel label4 = new JLabel();
	private JLabel label3 = new JLabel();
	private JLabel jLabel1 = new JLabel();
	private JLabel label1 = new JLabel();
	private JLabel label5 = new JLabel();
	protected JLabel imageLabel = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	/**
	 * Looked up first as a resource relative to this class, then as a file path.
	 */
	protected String backgroundImage="splash.jpg";

	/**
	 * internal constructor
	 *
	 * @param parent
	 * @param backgroundImage
	 * @param applicationName
	 * @param applicationVersion
	 * @param applicationCopyrightDate
	 * @param include_confidential
	 */
	protected LSIAboutBox(
		Frame parent, 
		String backgroundImage, 
		String applicationName, 
		String applicationVersion,
		String applicationCopyrightDate, 
		boolean include_confidential) {

		super(parent);

		this.version = applicationVersion;
		// For name Foo and version 1.2, the title label shows Foo 1.2.
		this.product = applicationName + " " + version;
		this._include_confidential = include_confidential;
		this.backgroundImage = backgroundImage;
		this.copyright = "Copyright \u00A9 " + applicationCopyrightDate;

		// Lets processWindowEvent below see the close box being pressed.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// pack runs after jbInit, so the window size comes from the panel's 515 by 450 preferred
		// size plus the dialog borders.
		pack();
	}

	/**
	 * show about box, optionally with confidential notice
	 *
	 * @param parent
	 * @param applicationName
	 * @param applicationVersion
	 * @param applicationCopyrightDate
	 * @param include_confidential
	 */
	public static void show(
		Frame parent, 
		String applicationName, 
		String applicationVersion,
		String applicationCopyrightDate,
		boolean include_confidential) {

		LSIAboutBox abox =
			new LSIAboutBox(
				parent, "splash.jpg",
				applicationName,
				applicationVersion,
				applicationCopyrightDate,
				include_confidential);
		// For a modal dialog, show blocks the caller until the box is disposed.
		abox.setModal(true);
		abox.setLocationRelativeTo(abox.getParent());
		abox.show();
	}

	/**
	 * show about box with confidential notice and default image
	 *
	 * @param parent
	 * @param applicationName
	 * @param applicationVersion
	 * @param applicationCopyrightDate
	 */
	public static void show(
		Frame parent, 
		String applicationName, 
		String applicationVersion,
		String applicationCopyrightDate) {

		// Same as the overload above, with the confidential banner always on.
		LSIAboutBox abox =
			new LSIAboutBox(
				parent, "splash.jpg",
				applicationName,
				applicationVersion,
				applicationCopyrightDate,
				true);
		abox.setModal(true);
		abox.setLocationRelativeTo(abox.getParent());
		abox.show();
	}

	/**
	 * show about box with the given background image
	 *
	 * @param parent
	 * @param backgroundImage
	 * @param applicationName
	 * @param applicationVersion
	 * @param applicationCopyrightDate
	 */
	public static void show(
		Frame parent, String backgroundImage, 
		String applicationName, 
		String applicationVersion,
		String applicationCopyrightDate) {

		// The only overload that takes a custom image; the banner is always included.
		LSIAboutBox abox =
			new LSIAboutBox(
				parent, 
				backgroundImage,
				applicationName,
				applicationVersion,
				applicationCopyrightDate,
				true);
		abox.setModal(true);
		abox.setLocationRelativeTo(abox.getParent());
		abox.show();

	}

	//Overridden so we can dispose when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// cancel runs before the superclass, so the dialog is disposed whatever its default close
		// operation is.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			cancel();
		}
		super.processWindowEvent(e);
	}

	//Cancel
	private void cancel() {
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		// Only the Ok button registers this listener, and the source check makes sure nothing else
		// closes the box.
		if (e.getSource() == button1) {
			cancel();
		}
	}

	//Component initialization
	private void jbInit() throws Exception {
		this.setTitle("About");
		this.setResizable(false);
		// With a null layout, every component keeps the bounds set below, so the panel's preferred
		// size must cover them.
		panel1.setLayout(null);
		button1.setText("Ok");
		button1.setBounds(new Rectangle(214, 413, 75, 23));
		button1.addActionListener(this);
		label4.setFont(new java.awt.Font("Dialog", 0, 14));
		label4.setText(comments);
		label4.setBounds(new Rectangle(13, 70, 328, 40));
		label3.setText(copyright);
		// The banner is configured and added only when the flag is set; without it, that area
		// shows the background image.
		if (_include_confidential) {
			jLabel1.setFont(new java.awt.Font("Dialog", 1, 30));
			jLabel1.setForeground(new Color(192, 0, 0));
			jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
			jLabel1.setText("EXAMPLE CONFIDENTIAL");
			jLabel1.setBounds(new Rectangle(16, 183, 482, 54));
		}
		// Font style 1 is bold and 0 is plain.
		label1.setFont(new java.awt.Font("Dialog", 1, 30));
		label1.setHorizontalTextPosition(SwingConstants.LEADING);
		label1.setText(product);
		label1.setBounds(new Rectangle(12, 12, 476, 40));
		label5.setBounds(new Rectangle(13, 50, 179, 40));
		label5.setText(copyright);
		label5.setFont(new java.awt.Font("Dialog", 0, 14));
		imageLabel.setBounds(new Rectangle(5, 5, 508, 440));
		panel1.setMinimumSize(new Dimension(515, 450));
		panel1.setPreferredSize(new Dimension(515, 450));
		jLabel4.setFont(new java.awt.Font("SansSerif", 0, 11));
		jLabel4.setText("(http://www.L2FProd.com/)");
		jLabel4.setBounds(new Rectangle(9, 147, 156, 20));
		jLabel3.setFont(new java.awt.Font("SansSerif", 0, 11));
		jLabel3.setToolTipText("");
		jLabel3.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel3.setText("developed by L2FProd.com");
		jLabel3.setBounds(new Rectangle(9, 128, 156, 20));
		jLabel2.setFont(new java.awt.Font("SansSerif", 0, 11));
		jLabel2.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel2.setText("This program includes software");
		jLabel2.setBounds(new Rectangle(9, 109, 156, 20));
		// These bounds replace the ones set just above for the same three labels, so these are the
		// ones in effect.
		jLabel3.setBounds(new Rectangle(14, 127, 364, 20));
		jLabel2.setBounds(new Rectangle(14, 108, 360, 20));
		jLabel4.setBounds(new Rectangle(14, 146, 369, 20));

		panel1.add(label1, null);
		panel1.add(button1, null);
		if (_include_confidential) {
			panel1.add(jLabel1, null);
		}
		panel1.add(jLabel2, null);
		panel1.add(jLabel3, null);
		panel1.add(jLabel4, null);
		panel1.add(label5, null);
		panel1.add(label4, null);
		try {
			// The image label is added last and covers nearly the whole panel; Swing paints
			// earlier-added children on top, so the text stays in front of the picture. If the
			// resource lookup throws, for example when getResource returns null, the name is tried
			// again as a file path, and if that throws too the box has no image.
			imageLabel.setIcon(new ImageIcon(this.getClass().getResource(backgroundImage)));
			panel1.add(imageLabel, null);
		} catch (Exception e) {
			try {
				imageLabel.setIcon(new ImageIcon(backgroundImage));
				panel1.add(imageLabel, null);
			} catch (Exception e2) {
			}
		}
		getContentPane().add(panel1, BorderLayout.CENTER);
	}
}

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
 * General "better than the default" About dialog
 */
public class AboutDialog extends javax.swing.JDialog implements ActionListener{

/*fields--------------------------------------------------------------------*/
	protected JPanel contentPanel = new JPanel();
	
	private String productName;
	private String version;
	private String company="Example Corp";
	private String copyright;
	private boolean confidential;
	
	protected JButton okButton = new JButton();
	private JLabel companyLabel = new JLabel();
	private JLabel copyrightTextLabel = new JLabel();
	private JLabel confidentialLabel = new JLabel();
	private JLabel productLabel = new JLabel();
	private JLabel copyrightLabel = new JLabel();
	protected JLabel imageLabel = new JLabel();
	private JLabel licenseLabel = new JLabel();
	private JLabel developedByLabel = new JLabel();
	private JLabel softwareLabel = new JLabel();
	
	protected String imageName="splash.jpg";

/*constructor---------------------------------------------------------------*/
	protected AboutDialog(Frame fr,String imageName,String productName,String version,String copyright,boolean confidential){
		super(fr);
		this.version=version;
		// The version is appended after a space, so name "Tool" and version "2.1" give the heading
		// "Tool 2.1".
		this.productName=productName+" "+this.version;
		this.confidential=confidential;
		this.imageName=imageName;
		this.copyright=new StringBuffer("Copyright \u00a9 ").append(copyright).toString();
		// Turns on window-event delivery so processWindowEvent sees WINDOW_CLOSING even when no
		// WindowListener is registered.
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// A failure while building the components is only printed. The dialog is still packed and
		// may then show incomplete.
		try{
			initComponents();
		}catch (Exception e){
			e.printStackTrace();
		}
		this.pack();
	}
	
/*public methods------------------------------------------------------------*/
	/**Displays the dialog modally.
	 *@param fr						Owner frame.
	 *@param productName			Product name as displayed at the top of the dialog.
	 *@param productVersion			Product version as displayed after the product
	 *								name.
	 *@param copyrightHolder		the text shown after 'Copyright \u00a9'
	 *@param confidential			whether to show the confidential notice.
	 */
	public static final void show(Frame fr,String productName,String productVersion,String copyrightHolder,boolean confidential){
		AboutDialog dlg = new AboutDialog(fr,"splash.jpg",productName,productVersion,copyrightHolder,confidential);
		dlg.setModal(true);
		dlg.setLocationRelativeTo(dlg.getParent());
		// Because the dialog is modal, this call blocks until cancel disposes it.
		dlg.show();
	}
	
	/**Displays the dialog modally, with the confidential notice.*/
	public static void show(Frame fr,String productName,String productVersion,String copyrightHolder){
		show(fr,productName,productVersion,copyrightHolder,true);
	}
	
	public final void actionPerformed(ActionEvent e){
		if (e.getSource()==okButton) cancel();
	}
	protected final void processWindowEvent(WindowEvent e){
		// The dialog is disposed first, then super still runs so any registered window listeners
		// get the closing event.
		if(e.getID()==WindowEvent.WINDOW_CLOSING) cancel();
		super.processWindowEvent(e);
	}

/*private methods-----------------------------------------------------------*/
	private void cancel(){
		this.dispose();
	}
	private void initComponents(){
		this.setTitle("About");
		this.setResizable(false);
		// With no layout manager every child needs explicit bounds, and pack depends on the
		// preferred size set on contentPanel below.
		contentPanel.setLayout(null);
		okButton.setText("Ok");
		okButton.setBounds(new Rectangle(214, 413, 75, 23));
		okButton.addActionListener(this);
		// Font style 0 is Font.PLAIN and 1 is Font.BOLD.
		companyLabel.setFont(new Font("Dialog", 0, 14));
		companyLabel.setText(company);
		companyLabel.setBounds(new Rectangle(13, 70, 328, 40));
		copyrightTextLabel.setText(copyright);
		// The banner is styled here and added below only when confidential is true; otherwise the
		// label stays empty and off the panel.
		if (confidential){
			confidentialLabel.setFont(new Font("Dialog", 1, 30));
			confidentialLabel.setForeground(new Color(192, 0, 0));
			confidentialLabel.setHorizontalAlignment(SwingConstants.CENTER);
			confidentialLabel.setText("EXAMPLE CORP CONFIDENTIAL");
			confidentialLabel.setBounds(new Rectangle(16, 183, 482, 54));
		}
		productLabel.setFont(new Font("Dialog", 1, 30));
		productLabel.setHorizontalTextPosition(SwingConstants.LEADING);
		productLabel.setText(productName);
		productLabel.setBounds(new Rectangle(12, 12, 476, 40));
		copyrightLabel.setBounds(new Rectangle(13, 50, 179, 40));
		copyrightLabel.setText(copyright);
		copyrightLabel.setFont(new Font("Dialog", 0, 14));
		imageLabel.setBounds(new Rectangle(5, 5, 508, 440));
		contentPanel.setMinimumSize(new Dimension(515, 450));
		contentPanel.setPreferredSize(new Dimension(515, 450));
		licenseLabel.setFont(new Font("SansSerif", 0, 11));
		licenseLabel.setText("(http://www.L2FProd.com/)");
		licenseLabel.setBounds(new Rectangle(9, 147, 156, 20));
		developedByLabel.setFont(new Font("SansSerif", 0, 11));
		developedByLabel.setToolTipText("");
		developedByLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		developedByLabel.setText("developed by L2FProd.com");
		developedByLabel.setBounds(new Rectangle(9, 128, 156, 20));
		softwareLabel.setFont(new Font("SansSerif", 0, 11));
		softwareLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		softwareLabel.setText("This program includes software");
		softwareLabel.setBounds(new Rectangle(9, 109, 156, 20));
		
		// These bounds replace the ones set a few lines above for the same three labels; the last
		// setBounds call is the one that shows.
		developedByLabel.setBounds(new Rectangle(14, 127, 364, 20));
		softwareLabel.setBounds(new Rectangle(14, 108, 360, 20));
		licenseLabel.setBounds(new Rectangle(14, 146, 369, 20));
		contentPanel.add(productLabel, null);
		contentPanel.add(okButton, null);
		if (confidential) contentPanel.add(confidentialLabel, null);
		
		contentPanel.add(softwareLabel, null);
		contentPanel.add(developedByLabel, null);
		contentPanel.add(licenseLabel, null);
		contentPanel.add(copyrightLabel, null);
		contentPanel.add(companyLabel, null);
		
		// load the image from the classpath, falling back to a file path
		try{
			imageLabel.setIcon(new ImageIcon(this.getClass().getResource(imageName)));
			contentPanel.add(imageLabel, null);
		}catch(Exception e){
			try{
				imageLabel.setIcon(new ImageIcon(imageName));
				contentPanel.add(imageLabel, null);
			}catch(Exception e2){}
		}
		// Added after all children, so the constructor's later pack sizes the window from
		// contentPanel's 515 by 450 preferred size.
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
	}
}

/*
 * Builds a test window whose left column holds a text field, preset to BRCA1, and a stack of
 * buttons, with a status bar along the bottom. Each button runs one helper from the package,
 * either against the field's text or against fixed sample input. The constructor turns on window
 * events and calls jbInit. jbInit lays out the components and wires each button it places in the
 * panel to its own *_actionPerformed method through an anonymous listener. The search buttons read
 * the field when they are clicked, so whatever the user has typed by then is what gets sent.
 * Closing the window ends the whole JVM.
 */
package com.telvizo.labs.lsibeans;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * You can use this class to quickly test the LSI beans as they
 * are developed.
 */
public class BeanTesterFrame extends JFrame {
	JPanel contentPane;
	/**
	 * Public so other code can drive the progress display directly; update feeds the same bar.
	 */
	public StatusBar statusBar = new StatusBar();
	JButton jButton3 = new JButton();
	JButton jButton4 = new JButton();
	JPanel jPanel1 = new JPanel();
	JButton pubmed = new JButton();
	JButton locuslink = new JButton();
	JButton jButton1 = new JButton();
	JTextField searchText = new JTextField();
	JButton google = new JButton();
	JButton hg15 = new JButton();
	JButton hg16 = new JButton();
	JButton about = new JButton();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton progTest = new JButton();
	JButton tableDialog = new JButton();

	/**Construct the frame*/
	public BeanTesterFrame() {
		// Needed so processWindowEvent below receives window events even though no WindowListener
		// is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);

		// A failure while building the layout is only printed, so the frame can still appear with
		// only some of its components.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void update(int x) {
		// Same call that progTest makes for each step: progress x with the second flag true.
		statusBar.setProgress(x, true);
	}

	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first so registered listeners and the default close handling see the
		// closing event before System.exit stops the JVM.
		super.processWindowEvent(e);
		if(e.getID() == WindowEvent.WINDOW_CLOSING) {
			System.exit(0);
		}
	}

	void about_actionPerformed(ActionEvent e) {
		AboutDialog.show(this,"Blah Blah","11.1z","2012");
	}

	void google_actionPerformed(ActionEvent e) {
		// Each lookup button passes a fixed key for its target together with the field's text as
		// it is at click time.
		LSIWebSearch.lookup("google",searchText.getText());
	}

	void hg15_actionPerformed(ActionEvent e) {
		LSIWebSearch.lookup("hg15",searchText.getText());
	}

	void hg16_actionPerformed(ActionEvent e) {
		LSIWebSearch.lookup("hg16",searchText.getText());
	}

	void jButton1_actionPerformed(ActionEvent e) {
		// Opens an LSIBnsInfo with this frame as owner, the current search text, and null as the
		// third argument.
		new LSIBnsInfo(this,searchText.getText(),null);
	}

	void locuslink_actionPerformed(ActionEvent e) {
		LSIWebSearch.lookup("locuslink",searchText.getText());
	}

	void progTest_actionPerformed(ActionEvent e) {
		// Steps progress from 0 to 100 inclusive, which is 101 updates with a 100 ms sleep after
		// each, about 10.1 seconds in all, then resets the bar with init; an interrupted sleep is
		// ignored and the loop carries on.
		statusBar.showStatus("testing...");
		for(int i=0; i<=100; i++) {
			statusBar.setProgress(i, true);
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
			}
		}
		statusBar.init();
	}

	void pubmed_actionPerformed(ActionEvent e) {
		LSIWebSearch.lookup("pubmed",searchText.getText());
	}

	//Component initialization
	private void jbInit() throws Exception  {
		// Sets a JVM-wide system property, visible to all code in the process, before any
		// component is built.
		System.setProperty("com.telvizo.labs.appname","TestRig");
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		this.setSize(new Dimension(417, 493));
		this.setTitle("BeanTester");
		jButton3.setText("jButton3");
		jButton4.setText("jButton4");
		pubmed.setText("pubmed");
		pubmed.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pubmed_actionPerformed(e);
			}
		});
		locuslink.setText("locuslink");
		locuslink.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				locuslink_actionPerformed(e);
			}
		});
		jButton1.setText("Lookup");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton1_actionPerformed(e);
			}
		});
		searchText.setPreferredSize(new Dimension(75, 19));
		searchText.setText("BRCA1");
		google.setText("google");
		google.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				google_actionPerformed(e);
			}
		});
		hg15.setText("UCSC hg15");
		hg15.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hg15_actionPerformed(e);
			}
		});
		// A page-axis BoxLayout stacks the panel's children top to bottom in the order of the add
		// calls below.
		BoxLayout verticalFlowLayout1 = new BoxLayout(jPanel1,BoxLayout.PAGE_AXIS);
		jPanel1.setLayout(verticalFlowLayout1);
		hg16.setText("UCSC hg16");
		hg16.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hg16_actionPerformed(e);
			}
		});
		about.setText("about...");
		about.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				about_actionPerformed(e);
			}
		});
		progTest.setText("Progress");
		progTest.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				progTest_actionPerformed(e);
			}
		});

		tableDialog.setText("Table Dialog");
		tableDialog.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tableDialog_actionPerformed(e);
			}
		});
		btnDetails.setText("Details Table");
		btnDetails.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				btnDetails_actionPerformed(e);
			}
		});
		jButton2.setText("nns");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton2_actionPerformed(e);
			}
		});
		jButton5.setText("Stats");
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButton5_actionPerformed(e);
			}
		});
		// The status bar takes the bottom edge and the button panel the left edge; the centre
		// region stays empty.
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jPanel1, BorderLayout.WEST);
		jPanel1.add(searchText, null);
		jPanel1.add(jButton1, null);
		jPanel1.add(google, null);
		jPanel1.add(locuslink, null);
		jPanel1.add(pubmed, null);
		jPanel1.add(hg15, null);
		jPanel1.add(hg16, null);
		jPanel1.add(about, null);
		jPanel1.add(progTest, null);
		jPanel1.add(tableDialog, null);
		jPanel1.add(btnDetails,null);
		jPanel1.add(jButton2,null);
		jPanel1.add(jButton5,null);
		// Shows all three status bar areas, then a first message for 2000 ms.
		statusBar.setMessagePaneVisible(true);
		statusBar.setProgressPaneVisible(true);
		statusBar.setRightPanelVisible(true);
		statusBar.showTimedStatus("this is the first message","",2000L);

	}
	/**
	 * Declared after jbInit, but like every field initialiser it runs before the constructor body,
	 * so the button exists when jbInit configures it.
	 */
	JButton btnDetails = new JButton();
	void tableDialog_actionPerformed(ActionEvent e) {
		// A 2-by-2 table of strings with headers one and two, shown through
		// JOptionPane.createDialog with no parent component and the title test.
		Object[][] data= {{"1","2"},{"3","4"}};
		Object[] header = {"one","two"};
		GenericTableDialog td = new GenericTableDialog(data,header);
		td.createDialog(null,"test").show();
	}
	JButton jButton2 = new JButton();
	void btnDetails_actionPerformed(ActionEvent e) {
		Object[][] data= {{"1","2"},{"3","4"}};
		Object[] header = {"one","two"};
	}
	
	void jButton2_actionPerformed(ActionEvent e) {
		// Builds the service from the pathways/pathways.txt argument and prints the lookup result
		// for one fixed symbol to standard output.
		NetworkNamingService nns = new NetworkNamingService("pathways/pathways.txt");
		System.out.println(nns.lookupURLfromVistaClaraSymbol("K_M_1_1_1_Trichloro_2_2_bis_4_chlorophenyl_ethane__DDT__degradation___Homo_sapiens"));
	}
	JButton jButton5 = new JButton();

	void jButton5_actionPerformed(ActionEvent e) {
		// Prints the results of fixed sample calls to standard output, with dashed lines setting
		// off the two hypergeometric cases.
		System.out.println(LSIStatistics.factorial(0));
		System.out.println(LSIStatistics.factorial(3));
		System.out.println(LSIStatistics.factorial(69));
		System.out.println(LSIStatistics.binomialDistributionFunction(2,0,0.05));
		System.out.println(LSIStatistics.binomialDistributionFunction(14,1,0.5));
		System.out.println(LSIStatistics.binomialDistributionFunction(20,10,0.5));
		System.out.println("----");
		System.out.println(LSIStatistics.hypergeometricDistributionFunction(3,10,12,30));
		System.out.println("----");
		System.out.println(LSIStatistics.hypergeometricDistributionFunction(3,295,8,3146));
	}
}

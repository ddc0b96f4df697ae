package com.telvizo.labs.lsibeans;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/******************************************************************************
 * Implements a status bar with a progress indicator.<br>
 * <br>
 ******************************************************************************/
public class StatusBar extends JPanel{

	/**
	 * Both panels share the bar's extra width equally (weight 1.0 each). The status panel sits in
	 * column 0 and progress in column 1, although progress is added first.
	 */
	private ProgressPanel progress  = new ProgressPanel();
	private GridBagLayout gridLayout = new GridBagLayout();
	
	private JPanel statusPanel = new JPanel();
	private JLabel statusLabel = new JLabel();
	private BorderLayout statusLayout = new BorderLayout();

	private JPanel rightPanel = new JPanel();
	private JLabel rightLabel = new JLabel();
	private BorderLayout rightLayout = new BorderLayout();
	
	/**
	 * Holds the thread of a pending timed message; a new message stops it so an old timer cannot
	 * overwrite newer text.
	 */
	private Thread clearThread=null;

/*constructor---------------------------------------------------------------*/
	/*************************************************************************
	 * Creates a new status bar with an embedded progress indicator.<br>
	 * <br>
	 *<br>******************<br>
	 * <br>Creates and sets up a new status bar
	 * <br>-----------------------------------------------<br>
	 * <br>calls <i>buildLayout()</i>
	 *************************************************************************/
	public StatusBar(){
		/* call the bean builder method, buildLayout()*/
		try{
			buildLayout();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

/*public methods------------------------------------------------------------*/
	/*************************************************************************
	 * Prints user status messages such as "Operation Complete."<br>
	 * <br>
	 * @param status	status message
	 *<br>******************<br>
	 * <br>Prints a status message to the status panel
	 * <br>-----------------------------------------------<br>
	 *************************************************************************/
	public final synchronized void showStatus(String status){
		this.setStatusText(status,false);
	}
	/*************************************************************************
	 * Sets the text of the status label, stopping any pending timed clear.<br>
	 * <br>
	 * @param status	status message
	 * @param forceRefresh	if true, forces component to refresh immediately.
	 * otherwise just marks region as dirty.
	 *<br>******************<br>
	 * <br>Prints a status message to the status panel
	 * <br>-----------------------------------------------<br>
	 *************************************************************************/
	public final synchronized void setStatusText(String status,boolean forceRefresh){
		// Stops the pending timed replacement before new text is shown. ClearStatusTask clears
		// this reference before it calls back, so it never stops itself here.
		if (clearThread!=null){
			clearThread.interrupt();
			clearThread=null;
		}
		
		synchronized(statusLabel){
			// Null is shown as empty text; either way the label gets a leading space, e.g. "Done"
			// becomes " Done".
			if (status==null) status="";
			statusLabel.setText(new StringBuffer(" ").append(status).toString());
			// Paints synchronously instead of waiting for the repaint queue, so the text appears
			// even while the caller keeps the event thread busy.
			if (forceRefresh) statusLabel.paintImmediately(0,0,statusLabel.getWidth(),statusLabel.getHeight());
		}
	}
	/*************************************************************************
	 * Displays a status message for the specified amount of time and then
	 * replaces it with a second message.<br>
	 * <br>
	 * @param fixedStatus	status message
	 * @param clearedStatus	status message shown after the delay
	 * @param timeInMillesc	time in milliseconds to show fixedStatus
	 *<br>******************<br>
	 * <br>Displays a status message for a given amount of time
	 * <br>-----------------------------------------------<br>
	 *************************************************************************/
	public final synchronized void showTimedStatus(String fixedStatus,String clearedStatus,long timeInMillesc){
		// Runs first so any earlier clear thread is stopped before the new one is stored. The lock
		// on this bar keeps the two steps together.
		showStatus(fixedStatus);
		clearThread = new Thread(new ClearStatusTask(this,timeInMillesc,clearedStatus));
		clearThread.start();
	}
	/**
	 * Changes the visibility of the right-hand status panel.
	 *@param visible	Whether to show the panel.
	 */
	public final void setRightPanelVisible(boolean visible){
		rightPanel.setVisible(visible);
		// Re-lays out the grid so the other two columns take up or give back the right panel's 90
		// pixels.
		doLayout();
	}
	/*************************************************************************
	 * Updates the status bar's progress indicator during lengthy operations.<br>
	 * Values of 100 or more briefly show the full bar and then hide it;
	 * negative values hide it.<br>
	 * <br>
	 * @param progressVal	value in the range [0..100] indicating progress.<br>
	 * @param forceRefresh	if true, forces progress panel to refresh immediately.
	 * otherwise just marks Swing region as dirty.
	 *<br>******************<br>
	 * <br>Updates the status bar's progress indicator
	 * <br>-----------------------------------------------<br>
	 *************************************************************************/
	public final void setProgress(int progressVal,boolean forceRefresh){
		progress.updateProgress(progressVal,forceRefresh);
	}

	/** Clears the status text and resets the progress indicator. */
	public final void init(){
		setStatusText("",false);
		progress.resetProgress();
	}
	/** Changes the visibility of the status text panel. */
	public final void setMessagePaneVisible(boolean visible){
		statusPanel.setVisible(visible);
		doLayout();
	}
	/** Changes the visibility of the progress indicator. */
	public final void setProgressPaneVisible(boolean visible){
		progress.setVisible(visible);
		doLayout();
	}

/*private methods-----------------------------------------------------------*/
	/*************************************************************************
	 * This method allows the status bar to add components such as a progress
	 * indicator.<br>
	 * <br>
	 *<br>******************<br>
	 * <br>Set up the bar's internal layout
	 * <br>-----------------------------------------------<br>
	 ************************************************************************/
	private void buildLayout(){
		// Width is unbounded but height is capped at 25, matching the right panel's height. A
		// preferred width of 0 leaves the width to the parent.
		this.setMaximumSize(new Dimension(2147483647, 25));
		this.setDoubleBuffered(false);
		this.setPreferredSize(new Dimension(0,20));
		this.setLayout(gridLayout);

		//progress indicator
		progress.setBorder(BorderFactory.createLoweredBevelBorder());
		progress.setOpaque(false);

		//status panel
		statusPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		// A 1x1 minimum and preferred size makes the status column's width depend only on its grid
		// weight, so long messages do not widen it.
		statusPanel.setMinimumSize(new Dimension(1,1));
		statusPanel.setPreferredSize(new Dimension(1, 1));
		statusPanel.setLayout(statusLayout);

		//right panel
		rightPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		// Fixed at 90x25; weight 0.0 keeps this column from growing, and VERTICAL fill stretches
		// it only in height.
		rightPanel.setMinimumSize(new Dimension(90,25));
		rightPanel.setPreferredSize(new Dimension(90,25));
		rightPanel.setToolTipText("");
		rightPanel.setLayout(rightLayout);
		rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		rightLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		//add main components------------------------------------------------
		this.add(progress,new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(statusPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		statusPanel.add(statusLabel, BorderLayout.CENTER);

		this.add(rightPanel,new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
			,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		rightPanel.add(rightLabel,BorderLayout.CENTER);
	}

	/**
	 * Package-level access for ClearStatusTask. It is not synchronized, unlike the methods that
	 * read the field.
	 */
	final static void setClearThread(StatusBar sb,Thread t){
		sb.clearThread=t;
	}
}

package com.telvizo.labs.lsibeans;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

/*****************************************************************************
 * Implements a transient little progress indicator, which is hidden from
 * the GUI when idle.<br>
 * <br>
 *****************************************************************************/
public class ProgressPanel extends JPanel{

	JProgressBar progressBar = new JProgressBar();
	BorderLayout layout = new BorderLayout();
	/**
	 * Starts at construction time, so ordinary updates in the first 100 ms are dropped.
	 */
	long lastUpdateMillis=System.currentTimeMillis();

/*constructor---------------------------------------------------------------*/
	/******************************************************************************
	 * Creates a new progress indicator panel.<br>
	 * <br>
	 *<br>******************<br>
	 * <br>Creates and sets up the panel */
	public ProgressPanel(){
		/* call the bean builder method, buildLayout()*/
		try{
			buildLayout();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Ensures a 0-100 range with the bar hidden, whatever buildLayout left behind.
		resetProgress();
	}
	public final void resetProgress(){
		progressBar.setMinimum(0);
		progressBar.setMaximum(100);
		progressBar.setValue(0);
		progressBar.setVisible(false);
	}
	/**Shows the progress bar and updates its value, at most every 0.1 s.
	 * Values of 100 or more show the full bar for 0.5 s and then hide it;
	 * negative values hide it.<br>
	 * <br>
	 * @param fromProgressVal	an absolute value between 0 and 100.
	 * @param forceRefresh	if true, repaints the bar immediately.
	 */
	public final void updateProgress(int fromProgressVal,boolean forceRefresh){
		long now=System.currentTimeMillis();
		if(!progressBar.isVisible()){
			progressBar.setVisible(true);
			// Requires the panel to be in a container by its first update, because getParent() is
			// dereferenced.
			this.getParent().doLayout();
			this.doLayout();
		}
		// Throttled: after an update at time 0, calls at 50 ms and 90 ms are ignored and one at
		// 120 ms is applied.
		if(now-lastUpdateMillis>100){//only update every 0.1 s
			progressBar.setValue(fromProgressVal);
			if (forceRefresh) progressBar.paintImmediately(0,0,progressBar.getWidth(),progressBar.getHeight());
			lastUpdateMillis=now;
		}
		// Values of 100 or more bypass the throttle so the final value is always shown. The 500 ms
		// sleep blocks whichever thread called, including the event thread.
		if(fromProgressVal>=100){
			progressBar.setValue(fromProgressVal);
			if (forceRefresh){
				progressBar.invalidate();
				this.paintImmediately(0,0,progressBar.getWidth(),progressBar.getHeight());
			}
			//pause the last bit of progress before hiding the panel again
			try{
				Thread.sleep(500);
			}catch(InterruptedException e1){
				Thread.currentThread().interrupt();
				
			}
			progressBar.setVisible(false);
		}else if(fromProgressVal<0){
			progressBar.setVisible(false);
		}
	}
	
/*private methods-----------------------------------------------------------*/
	private void buildLayout(){
		this.setLayout(layout);
		this.setDoubleBuffered(false);
		progressBar.setDoubleBuffered(false);
		this.setMaximumSize(new Dimension(2147483647, 25));
		this.setMinimumSize(new Dimension(1, 1));
		this.setPreferredSize(new Dimension(1, 25));
		this.add(progressBar, BorderLayout.CENTER);
	}
}

/*
 * Wraps a 0 to 100 JProgressBar in a panel that stays hidden until the first update and hides
 * again when work finishes. updateProgress shows the bar on first use and applies new values at
 * most once per 100 ms by way of lastTime. At 100 or more it shows the final value, pauses and
 * hides the bar; a negative value hides it at once. init resets the range and value and hides the
 * bar.
 */
package com.telvizo.labs.lsibeans;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LSIProgressBar extends JPanel {
    JProgressBar progBar = new JProgressBar();
    /**
     * Starts at construction time, so an update within 100 ms of it, or of the last applied
     * update, leaves the value unchanged; for example, updates at 150 ms and 200 ms after the last
     * applied one set only the first.
     */
    long lastTime = System.currentTimeMillis();
    BorderLayout borderLayout1 = new BorderLayout();

    public LSIProgressBar() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        init();
    }

    public void init() {
        progBar.setMinimum(0);
        progBar.setMaximum(100);
        progBar.setValue(0);
        progBar.setVisible(false);
    }

    public void updateProgress(int p, boolean paintNow) {
        long thisTime = System.currentTimeMillis();
        if (! progBar.isVisible()) {
            progBar.setVisible(true);
            // Requires the panel to already be in a parent container; both layouts are redone so
            // the newly visible bar gets space.
            this.getParent().doLayout();
            this.doLayout();
        }
        if ((thisTime - lastTime) > 100) {
            progBar.setValue(p);
            if (paintNow) {
                progBar.paintImmediately(0, 0, progBar.getWidth(), progBar.getHeight());
            }
            lastTime = thisTime;
        }
        if (p >= 100) {
            progBar.setValue(p);
            if (paintNow) {
                // invalidate the bar and repaint this panel at once
                progBar.invalidate();
                this.paintImmediately(0, 0, progBar.getWidth(), progBar.getHeight());
            }
            try {
                Thread.sleep(500); // just so user can see progress bar at completion
            } catch (Exception e) {
            }
            progBar.setVisible(false);
        } else if (p < 0) {
            progBar.setVisible(false);
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        this.setDoubleBuffered(false);
        progBar.setDoubleBuffered(false);
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        this.setMinimumSize(new Dimension(1, 1));
        this.setPreferredSize(new Dimension(1, 25));
        this.add(progBar, BorderLayout.CENTER);
    }
}

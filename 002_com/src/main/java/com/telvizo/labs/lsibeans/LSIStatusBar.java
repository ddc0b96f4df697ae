/*
 * Lays out a one-row status bar of a message cell, an LSIProgressBar and a fixed-width stats cell,
 * and routes text and progress updates to them. Plain setMessage calls replace the text at once,
 * while the three-argument form also starts a thread that swaps in a follow-up message after the
 * delay. delayedMessageThread, guarded by the instance lock, holds the single pending timer. Every
 * new message interrupts and drops it, and the timer checks that it still owns that field before
 * writing. Progress calls pass straight to the progress bar.
 */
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

public class LSIStatusBar extends JPanel {
    private LSIProgressBar progBar = new LSIProgressBar();
    private GridBagLayout statusbarLayout = new GridBagLayout();
    private JPanel messagePanel = new JPanel();
    private JLabel messageLabel = new JLabel();
    private java.awt.BorderLayout messagePanelLayout = new BorderLayout();
    private JPanel statsPanel = new JPanel();
    private JLabel statsLabel = new JLabel();
    private java.awt.BorderLayout borderLayout1 = new BorderLayout();

    /**
     * Only the most recent timer thread is kept; null when none is pending.
     */
    private Thread delayedMessageThread = null;

    public LSIStatusBar() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void setMessage(String s) {
        setMessage(s, false);
    }

    public synchronized void setMessage(String s, boolean paintNow) {
        // Cancels any pending timer so its follow-up text cannot overwrite this newer message.
        if (delayedMessageThread != null) {
            delayedMessageThread.interrupt();
            delayedMessageThread = null;
        }
        synchronized(messageLabel) {
            if (s == null)
                s = "";
            // Null becomes an empty message; a single space is always prepended as padding.
            messageLabel.setText(" " + s);
            if (paintNow) {
                messageLabel.paintImmediately(0, 0, messageLabel.getWidth(), messageLabel.getHeight());
            }
        }
    }

    /**
     * Example: setMessage("Saving", "Ready", 2000) followed by setMessage("Error") one second
     * later interrupts the timer, so "Error" stays. A negative delay makes sleep throw
     * IllegalArgumentException, which is printed, and the follow-up is never shown.
     */
    public synchronized void setMessage(final String s, final String clearAfterThis, final long millisecsDelay) {
        setMessage(s);
        delayedMessageThread = new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(millisecsDelay);
                    synchronized (LSIStatusBar.this) {
                        // Only the current timer may change the message.
                        if (delayedMessageThread != Thread.currentThread())
                            return;
                        // Cleared before the nested call so that setMessage does not interrupt
                        // this same thread.
                        delayedMessageThread = null;
                        setMessage(clearAfterThis);
                    }
                } catch (InterruptedException e) {
                    // Stopped by a newer message.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        delayedMessageThread.start();
    }

    public void setMessagePaneVisible(boolean vis) {
        messagePanel.setVisible(vis);
        this.doLayout();
    }

    public void setProgressPaneVisible(boolean vis) {
        progBar.setVisible(vis);
        this.doLayout();
    }

    public void setStats(String stats) {
        setStats(stats, false);
    }

    /**
     * Unlike setMessage, a null stats string is shown as the text null.
     */
    public void setStats(String stats, boolean paint) {
        statsLabel.setText(" " +stats);
        if (paint) {
            statsLabel.paintImmediately(0, 0, statsLabel.getWidth(), statsLabel.getHeight());
        }
    }

    public void setStatsPaneVisible(boolean vis) {
        statsPanel.setVisible(vis);
        this.doLayout();
    }

    /**
     * Clears the message and resets the progress bar to hidden at zero; a timer started earlier
     * can still write its follow-up text later.
     */
    public void init() {
        messageLabel.setText("");
        progBar.init();
    }

    public void updateProgress(int p, boolean paint) {
        progBar.updateProgress(p, paint);
    }

    private void jbInit() throws Exception {
        this.setMaximumSize(new Dimension(Integer.MAX_VALUE, 25));
        this.setDoubleBuffered(false);
        this.setPreferredSize(new Dimension(0, 20));
        this.setLayout(statusbarLayout);
        progBar.setBorder(BorderFactory.createLoweredBevelBorder());
        progBar.setOpaque(false);
        messagePanel.setBorder(BorderFactory.createLoweredBevelBorder());
        messagePanel.setMinimumSize(new Dimension(1, 1));
        messagePanel.setPreferredSize(new Dimension(1, 1));
        messagePanel.setLayout(messagePanelLayout);
        statsPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        statsPanel.setMinimumSize(new Dimension(90, 25));
        statsPanel.setPreferredSize(new Dimension(90, 25));
        statsPanel.setToolTipText("");
        statsPanel.setLayout(borderLayout1);
        statsLabel.setHorizontalAlignment(SwingConstants.CENTER);
        statsLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        // The message and progress cells split extra width equally; the stats cell keeps its
        // 90-pixel width and only stretches vertically.
        this.add(progBar, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
                                                 , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        this.add(messagePanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        messagePanel.add(messageLabel, BorderLayout.CENTER);
        this.add(statsPanel, new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0
                                                    ,GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        statsPanel.add(statsLabel, BorderLayout.CENTER);
    }
}

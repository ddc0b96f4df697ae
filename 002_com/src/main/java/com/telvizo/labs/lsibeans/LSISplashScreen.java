/*
 * Shows a non-modal splash window built on AboutDialog, with its OK button removed and no title,
 * that closes on a mouse click or after about seven seconds. Each constructor starts a
 * minimum-priority SplashTimer thread that sleeps and then hides and disposes the window. The
 * static show methods build, center and display the splash without blocking. The four-argument
 * show uses the image name splash.jpg, while the public constructor passes no image.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class LSISplashScreen extends AboutDialog {
    private Thread _thrd;

    public LSISplashScreen(Frame frame, String productName, String version, String copyright) {
        super(frame, null, productName,version, copyright, true);
        contentPanel.remove(okButton);
        this.setTitle("");
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }
        });
        // The timer starts here, before show is called, so the seven seconds count from
        // construction.
        _thrd = new Thread(new SplashTimer(this));
        _thrd.setPriority(Thread.MIN_PRIORITY);
        _thrd.start();
    }

    private LSISplashScreen(Frame parent, String bgImage, String productName, String version, String copyright) {
        super (parent, bgImage, productName, version, copyright, true);
        contentPanel.remove(okButton);
        this.setTitle("");
        // make splash go away on click
        this.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this_mouseClicked(e);
            }
        });
        _thrd = new Thread(new SplashTimer(this));
        _thrd.setPriority(Thread.MIN_PRIORITY);
        _thrd.start();
    }

    public static void show(Frame parent, String productName, String version, String copyright) {
        LSISplashScreen abox = new LSISplashScreen(parent, "splash.jpg", productName, version, copyright);
        abox.setModal(false);  // false makes splash screen non-blocking
        abox.setLocationRelativeTo(abox.getParent());
        abox.show();
    }

    public static void show(Frame parent, String bgImage, String productName, String version, String copyright) {
        LSISplashScreen abox = new LSISplashScreen(parent, bgImage, productName, version, copyright);
        abox.setModal(false);  // false makes splash screen non-blocking
        abox.setLocationRelativeTo(abox.getParent());
        abox.show();
    }

    void this_mouseClicked(MouseEvent e) {
        hide();
        dispose();
    }

    class SplashTimer implements Runnable {
        private LSISplashScreen _parent = null;

        public SplashTimer(LSISplashScreen parent) {
            _parent = parent;
        }

        /**
         * Runs on the timer thread, not the event thread. An interrupted sleep falls through and
         * closes the splash early, and if a click already closed it, hide and dispose simply run
         * again.
         */
        public void run() {
            try {
                Thread.sleep(7000);
            }
            catch (Exception e) {}
            if (_parent != null) {
                _parent.hide();
                _parent.dispose();
            }
        }
    }
}

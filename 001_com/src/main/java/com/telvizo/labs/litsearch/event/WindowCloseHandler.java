/*
 * Window listener that lets a frame close only after the user confirms when a search is running.
 * windowClosing first blocks the close, and closeWindow then restores the configured close
 * operation so the frame carries out the close itself.
 */
package com.telvizo.labs.litsearch.event;

import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.litsearch.impl.LitSearchPanel;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.Args;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Implements appropriate exit strategy for main app windows
 */
public class WindowCloseHandler extends WindowAdapter {
    private int exitStrategy;
    private SearchWindow searchWindow;

    public WindowCloseHandler(final SearchWindow window, int strategy) {
        // Only the four WindowConstants close operations pass this check.
        Args.checkArgument(strategy == WindowConstants.DO_NOTHING_ON_CLOSE ||
                strategy == WindowConstants.HIDE_ON_CLOSE ||
                strategy == WindowConstants.DISPOSE_ON_CLOSE ||
                strategy == WindowConstants.EXIT_ON_CLOSE,"exit_strategy",false);

        exitStrategy = strategy;
        searchWindow = window;
    }

    @Override
    public final void windowClosing(WindowEvent event) {
        // The handler must be attached to a JFrame for this cast to succeed.
        JFrame internalFrame = (JFrame) event.getWindow();
        // JFrame applies its default close operation after its window listeners return, so this
        // line cancels the current close unless closeWindow replaces it.
        internalFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        if (searchWindow.isRunning()) {
            // searchWindow must be a LitSearchPanel, because it is cast to serve as the dialog
            // parent.
            int response = MiscGUI.presentYesNoDialog("LitSearch", "Nuke?", "<HTML>A search is running, are you sure you want to exit?<P>Remember, you can save your " + "partial search results, if needed.</HTML>", (LitSearchPanel) searchWindow, null);
            // OK_OPTION has the same value, 0, as YES_OPTION, so a yes answer passes.
            if (response == JOptionPane.OK_OPTION) {
                closeWindow(internalFrame);
            }
        } else {
            closeWindow(internalFrame);
        }
    }

    private void closeWindow(JFrame frame) {
        frame.setDefaultCloseOperation(exitStrategy);
        // For any strategy other than exit, a window whose search is still running is also hidden.
        if (exitStrategy != WindowConstants.EXIT_ON_CLOSE) {
            if (searchWindow.isRunning()) {
                searchWindow.setVisible(false);
            }
        }
    }
}

package com.obbera.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class DialogsCancelButtonAction implements ActionListener
{
    private JDialog _dialog;

    public DialogsCancelButtonAction(JDialog jd)
    {
        // set in the constructor and never changed
        _dialog = jd;
    }

    /**
     * Dispatching WINDOW_CLOSING lets the dialog's close operation and window listeners treat
     * Cancel like the title-bar close.
     */
    public void actionPerformed(ActionEvent e)
    {
        // send the window closing event to the dialog
        WindowEvent we = new WindowEvent(_dialog,WindowEvent.WINDOW_CLOSING);
        _dialog.dispatchEvent(we);
    }
}

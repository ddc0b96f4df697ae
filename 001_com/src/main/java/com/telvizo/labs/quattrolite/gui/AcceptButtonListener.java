/*
 * Accept-button handler that marks the owning dialog's result as YES_OPTION and disposes it.
 * Disposing ends the modal wait in userAccepts, which then reads the result.
 */
package com.telvizo.labs.quattrolite.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Records acceptance in the owning dialog and closes it.
 */
class AcceptButtonListener implements ActionListener
{
    final AcceptAgreementDialog dialog;
    //------------------------------------------------------------
    AcceptButtonListener(AcceptAgreementDialog owner)
    //------------------------------------------------------------
    {
        dialog = owner;
    }

    //------------------------------------------------------------
    public final void actionPerformed(ActionEvent e)
    //------------------------------------------------------------
    {
        // The result must be stored before dispose, because userAccepts reads it as soon as the
        // modal dialog closes.
        AcceptAgreementDialog.setResult(dialog, JOptionPane.YES_OPTION);
        dialog.dispose();
    }
}

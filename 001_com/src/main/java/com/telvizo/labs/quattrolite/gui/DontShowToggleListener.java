/*
 * Keeps AcceptAgreementDialog's static create-file flag equal to the "don't show again" checkbox
 * state each time the box is toggled. userAccepts reads the flag after the dialog closes.
 */
package com.telvizo.labs.quattrolite.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DontShowToggleListener implements ActionListener
{
    final AcceptAgreementDialog dialog;

    //------------------------------------------------------------
    DontShowToggleListener(AcceptAgreementDialog owner)
    //------------------------------------------------------------
    {
        dialog = owner;
    }

    //------------------------------------------------------------
    public final void actionPerformed(ActionEvent evt)
    //------------------------------------------------------------
    {
        // The code reads isSelected instead of flipping the flag, so the flag always matches the
        // box.
        AcceptAgreementDialog.setCreateFileOnAccept(AcceptAgreementDialog.getDontShowAgainBox(dialog).isSelected());
    }
} // end inner class DontShowToggleListener

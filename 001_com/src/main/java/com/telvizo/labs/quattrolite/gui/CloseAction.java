/*
 * Closes an AcceptAgreementDialog when its action fires, first recording result 1 through
 * AcceptAgreementDialog.setResult and then disposing the dialog.
 */
package com.telvizo.labs.quattrolite.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseAction implements ActionListener {
  final AcceptAgreementDialog target;

  CloseAction(AcceptAgreementDialog dialog)
  {
    target = dialog;
  }

  public final void actionPerformed(ActionEvent evt)
  {
    AcceptAgreementDialog.setResult(target, 1);

    target.dispose();
  }
}

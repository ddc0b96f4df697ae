/*
 * Commits text typed into the results panel's page spinner when the action fires; invalid text is
 * rejected and reported.
 */
package com.telvizo.labs.litsearch.impl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JSpinner;

class SpinnerCommitListener implements ActionListener {
  
  final QueryResultsPanel owner;

  SpinnerCommitListener(QueryResultsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      // commitEdit parses the editor text into the spinner's value, or throws ParseException if it
      // cannot.
      QueryResultsPanel.getPageSpinner(owner).commitEdit();
    } 
    catch (ParseException ex) {
      // Edited value is invalid: show the current page number again
      ((JSpinner.DefaultEditor) QueryResultsPanel.getPageSpinner(owner).getEditor()).getTextField().setValue(new Integer(QueryResultsPanel.getCurrentPage(owner)));
      // Example: with 12 pages, typing "abc" puts the current page number back in the field and
      // logs "ERROR: You must enter an integer from 1-12!".
      SearchLog.info("ERROR: You must enter an integer from 1-" + QueryResultsPanel.getPageCount(owner) + "!");
    }
  }
}

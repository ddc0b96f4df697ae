/*
 * Keeps search-panel controls in step with a text field. Every insert, removal or attribute change
 * in the field's document runs one shared update. That update may refresh the owner's query text,
 * always refreshes the owner's clear button, and enables or disables up to two optional buttons
 * from the field's current text.
 */
package com.telvizo.labs.litsearch.impl;

import javax.swing.AbstractButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

class PatternFieldListener implements DocumentListener{
	private JTextComponent component;
	private AbstractButton findButton,dependentButton;
	private String enabledTooltip, disabledTooltip;
	private boolean triggerRefresh;
	final LitSearchPanel owner;
	
	public PatternFieldListener(LitSearchPanel owner,JTextComponent component,boolean triggerRefresh,AbstractButton findButton,AbstractButton dependentButton,String enabledTooltip,String disabledTooltip){
		this.owner=owner;
		this.component=component;
		this.findButton=findButton;
		this.dependentButton=dependentButton;
		this.triggerRefresh=triggerRefresh;
		this.enabledTooltip=enabledTooltip;
		this.disabledTooltip=disabledTooltip;
	}
	
	public final void insertUpdate(final DocumentEvent event){
		updateState();
	}

	public final void removeUpdate(final DocumentEvent event){
		updateState();
	}

	public final void changedUpdate(final DocumentEvent event){
		updateState();
	}

	/**
	 * Either button may be null and is then skipped. With both null, only the owner refresh steps
	 * run.
	 */
	private void updateState(){
		if (triggerRefresh) LitSearchPanel.updateQueryTextOf(owner);
		owner.updateClearButton();
		if (findButton!=null || dependentButton!=null){
			// enable the buttons only while the field's text matches the pattern
			boolean canFind=LitSearchPanel.nonWhitespacePattern().matcher(component.getText()).find();
			if (findButton!=null) SearchLog.setButtonEnabled(findButton,canFind,enabledTooltip,disabledTooltip);
			if (dependentButton!=null) dependentButton.setEnabled(canFind);
		}
	}
}

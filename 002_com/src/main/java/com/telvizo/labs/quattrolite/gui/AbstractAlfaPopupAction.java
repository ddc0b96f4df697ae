package com.telvizo.labs.quattrolite.gui;

import com.telvizo.labs.alfa.AlfaObject;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Popup menu action that is given its context before it runs: the object popped up on, the current
 * selections and the event location. Subclasses implement actionPerformed and may override
 * createNow to suppress their menu item.
 */
public abstract class AbstractAlfaPopupAction extends AbstractAction {

	private List _selections;
	private AlfaObject _popped_up_on;
	private Point _event_loc;

	public AbstractAlfaPopupAction() {
		super();
	}

	public AbstractAlfaPopupAction(String name) {
		super(name);
	}

	public AbstractAlfaPopupAction(String name, Icon icon) {
		super(name, icon);
	}

	public void setEventLoc(Point loc) {
		_event_loc = loc;
	}

	public Point getEventLoc() {
		return _event_loc;
	}

	/**
	 * Returns true if it is okay to create a new ActionMenuItem for the given
	 * AlfaObject and List of selected items for this AbstractAlfaPopupAction.
	 *
	 * The default implementation always returns true.
	 */
	public boolean createNow(AlfaObject obj, List selections) {
		return true;
	}

	public abstract void actionPerformed(ActionEvent event);

	public void setSelections(List selections) {
		_selections = selections;
	}

	public List getSelections() {
		return _selections;
	}

	public void setAlfaObj(AlfaObject aobj) {
		_popped_up_on = aobj;
	}

	public AlfaObject getAlfaObj() {
		return _popped_up_on;
	}

}

/*
 * Menu action that runs its task factory through the host task manager on each click, and at
 * construction requires that the app already has a search window.
 */
package com.telvizo.labs.als.impl.menus;

import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsiutils.MiscUtils;

import java.awt.event.ActionEvent;
import java.util.Map;

import org.cytoscape.application.swing.AbstractCyAction;
import org.cytoscape.work.TaskFactory;

public class GatherEvidenceAction extends AbstractCyAction {
	private static final long serialVersionUID = 6515338633567495392L;

	private final TaskFactory factory;

	@SuppressWarnings("unchecked")
	public GatherEvidenceAction(final TaskFactory factory, final Map configMap, final AgilentLiteratureSearch ourApp) {
		super(configMap, factory);

		this.factory = factory;
		// A null search window is reported through MiscUtils.throwIllegalArgumentException before
		// the constructor returns.
		checkLitSearcher(ourApp.getLitsearcher());
	}

	private void checkLitSearcher(final SearchWindow litSearcher) {
		if (litSearcher == null) {
			MiscUtils
					.throwIllegalArgumentException("GatherEvidenceAction constructor must be given a non-null litsearcher");
			return;
		}
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// A fresh task iterator is created for every click.
		LitSearchServices.INSTANCE.getAdapter().getTaskManager().execute(factory.createTaskIterator());
	}

}

/*
 * Restores saved networks from a file path and queues a lexicon task for each one. run calls
 * restoreNetwork, which turns the path into a file URL and has the ALFA manager restore it,
 * deleting or copying as withDelete chooses. run then reads the set of restored networks from the
 * second element of the returned list.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.als.AgilentLiteratureSearch;
import com.telvizo.labs.als.impl.LitSearchServices;
import com.telvizo.labs.als.impl.menus.LexiconTaskFactory;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;
import com.obbera.basic.URLUtils;

import java.util.List;
import java.util.Set;

import org.cytoscape.work.AbstractTask;
import org.cytoscape.work.TaskFactory;
import org.cytoscape.work.TaskMonitor;

public class RestoreNetworkTask extends AbstractTask {
	private final String fileName;
	private final boolean withDelete;
	private final AgilentLiteratureSearch plugin;

	public RestoreNetworkTask(String fileName, boolean withDelete,
	                          AgilentLiteratureSearch plugin) {
		this.fileName = fileName;
		this.withDelete = withDelete;
		this.plugin = plugin;
	}

	@Override
	public final void run(TaskMonitor monitor) {
		if (fileName == null)
			return;

		Object[] res = restoreNetwork(fileName, withDelete, monitor);
		// The task stops quietly when the restore gave no list or the list holds nothing at index
		// 1.
		if (res[1] == null || ((List) res[1]).get(1) == null)
			return;
		Set networks = (Set) ((List) res[1]).get(1);

		for (Object network : networks) {
			if (network instanceof Network) {
				Network alfanet = (Network) network;
				// Each network is prepared for load before its lexicon task is submitted; elements
				// of the set that are not Networks are skipped.
				SentenceSourceInfo.prepareForLoad(alfanet);

				TaskFactory factory = new LexiconTaskFactory(plugin, alfanet, null);
				LitSearchServices.INSTANCE.getAdapter().getTaskManager()
				        .execute(factory.createTaskIterator());
			}
		}
	}

	private Object[] restoreNetwork(String fileName, boolean withDelete, TaskMonitor taskMonitor) {

		String fileURL = URLUtils.pathToFileURL(fileName);

		taskMonitor.setStatusMessage("Reading In Acme Papers network ...");

		// Step1 - read in the Network
		List networks = null;

		if (withDelete) {
			networks = AlfaGlobals.NetworkFactory.getAlfaManager().restoreWithDelete(fileURL);
		} else {
			networks = AlfaGlobals.NetworkFactory.getAlfaManager().restoreWithCopy(fileURL);
		}

		if (networks != null) {
			taskMonitor.setStatusMessage("DONE Reading In Acme Papers network.");
		}

		if (networks == null) {
			fileURL = null;
		}

		// Index 0 holds the file URL, or null when nothing was restored; index 1 holds the
		// restored list, which run reads.
		return new Object[]{fileURL, networks};
	}
}

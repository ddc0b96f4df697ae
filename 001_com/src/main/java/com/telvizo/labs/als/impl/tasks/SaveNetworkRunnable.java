/*
 * Saves an ALFA network to a file while the given frame shows a wait cursor, and logs the start
 * and end to standard error. The network is prepared for saving before the manager writes it, with
 * replace passed through, and the cursor saved at the start is then restored.
 */
package com.telvizo.labs.als.impl.tasks;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.telvizo.labs.quattrolite.util.impl.SentenceSourceInfo;

import java.awt.Cursor;

import javax.swing.JFrame;

class SaveNetworkRunnable implements Runnable {
	final NetworkConversionTask task;
	final String fileName;
	final JFrame GUI;
	final Network originNet;
	final boolean replace;

	SaveNetworkRunnable(NetworkConversionTask task, String fileName, JFrame GUI, Network originNet, boolean replace) {
		super();
		this.task = task;
		this.fileName = fileName;
		this.GUI = GUI;
		this.originNet = originNet;
		this.replace = replace;
	}

	@Override
	final public void run() {
		System.err.println("Saving Network to " + fileName);
		Cursor old = MiscGUI.useWaitCursor(GUI);
		SentenceSourceInfo.prepareForSave(originNet);
		AlfaGlobals.NetworkFactory.getAlfaManager().saveNetwork(fileName, originNet, replace);
		MiscGUI.resetCursor(old, GUI);
		System.err.println("Done saving file.");
	}
}

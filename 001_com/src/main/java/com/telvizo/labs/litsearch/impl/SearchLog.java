/*
 * Holds a static status bar and log handler that the package installs through package-private
 * setters, plus helpers for buttons, icons and saving settings. The two show methods do nothing
 * while no status bar is set. warn and info fall back to MiscUtils when no handler is set. The two
 * fail methods log at SEVERE only when a handler exists and then always throw. saveSettings
 * serializes a DOM document with the Xerces serializer to LitSearchPanel's settings URL and
 * reports success as a boolean.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.LogHandler;
import com.telvizo.labs.litsearch.SearchWindow;
import com.telvizo.labs.lsibeans.StatusBar;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.URLUtils;

import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.w3c.dom.Document;

public class SearchLog
{
	/**
	 * Null until setStatusBar is called, and while it is null showStatus and showTimedStatus do
	 * nothing.
	 */
	private static StatusBar statusBar;
	/**
	 * Null until setLogHandler is called. While it is null, warn and info go to MiscUtils, and the
	 * fail methods only throw.
	 */
	private static LogHandler logHandler;

	static final void setStatusBar(StatusBar statusBar0)
	{
		statusBar = statusBar0;
	}

	static final void setLogHandler(LogHandler logHandler0)
	{
		logHandler = logHandler0;
	}

	public static final void showStatus(String msg)
	{
		if (statusBar != null)
			statusBar.showStatus(msg);
	}

	public static final void showTimedStatus(String msg)
	{
		if (statusBar != null)
			statusBar.showTimedStatus(msg, "", 15000L);
	}

	public static final void setProgress(int progress)
	{
		statusBar.setProgress(progress, false);
	}

	//
	// message logging
	//

	public static final void warn(String msg)
	{
		if (logHandler == null)
			MiscUtils.errorLog(msg);
		else
			logHandler.handle(new LogRecord(Level.WARNING, msg));
	}

	public static final void info(String msg)
	{
		if (logHandler == null)
			MiscUtils.log(msg);
		else
			logHandler.handle(new LogRecord(Level.INFO, msg));
	}

	public static final void failState(String msg)
	{
		// The exception is created before logging so the SEVERE record can carry it through
		// setThrown, and the same object is then thrown.
		IllegalStateException e = new IllegalStateException(msg);
		e.fillInStackTrace();
		if (logHandler != null)
		{
			LogRecord rec = new LogRecord(Level.SEVERE, msg);
			rec.setThrown(e);
			logHandler.handle(rec);
		}
		// Thrown whether or not a handler logged it, so a call to failState never returns
		// normally.
		throw e;
	}

	public static final void failArgument(String msg)
	{
		// Same pattern as failState: the record carries this exception when a handler exists, and
		// the exception is always thrown afterwards.
		IllegalArgumentException e = new IllegalArgumentException(msg);
		e.fillInStackTrace();
		if (logHandler != null)
		{
			LogRecord rec = new LogRecord(Level.SEVERE, msg);
			rec.setThrown(e);
			logHandler.handle(rec);
		}
		throw e;
	}

	/**
	 * Returns true only when the stream opened, serialization raised no IOException and the writer reported no error.
	 */
	public static final boolean saveSettings(Document updatedSettingsDoc)
	{
		// Declared before the stream is opened because both are passed to closeStreamsAndWriters
		// at the end, where either may still be null if opening failed.
		OutputStream settingsFileOut = null;
		PrintWriter settingsFileWriter = null;

		boolean success = false;
		settingsFileOut = URLUtils.openOutputStream(LitSearchPanel.settingsFileUrl);
		// A null stream from URLUtils counts as failure, so only a warning is logged and success
		// stays false.
		if (settingsFileOut == null)
			SearchLog.warn("Couldn't open the settings file location to save to = '"
					+ LitSearchPanel.settingsFileUrl + "'. New settings NOT saved!");
		else
		{
			settingsFileWriter = new PrintWriter(settingsFileOut);
			String errMsg = SearchLog.serialize(settingsFileWriter, updatedSettingsDoc);
			// Two failure checks run in order: first the IOException message from serialize, then
			// PrintWriter.checkError. The second check is needed because PrintWriter suppresses
			// its own write errors and exposes them only through that flag.
			if (errMsg != null)
				SearchLog.warn("Couldn't save the settings file '" + LitSearchPanel.settingsFileUrl
						+ "'. Got exception serializing, '" + errMsg + "'.");
			else if (settingsFileWriter.checkError())
				SearchLog.warn("Couldn't save the settings file '" + LitSearchPanel.settingsFileUrl
						+ "'. Writing the settings failed. New settings NOT saved!");
			else
			{
				success = true;
			}
		}
		// Runs on every path, including both warning paths, before the result is returned.
		LSIXMLUtils.closeStreamsAndWriters(settingsFileOut, settingsFileWriter);

		return success;
	}

	//
	// helpers / utilities
	//

	public static final JButton createButton(String text, ActionListener listener, String toolTip, boolean enablement,
			String iconFileRelativeName, Dimension targetIconSize)
	{
		JButton button = new JButton();
		// Focus painting is turned off, so the button draws no focus indicator.
		button.setFocusPainted(false);
		if (text != null)
			button.setText(text);
		if (listener != null)
			button.addActionListener(listener);
		if (toolTip != null)
			button.setToolTipText(toolTip);
		button.setEnabled(enablement);

		// Support an optional icon image for a button.
		if (iconFileRelativeName != null)
		{
			// If loadIcon returns null, the button keeps only its text, if any.
			ImageIcon icon = loadIcon(iconFileRelativeName, targetIconSize);
			if (icon != null)
				button.setIcon(icon);
		}
		return button;
	}

	public static final void setButtonEnabled(AbstractButton button, boolean enabled, String iconRelativeName,
			String altText)
	{
		MiscGUI.setComponentEnabled(button, enabled, iconRelativeName, altText);
		// Disabling also deselects the button, so a disabled toggle does not stay checked.
		// Enabling leaves its selection as it was.
		if (enabled == false)
			button.setSelected(false);
	}

	public static final ImageIcon loadIcon(String imageIconFileRelativeName, Dimension targettedIconSize)
	{
		// Passes "images/" and SearchWindow.class to MiscGUI as the place to load the named image
		// from, scaled toward the target size.
		return MiscGUI.loadImageIcon(imageIconFileRelativeName, targettedIconSize, "images/", SearchWindow.class);
	}

	private static String serialize(Writer writer, Document document)
	{
		// Output is indented by 4 spaces, keeps whitespace as written and keeps empty attributes.
		org.apache.xml.serialize.OutputFormat format = new org.apache.xml.serialize.OutputFormat(document);
		format.setIndenting(true);
		format.setIndent(4);
		format.setPreserveSpace(true);
		format.setPreserveEmptyAttributes(true);
		org.apache.xml.serialize.XMLSerializer serializer = new org.apache.xml.serialize.XMLSerializer(
				writer, format);
		try
		{
			serializer.serialize(document);
			return null;
		}
		catch (IOException ioe)
		{
			// Only IOException is turned into a message, and other exceptions propagate to the
			// caller of saveSettings.
			return ioe.getMessage();
		}
	}
}

/*
 * Static helpers used across the package for status-bar messages, logging, logged exceptions,
 * button setup, icon loading and saving the settings XML. The package-private setters install the
 * status bar and log handler in static fields. Until then the status calls do nothing, and the
 * logging calls fall back to MiscUtils.
 */
package com.telvizo.labs.litsearch.impl;

import com.telvizo.labs.litsearch.LSLogHandler;
import com.telvizo.labs.litsearch.LitSearch;
import com.telvizo.labs.lsibeans.LSIStatusBar;
import com.telvizo.labs.lsiutils.LSIXMLUtils;
import com.telvizo.labs.lsiutils.MiscUtils;
import com.telvizo.labs.lsiutils.gui.MiscGUI;
import com.obbera.basic.AppProp;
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

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class LSUtils {
	/**
	 * Stays null until setStatusLine runs, and each status method checks it first, so messages
	 * sent before setup are dropped.
	 */
	private static LSIStatusBar _sb;
	/**
	 * While this is null, the three logging methods write through MiscUtils instead of building
	 * LogRecords.
	 */
	private static LSLogHandler _handler;
	private static final String IMAGE_REL_LOC = "images/";
	static void setStatusLine(LSIStatusBar sb) { _sb = sb ; }

	static void setLogHandler(LSLogHandler handler) { _handler = handler; }
	static void setAppProp(AppProp app_prop) {}

	public static void setStatus(String msg) {
		if (_sb != null) {
			_sb.setMessage(msg);
		}
	}
	// Shows the message for 15 seconds.
	public static void setTimedStatus(String msg) {
		if (_sb != null) {
			_sb.setMessage(msg, "", 15000L);
		}
	}
	public static void setProgressBar(int percentage) {
		if (_sb != null) {
			_sb.updateProgress(percentage, false);
		}
	}
	public static void errorLog(String msg) {
		if (_handler == null) {
			MiscUtils.errorLog(msg);
		} else {
			_handler.log(new LogRecord(Level.WARNING, msg));
		}
	}
	public static void infoLog(String msg) {
		if (_handler == null) {
			MiscUtils.log(msg);
		} else {
			_handler.log(new LogRecord(Level.INFO, msg));
		}
	}
	public static void debugLog(String msg) {
		if (_handler == null) {
			MiscUtils.log(msg);
		} else {
			_handler.log(new LogRecord(Level.INFO, msg));
		}
	}
	/**
	 * The exception is built before logging so that the SEVERE record can carry it through
	 * setThrown. With no handler set, nothing is logged and the exception is simply thrown.
	 */
	public static void throwIllegalStateException(String msg) throws IllegalStateException {
		IllegalStateException ex = new IllegalStateException(msg);
		ex.fillInStackTrace();
		if (_handler != null) {
			LogRecord rec = new LogRecord(Level.SEVERE, msg);
			rec.setThrown(ex);
			_handler.log(rec);
		}
		throw ex;
	}
	public static void throwIllegalArgumentException(String msg) throws IllegalArgumentException {
		IllegalArgumentException ex = new IllegalArgumentException(msg);
		ex.fillInStackTrace();
		if (_handler != null) {
			LogRecord rec = new LogRecord(Level.SEVERE, msg);
			rec.setThrown(ex);
			_handler.log(rec);
		}
		throw ex;
	}
	/**
	 * Returns true only when the stream opened and serialization raised no IOException. Streams
	 * and writers are closed on both branches, so pw is still null there when the stream failed to
	 * open.
	 */
	public static boolean saveSettings(Document doc) {
		boolean ret_val = false;
		PrintWriter pw = null;
		OutputStream settings_as_stream = URLUtils.getOutputStreamFromStringURL(LitSearchImpl.SETTINGS_URL);
		if (settings_as_stream == null) {
			errorLog("Couldn't open the settings file location to save to = '" + LitSearchImpl.SETTINGS_URL
					+ "'. New settings NOT saved!");
		} else {
			pw = new PrintWriter(settings_as_stream);
			String err_msg = saveDocument(pw, doc);
			if (err_msg != null) {
				errorLog("Couldn't save the settings file '" + LitSearchImpl.SETTINGS_URL +
						"'. Got exception serializing, '" + err_msg + "'.");
			} else {
				ret_val = true;
			}
		}
		LSIXMLUtils.closeStreamsAndWriters(settings_as_stream, pw);
		return ret_val;
	}
	/**
	 * A null argument leaves that property at the JButton default. An icon that fails to load
	 * leaves the button without one, but any text is kept.
	 */
	public static JButton setupButton(String name, ActionListener listener, String tool_tip, boolean enabled, 
			String icon_str, Dimension max_size) {
		JButton butt = new JButton();
		butt.setFocusPainted(false);
		if (name != null) {
			butt.setText(name);
		}
		if (listener != null) {
			butt.addActionListener(listener);
		}
		if (tool_tip != null) {
			butt.setToolTipText(tool_tip);
		}
		butt.setEnabled(enabled);
		if (icon_str != null) {
			ImageIcon icon = loadImageIcon(icon_str, max_size);
			if (icon != null) {
				butt.setIcon(icon);
			}
		}
		return butt;
	}
	public static void setButtonState(AbstractButton butt, boolean enabled, String disabled_msg, String enabled_msg) {
		MiscGUI.setComponentEnabled(butt, enabled, disabled_msg, enabled_msg);
		// A disabled toggle or check button is also deselected, so it cannot look active while the
		// user cannot change it.
		if (enabled == false) {
			butt.setSelected(false);
		}
	}
	/**
	 * Looks up iname under images/ relative to the LitSearch class and passes max_size through to
	 * MiscGUI.
	 */
	public static ImageIcon loadImageIcon(String iname, Dimension max_size) {
		return MiscGUI.loadImageIcon(iname, max_size, IMAGE_REL_LOC, LitSearch.class);
	}	
	/**
	 * Returns null on success and the IOException message on failure, which saveSettings logs.
	 * Output uses a four-space indent and keeps whitespace and empty attributes.
	 */
	private static String saveDocument(Writer w, Document doc) {
		OutputFormat format = new OutputFormat(doc);
		format.setIndenting(true);
		format.setIndent(4);
		format.setPreserveSpace(true);
		format.setPreserveEmptyAttributes(true);
		XMLSerializer serializer = new XMLSerializer(w, format);
		try {
			serializer.serialize(doc);
		} catch (IOException e) {
			return e.getMessage();
		}
		return null;
	}

}

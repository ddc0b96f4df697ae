package com.obbera.gui;

import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JTextField;

/**
 *   <tt>Status</tt> has a static interface for logging messages
 *   to a MessageArea or to a MessageLine.
 *   <p>
 *   If you used {@link #setMessageLine setMessageLine} to set
 *   a current message line, then anytime you perform an
 *   {@link #appLog appLog} the current message line is
 *   set to that string.  If no message line has been set,
 *   then the string is logged to the MessageArea instead.
 *   <p>
 *   Otherwise, {@link #log log} and {@link #logln logln}
 *   print out their String to the displayed
 *   MessageArea; {@link #logln logln} also ends the line.
 *   <p>
 *   As with any class under the "gui" directory,
 *   this class is GUI dependent.
 *   <p> 
 *   There is also logFatalError(), which logs the message
 *   to the MessageArea and to standard error, then stops all threads.
 *
 */
public class Status {

	

	/**
	 * Extra array slots because Thread.activeCount() is only an estimate and threads may start
	 * before enumerate runs; Thread.enumerate drops any threads beyond the array length.
	 */
	private static final int THREAD_FUDGE_FACTOR = 3;

	private static final String MESSAGE_AREA_NAME = "Status Message Area";

	private static final int PRIM_ROWS = 30;
	private static final int PRIM_COLS = 70;

	private static final int FATAL_ERROR_SLEEP_TIME = 10;

	/**
	 * Holds the MessageLine given to setMessageLine; while it is non-null, appLog writes here
	 * instead of to the MessageArea.
	 */
	private static JTextField _text_field = null;

	private static MessageArea _message_area = null;

	/**
	 * Only log, logln and appLog's fallback honor this flag; logFatalError and the shutdown
	 * messages always pass true.
	 */
	private static boolean _log_messages = true;

	/** Returns the MessageArea, creating it with the given size
	 *  or resizing the existing one.
	 */
	public static MessageArea obtainMessageArea(int rows, int columns) {
		// An existing area is resized rather than replaced, so every caller shares one
		// MessageArea.
		if (_message_area != null) {
			_message_area.resizeMessageArea(rows, columns);
		} else {
			_message_area = new MessageArea(rows, columns, MESSAGE_AREA_NAME,
					null);
		}
		return _message_area;
	}

	public static MessageArea obtainMessageArea(int rows, int columns,
			Image frame_icon) {
		obtainMessageArea(rows, columns);

		if (frame_icon != null)
			_message_area.setIconImage(frame_icon);

		return _message_area;
	}

	public static MessageArea getMessageArea() {
		return _message_area;
	}

	/** Sets the icon Image for the MessageArea, creating the
	 *  MessageArea if needed.  A null Image is ignored.
	 */
	public static void setMessageAreaIconImage(Image frame_icon) {
		if (frame_icon != null) {
			setupMessageArea();
			_message_area.setIconImage(frame_icon);
		}
	}

	/**
	 * Sets the message line for the current application. <code>log()</code>
	 * will cause the text to go to the MessageArea as the app or applet runs,
	 * whereas <code>appLog()</code> will actually set the text field that is
	 * passed to this function. Pass null in for display to make appLog()
	 * log to the MessageArea again.
	 *  
	 */

	public static void setMessageLine(MessageLine display) {
		_text_field = display;
	}

	/**Sets whether log() and logln() will do anything;
	 * the default is TRUE, so all log message will be sent to the log
	 * destination (the MessageArea)
	 */
	public static void setMessageLogging(boolean log_messages) {
		_log_messages = log_messages;
	}

	/**Returns whether log() and logln() will do anything;
	 * the default is TRUE, so all log message will be sent to the log
	 * destination (the MessageArea)
	 */
	public static boolean isMessageLogging() {
		return _log_messages;
	}

	/** If setMessageLine() has been used to give us a MessageLine reference,
	 *  then we return "true".  A "true" result for this method means that
	 *  an appLog(String) will be shown in the message line.
	 */
	public static boolean hasMessageLine() {
		if (_text_field != null)
			return true;
		else
			return false;
	}

	public static void logln(String string) {
		primLogln(string, _log_messages);
	}

	public static void log(String string) {
		primLog(string, _log_messages);
	}

	/**
	 * Do message log to text field.  With no text field, the
	 * string is logged to the MessageArea instead.
	 *  
	 */
	public static void appLog(String string) {
		primAppLog(string);
	}

	/**
	 * Logs a stack trace with detailed messages as to how you got to this
	 * point in the code.
	 *
	 * Note that a stack trace must be used if you need to really understand
	 * what is going on with your polymorphic class, because the function you
	 * call may not actually be in the class you think it should be in!
	 * 
	 */
	public static void logStackTrace() {
		try {
			// Throwing and catching here yields an exception whose stack trace records the current
			// call chain, with this method as the top frame.
			throw new IOException();
		} catch (IOException e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);

			logln("The following stacktrace was generated by Status.logStackTrace():");
			e.printStackTrace(pw);
			logln(sw.toString());
		}

	}

	/**
	 *  Show or hide the message area.
	 */
	public static void setMessageAreaVisible(boolean vis) {
		if (_message_area != null)
			_message_area.setVisible(vis);
	}

	/**
	 * This is sort of like an exception with an accompanying message, in
	 * that you use the Status.logFatalError() function inside a catch block
	 * for each of your exceptions, and you give it a meaningful error message.
	 * The message always gets logged to the MessageArea and to standard error,
	 * even if message logging is turned off.  Then all threads get stopped,
	 * and the thread that called this goes to sleep.  There is no escaping.
	 *  
	 */
	public static void logFatalError(String string) {

		//  We always put this stuff to the log,
		//    no matter whether you usually log stuff or not.
		primLogln(string, true);

		//  Standard Error always displays, too.
		System.err.println(string);

		// Stop all controlled threads.
		stopAllThreads();
	}

	private static void stopAllThreads() {

		Thread this_thread = null;
		Thread thrds[] = null;

		int count = Thread.activeCount();
		thrds = new Thread[count + THREAD_FUDGE_FACTOR];

		this_thread = Thread.currentThread();
		this_thread.setPriority(Thread.MAX_PRIORITY);
		count = Thread.enumerate(thrds);
		// This call also creates the MessageArea if none exists yet, which the next two lines rely
		// on.
		primLogln("Status: Shutting down your applet/application:", true);

		_message_area.setHideButtonLabel("DEAD");
		_message_area.deactivateHideButton();

		for (int i = 0; i < count; i++) {
			// The calling thread is skipped so it survives to log the final messages and then
			// sleep.
			if (!this_thread.equals(thrds[i])) {
				primLogln("     Status: Stopping thread " + thrds[i], true);
				// This is painfully slow, but it works!
				//   We sleep for 20 milliseconds in hopes that
				//     the thread has had a chance to stop before
				//     we go on.
				thrds[i].stop();
				try {
					Thread.sleep(20);
				} catch (InterruptedException ex) {
					primLogln("Status Internal Error: We couldn't sleep for 20 milliseconds.", true);
				}
			}
		}

		primLogln("     Status: Stopping the thread that executed the logFatalError " + this_thread, true);
		//  Put some useful message in the log - we are really hosed.
		primLogln("***THIS WINDOW IS NOW SLEEPING!***", true);

		// Most threads have died, or ARE dying.
		this_thread.setPriority(Thread.MIN_PRIORITY);
		// sleep forever
		try {
			// Integer.MAX_VALUE milliseconds is about 24.8 days; an interrupt ends the sleep
			// silently and control returns to the caller.
			Thread.sleep(Integer.MAX_VALUE);
		} catch (InterruptedException e) {
		}
	}

	// This is the primitive connection to the message area.

	private static void primLogln(String string, boolean log_stuff) {
		if (log_stuff) {
			if (_message_area == null)
				setupMessageArea();
			_message_area.addTextln(string);
		}
	}

	private static void primLog(String string, boolean log_stuff) {
		if (log_stuff) {
			if (_message_area == null)
				setupMessageArea();
			_message_area.addText(string);
		}
	}

	/**
	 * appLog replaces the line's whole text; only the fallback path appends to the MessageArea,
	 * and that path respects the logging flag.
	 */
	private synchronized static void primAppLog(String string) {
		if (_text_field != null)
			_text_field.setText(string);
		else
			primLogln(string, _log_messages);
	}

	/**
	 * Lazy default of 30 rows by 70 columns; a later obtainMessageArea call with other sizes
	 * resizes this same area.
	 */
	private static void setupMessageArea() {
		if (_message_area == null)
			_message_area = new MessageArea(PRIM_ROWS, PRIM_COLS,
					MESSAGE_AREA_NAME, null);
	}

}

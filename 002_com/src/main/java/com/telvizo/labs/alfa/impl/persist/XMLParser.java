package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.StringUtils;
import com.obbera.gui.StatusLog;

import java.io.CharArrayWriter;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class XMLParser extends DefaultHandler {
	private CharArrayWriter _element_value = new CharArrayWriter();
	private ParseStack	_tag_stack		= new ParseStack(10);

	// ============================================================
	// PUBLIC METHODS
	// ============================================================

	// ------------------------------------------------------------
	public XMLParser() {
		// The root monitor is pushed once here and stays at the bottom of the stack. The subclass
		// method runs before the subclass's own field initializers, so it must not rely on them.
		_tag_stack.push(createTagMonitorNetwork());
	}
	// ------------------------------------------------------------
	/**
	 * This parses the document at the specified system id (URL), feeding
	 * the elements to the tag monitor network.
	 * 
	 * @return false if the parse could not be started or failed, true otherwise
	 */
	public boolean startParsing(String url) {
		try {
			// The private overload passes every parse failure back here, so true means the
			// document parsed cleanly.
			startParsing(new InputSource(url));
			return true;
		} catch (Exception e) {
			handleParseException(e);
			return false;
		}
	}
	// ------------------------------------------------------------
	/**
	 * This parses the specified input stream, feeding the elements to
	 * the tag monitor network.
	 * 
	 * @return false if the parse could not be started or failed, true otherwise
	 */
	public boolean startParsing(InputStream in) {
		try {
			startParsing(new InputSource(in));
			return true;
		} catch (Exception e) {
			handleParseException(e);
			return false;
		}
	}
	// ------------------------------------------------------------
	/**
	 * This parses the specified reader, feeding the elements to
	 * the tag monitor network.
	 * 
	 * @return false if the parse could not be started or failed, true otherwise
	 */
	public boolean startParsing(Reader in) {
		try {
			startParsing(new InputSource(in));
			return true;
		} catch (Exception e) {
			handleParseException(e);
			return false;
		}
	}
	// ------------------------------------------------------------
	/**
	 * This parses the specified input source; any error during the parse
	 * is passed to the caller.
	 */
	private void startParsing(InputSource in) throws Exception {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning off external entities keeps the parser from reading outside resources; if
			// the factory rejects either feature, the parse still runs with its defaults.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				GeneralUtils.debugPrint("Warning!: Couldn't disable external entities for the parser");
			}
			SAXParser parser = factory.newSAXParser();

			XMLReader reader = parser.getXMLReader();
			try {
				// This property is specific to the Apache parser; other implementations may reject
				// it, which only logs a warning and keeps their own buffer size.
				reader.setProperty("http://apache.org/xml/properties/input-buffer-size", Integer
						.valueOf(8192));
			} catch (SAXException e) {
				GeneralUtils.debugPrint("Warning!: Couldn't set the parser Property 'http://apache.org/xml/properties/input-buffer-size");
			}

			parser.parse(in, this);
		} catch (Throwable e) {
			throw (e instanceof Exception) ? (Exception) e : new Exception(e);
		}
	}
	// ------------------------------------------------------------
	private void handleParseException(Throwable e) {
		// When the exception wraps a cause, only the cause is logged, not the wrapper's message.
		Throwable prev_error = e.getCause();
		if (prev_error != null) {
			GeneralUtils.debugPrint("XMLParser.startParsing: got previous exception = " + prev_error.getMessage());
			prev_error.printStackTrace();
		}
		else {
			GeneralUtils.debugPrint("XMLParser.startParsing: got exception = " + e.getMessage());
			e.printStackTrace();
		}
		StatusLog.logStackTrace();
	}
	// ------------------------------------------------------------
	/**
	 * method that makes sure all class extensions return a valid tag monitor tree
	 */
	abstract public XMLTagMonitor createTagMonitorNetwork();
	// ============================================================
	// SAX HANDLER METHODS
	// ============================================================

	// ------------------------------------------------------------
	// -- reset the element value and let the monitor on top of the stack handle the tag
	public void startElement(String uri, String local_name, String q_name, Attributes attr)
			throws SAXException {
		// A factory that is not namespace aware leaves the local name empty, so the qualified name
		// is used for monitor lookup instead.
		if (StringUtils.isZeroLength(local_name)) {
			local_name = q_name;
		}
		// The buffer is cleared at every start tag, so an element's value holds only text since
		// the last start tag inside it. For <a>x<b>y</b>z</a> the end of b sees "y" and the end of
		// a sees "yz".
		_element_value.reset();

		XMLTagMonitor mon = (XMLTagMonitor) _tag_stack.peek();
		mon.startElement(uri, local_name, q_name, attr, _tag_stack);
	}
	// ------------------------------------------------------------
	public void endElement(String uri, String local_name, String q_name) throws SAXException {
		if (StringUtils.isZeroLength(local_name)) {
			local_name = q_name;
		}

		XMLTagMonitor mon = (XMLTagMonitor) _tag_stack.peek();
		mon.endElement(uri, local_name, q_name, _element_value, _tag_stack);
	}
	// ------------------------------------------------------------
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may deliver one text run in several calls, so pieces are appended rather than
		// replacing the buffer.
		_element_value.write(ch, start, length);
	}
	// ============================================================
	// LOW LEVEL PUBLIC STACK ACCESS METHODS
	// ============================================================

	// ------------------------------------------------------------
	/**
	 * Returns the tag monitor on the parse stack at the given offset.
	 * 
	 * @param loc_from_top
	 *            the amount to offset from the top of the stack (0 is the very
	 *            top). This is useful for peeking 'down' the stack at higher
	 *            level tags.
	 * 
	 * @return the tag monitor loc_from_top levels below the top
	 */
	protected XMLTagMonitor getStackItem(int loc_from_top) {
		return (XMLTagMonitor) _tag_stack.peek(loc_from_top);
	}

	// ------------------------------------------------------------
	/**
	 * Returns the object held by the tag monitor on the parse stack at the
	 * given offset.
	 * 
	 * @param loc_from_top
	 *            the amount to offset from the top of the stack (0 is the very
	 *            top)
	 */
	protected Object getObjectInStack(int loc_from_top) {
		XMLTagMonitor mon = (XMLTagMonitor) _tag_stack.peek(loc_from_top);
		return mon.getMyObject();
	}

	// ------------------------------------------------------------
	protected Object getAuxObjectInStack(int loc_from_top) {
		XMLTagMonitor mon = (XMLTagMonitor) _tag_stack.peek(loc_from_top);
		return mon.getMyAuxObject();
	}

	// ------------------------------------------------------------
	protected void setAuxObjectInStack(int loc_from_top, Object val) {
		XMLTagMonitor mon = (XMLTagMonitor) _tag_stack.peek(loc_from_top);
		mon.setMyAuxObject(val);
	}

	// ============================================================
	// PROTECTED METHODS
	// ============================================================

	// ------------------------------------------------------------
	/**
	 * helper function for parsing ints
	 */
	protected int parseInt(String int_name, int default_val) {
		// Reads the buffer of the element just ended, so call it while handling that element's
		// end. Empty text or surrounding whitespace fails the parse and gives default_val.
		int an_int = default_val;
		try {
			an_int = Integer.parseInt(_element_value.toString());
		} catch (NumberFormatException ex) {
			GeneralUtils.debugPrint("ParseXMLBioData.parseInt: Found '" + int_name + "' with non-integer value '" + _element_value.toString());
		}
		return an_int;
	}

	// ------------------------------------------------------------
	/**
	 * helper function for parsing booleans
	 */
	protected boolean parseBoolean(String bool_name, boolean default_val) {
		boolean a_bool = default_val;
		try {
			// Any text other than "true", ignoring case, yields false, including empty or
			// whitespace-padded text.
			a_bool = Boolean.valueOf(_element_value.toString());
		} catch (NumberFormatException ex) {
			GeneralUtils.debugPrint("ParseXMLALFAData.parseBoolean: Found '" + bool_name + "' with non-boolean value '"
							+ _element_value.toString());
		}
		return a_bool;
	}

	// ------------------------------------------------------------
	public void error(SAXParseException ex) throws SAXException {
		// Recoverable errors are logged with their position and the parse continues.
		GeneralUtils.debugPrint("SAX PARSE EXCEPTION: id = " + ex.getPublicId() + " line no = " + ex.getLineNumber() + "col num = " + ex.getColumnNumber());
	}
}

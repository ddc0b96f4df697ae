package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;

/**
 * Adapts the <code>XMLParseInstructions</code> interface
 * so that subclasses can focus their attention on the instructions
 * that are of concern to them.
 */
public class XMLParseInstructionsAdapter implements XMLParseInstructions {

	/**
	 * Every callback here does nothing. A subclass overrides only what it needs, and element
	 * contents passed to onEnd are dropped unless that method is overridden.
	 */
	public void onStart(String name_space_URI, 
			            String local_name,
			            String raw_qname,
			            Attributes attr,
			            XMLTagMonitor tm)
	{
		return;
	}
	
	public void onDeactivate(XMLTagMonitor tm) {
		return;
	}
	
	public void onEnd(String uri, 
            String localName,
            String qName,
            CharArrayWriter contents,
			XMLTagMonitor tm)
	{
		return;
	}
	
	/**
	 * Called when tag is reactivated (see
	 * <code>XMLTagMonitor.activate()</code> for more details).
	 */
	public void onReactivate(XMLTagMonitor tm) {
		return;
	}
}

package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;

/**
 * Used to give parsing instruction to an XML parser.
 * The typical life cycle of this object (the order in which
 * class methods are called typically looks like the 
 * following) is:
 * <p>
 * 1. <code>onStart()</code> or 
 * <code>onReactivate()</code><br>
 * 2. <code>onDeactivate()</code> (optional)<br>
 * 3. <code>onReactivate()</code> (optional)<br>
 * 4. <code>onEnd()</code>
 * <p>
 */
public interface XMLParseInstructions {

	/**
	 * Called when tag is activated, this tag should consult
	 * the attributes provided, but not make reference to
	 * the contents inside of the tag itself, which
	 * are passed in during <code>onEnd()</code>.
	 * @param name_space_URI the namespace location for the tag
	 * @param local_name the name of the tag relative to its namespace
	 * @param raw_qname the tag name that includes the prefix and postfix
	 * @param attr the attributes and values associated with the current tag
	 * @param tm the current XMLTagMonitor that is heading the parser off in the right
	 * direction (among other things)
	 */
	void onStart(String name_space_URI, 
			     String local_name,
			     String raw_qname,
			     Attributes attr,
			     XMLTagMonitor tm);
	
	/**
	 * Called when tag is deactivated. Can be used to do any
	 * clean-up for the tag itself (associated with the object).
	 */
	void onDeactivate(XMLTagMonitor tm);
	
	/**
	 * @param uri the namespace location for the tag
	 * @param localName the name of the tag relative to its namespace
	 * @param qName the tag name that includes the prefix and postfix
	 * @param element_contents all of the contents contained by this tag (if applicable/present),
	 *  note that while the character information for multiple tags may be intermingled
	 *  (it is not filtered/removed in any way) so in cases where this is a problem you may
	 *  need to be more sophisticated
	 * @param tm the current XMLTagMonitor that is heading the parser off in the right
	 * direction (among other things)
	 */
	void onEnd(String uri, 
			   String localName,
			   String qName,
			   CharArrayWriter element_contents,
			   XMLTagMonitor tm);
	
	/**
	 * Called when a tag is reactivated (see <code>XMLTagMonitor.activate()</code>
	 * for more details).
	 */
	void onReactivate(XMLTagMonitor tm);
}

/*
 * Swallows an unmonitored element and its whole subtree, running no parse instructions while it
 * sits on top of the stack.
 */
package com.telvizo.labs.alfa.impl.persist;

import java.io.CharArrayWriter;

import org.xml.sax.Attributes;

class XMLSkippingTagMonitor extends XMLTagMonitor {

	// ============================================================
	// PUBLIC METHODS
	// ============================================================
	// ------------------------------------------------------------
	public XMLSkippingTagMonitor() {
		setName(SKIP_TAG_NAME);
	}
	//------------------------------------------------------------------------
	public void startElement(String name_space_URI, String local_name, String q_name,
			Attributes attr, ParseStack tag_stack) {
		// One push per nested start keeps stack depth matched to nesting, so the parent resurfaces
		// when the skipped element closes.
		tag_stack.push(this);
	}
	//------------------------------------------------------------------------
	public void endElement(String name_space_URI, String local_name, String q_name,
			CharArrayWriter contents, ParseStack tag_stack) {
		tag_stack.pop();
	}
}

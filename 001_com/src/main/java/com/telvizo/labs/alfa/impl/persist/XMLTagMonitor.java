package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.RestoreException;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyList;
import com.obbera.fields.PropertyListFactory;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * An <code>XMLTagMonitor</code> object knows how a specific XML tag should be processed. If this monitor is for a tag 
 * like <tt> &lt;foo>&lt;/foo> </tt> then this object knows how this tag should be processed when it is encountered 
 * by the parser.<p> The XML tree structure is processed via a tree of monitors. Each monitor 
 * knows what should happen when a specific tag is encountered. During processing a <tt>ParseStack</tt> keeps track 
 * of the active monitors.  This monitor tree can contain any number of child tags.  Each monitor object can have a 
 * single set of instructions.
 */

public class XMLTagMonitor {
	
	public static String SKIP_TAG_NAME = "<<SKIP>>";
	
	/**
	 * One shared instance is pushed for every tag that has no registered child, so the same object
	 * can sit on the parse stack several times at once.
	 */
	private static XMLSkippingTagMonitor skippingMonitor = new XMLSkippingTagMonitor();
	/**
	 * Resolved once when the class loads; bracketed tag names in addTagPath depend on it.
	 */
	private static AlfaManager alfaManager = AlfaGlobals.NetworkFactory.getAlfaManager();
	
	/**
	 * Child monitors keyed by tag name; findMonitor and addTagPath both go through this list.
	 */
	private PropertyList children = PropertyListFactory.FACTORY.createPropertyList();
	
	private String name;
	private Object auxObject;
	private XMLParseInstructions instructions;
	private boolean defaultInstructions;
	private Object myObject;
	
	
	public XMLTagMonitor(XMLParseInstructions instructions) {
		this.instructions = instructions;
	}
	
	
	/**
	 * Used for intermediate path nodes, which only route to deeper tags and carry no caller
	 * instructions.
	 */
	public XMLTagMonitor () {
		this.instructions = new XMLParseInstructionsAdapter();
		this.defaultInstructions = true;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		return 
			'[' +
			ObjectUtils.getClassName(this,true) +
			'@' +
			Integer.toHexString(hashCode()) + 
			" (" + getName() + ")]";
	}
	
	
	public final void dump(String prefix) {
		GeneralUtils.debugPrint(
				"XMLTagMonitor Dump");
		dumpChildren(prefix);
		GeneralUtils.debugPrint(
				"DONE XMLTagMonitor Dump");
	}
	
	private void dumpChildren(String prefix) {
		Property	property	= null;
		List		children	= null;
		XMLTagMonitor	child		= null;
	
		GeneralUtils.debugPrint(prefix + getName());
		children = this.children.getProperties();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++) {
			property	= (Property)children.get(i);
			child		= (XMLTagMonitor)property.getValue();
			child.dumpChildren(prefix + "   ");
		}
	}
	
	
	/**
	 * A path such as "a/b/c" creates or reuses nodes a and b, and gives c these instructions.
	 * Registering the same full path twice throws RestoreException.
	 */
	public final void monitor(String tag, XMLParseInstructions instructions) {
		addTagPath(tag,instructions);
	}

	
	/**
	 * Add the given path of nodes to the internally maintained tag node hierarchy. The last node on this path uses 
	 * the given parsing instructions; missing intermediate nodes get default instructions.
	 * @param path The location in the defined grammar where these parsing instructions should be set.
	 * @param instructions The object to monitor this tag and how it should be processed.
	 */
	private void addTagPath(String path, XMLParseInstructions instructions) {
		List					tagNames	= null;
		String					tagName		= null;
		String					rest		= null;
		XMLTagMonitor			child		= null;
		int						pos;
		
		if (path == null)
			return;
		pos = path.indexOf('/');
		// The recursion strips any number of leading slashes, so "//a/b" is treated as "a/b".
		if (pos == 0) {
			// Skip leading '/'.
			addTagPath(path.substring(1),instructions);
			return;
		}
		tagName = path;
		// For "foo/bar/baz" this gives tagName "foo" and rest "bar/baz"; with no '/', rest stays
		// null and this is the last node.
		if (pos > 0) {
			rest    = path.substring(pos + 1);
			tagName = path.substring(0,pos);
		}
		
		// A bracketed segment can expand to several names, and the rest of the path is added under
		// each one. An empty expansion registers nothing.
		tagNames = parseTagNames(tagName);
		for (int i = 0; i < tagNames.size(); i++) {
			tagName = (String)tagNames.get(i);
			child   = findMonitor(tagName);
			// An existing node is reused when it is only an intermediate step. A final node that
			// only holds default instructions takes the caller's; any other clash throws instead.
			if (child != null) {
				if (rest == null && child.defaultInstructions) {
					child.instructions = instructions;
					child.defaultInstructions = false;
				}
				else if (rest == null) {
					// Refuse to overwrite the existing instructions.
					throw new RestoreException(
							"Attempting to replace instructions" +
							" for tag monitor '" + tagName + "'!"
							);
					
				}
			}
			else {
				// Only the final node of the path gets the caller's instructions.
				if (rest == null)
					child = new XMLTagMonitor(instructions);
				else
					child = new XMLTagMonitor();
				child.setName(tagName);
				children.setProperty(tagName,child,true);
			}
			if (rest != null)
				child.addTagPath(rest,instructions);
		}
	}
	
	
	/**
	 * A plain name comes back trimmed as a one-element list. "[X]" becomes the mapped interface
	 * names of every sample instance that is an instance of X's sample class.
	 */
	private List parseTagNames(String tagName) {
		List newList = new ArrayList();
		tagName = tagName.trim();
		if (tagName.startsWith("[")) {
			//
			// This is a special tag that means "apply this tag node" to all
			// the tags returned by a computation. In this case we are doing
			// a special operation on the objectclassName field that maps
			// an alfa interface/class to an appropriate set of objectClassName
			// tag values. 
			//
			if (tagName.endsWith("]"))
				tagName = tagName.substring(1,tagName.length() - 1);
			else {
				//
				// Tolerate a missing ending "]" character.
				//
				String	newTag = tagName.substring(1,tagName.length());
				GeneralUtils.debugPrint(
					"Warning: Found a tag '" + tagName + "' with " +
					"no ending ']', assuming tag name is '" + newTag +
					"'. Please fix.");
				tagName = tagName.substring(1,tagName.length());
			}
			newList = addSubclassTags(tagName,newList);
		}
		else
			newList.add(tagName);
		return newList;
	}
	
	
	private List addSubclassTags(String tagName, List newList) {
		AlfaType sampleInstance = alfaManager.findSampleInstance(tagName);
		if (sampleInstance == null) {
			GeneralUtils.debugPrint(
					"Warning: Found a tag '" + tagName + "' that " +
					"has no sample instances for computing subclass tags. " +
					"Ignoring.");
			return newList;
		}
		List instances = alfaManager.getAllSampleInstances();
		AlfaType obj = null;
		for (int i = 0; i < instances.size(); i++) {
			obj = (AlfaType)instances.get(i);
			// isInstance matches the sample's own class and its subclasses.
			if (sampleInstance.getClass().isInstance(obj)) {
				newList.add(PersistUtils.mapClassToInterfaceName(obj));
			}
		}
		return newList;
	}
	
	
	public void startElement(
			String uri, 
			String localName, 
			String qName, 
			Attributes attributes, 
			ParseStack stack)
	{
		// A null stack ignores the tag entirely; nothing is pushed.
		if (stack == null)
			return;
		XMLTagMonitor monitor = findMonitor(localName);
		// No deactivate call happens on this path, so this monitor stays active while the unknown
		// subtree is skipped.
		if (monitor == null) {
			stack.push(skippingMonitor);
		}
		else {
			// Order matters: this monitor is deactivated before the child is pushed and started.
			instructions.onDeactivate(this);
			stack.push(monitor);
			monitor.onStart(uri,localName,qName,attributes);
		}
	}
	
	
	public void endElement(
			String uri, 
			String localName, 
			String qName, 
			CharArrayWriter text, 
			ParseStack stack)
	{
		XMLTagMonitor parent;
		// onEnd runs while this monitor is still on top of the stack; the pop happens afterward.
		instructions.onEnd(uri,localName,qName,text,this);
		stack.pop();
		// After the pop, the new top is the parent. A null result means no parent remains to
		// reactivate.
		parent = (XMLTagMonitor)stack.peek();
		if (parent != null)
			parent.onReactivate();
	}
	
	
	public final void onStart(String uri, String localName, String qName, Attributes attributes) {
		instructions.onStart(uri,localName,qName,attributes,this);
	}
	
	
	public final void onReactivate() {
		instructions.onReactivate(this);
	}
	
	
	private XMLTagMonitor findMonitor(String tagName) {
		XMLTagMonitor	monitor	= null;
		Property		prop	= null;
		
		prop = children.getProperty(tagName,true);
		if (prop != null)
			monitor = (XMLTagMonitor)prop.getValue();
		return monitor;
	}
	
	
	/**
	 * Get the aux object associated with this monitor.
	 */
	
	public final Object getMyAuxObject() {
		return auxObject;
	}
	
	
	public final void setMyAuxObject(Object object) {
		this.auxObject = object;
	}
	
	
	public final Object getMyObject() {
		return myObject;
	}
	
	
	public final void setMyObject(Object object) {
		this.myObject = object;
	}
	
	
	public final String getName() {
		return name;
	}
	
	
	public final void setName(String name) {
		this.name = name;
	}
}

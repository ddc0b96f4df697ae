/*
 * Builds a tree of monitors from slash-separated tag paths and walks it during a SAX parse through
 * a ParseStack, whose top monitor receives each start and end tag. On a start tag, the top monitor
 * looks up a child by local name and pushes it, or pushes the shared skip monitor for unregistered
 * tags. When a child is found, the top monitor's instructions are told of deactivation and the
 * child's instructions of the start. On an end tag, the top monitor hands the collected text to
 * its instructions, pops itself and reactivates the monitor beneath. Each monitor carries two
 * object slots where instructions can leave results.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.ALFAParseException;
import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Misc;
import com.obbera.fields.FieldFactory;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyListField;

import java.io.CharArrayWriter;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class XMLTagMonitor {

	// ============================================================
	// STATIC FIELDS
	// ============================================================
	public static String SKIP_TAG_NAME = "<<SKIP>>";
	/**
	 * One shared instance serves unregistered tags in every tree; it keeps no per-element data,
	 * only its name.
	 */
	private static XMLSkippingTagMonitor SKIP = new XMLSkippingTagMonitor();

	// ============================================================
	// PRIVATE STATIC FIELDS
	// ============================================================

	private static AlfaManager _manager = AlfaFactory.INSTANCE.getAlfaManager();

	// ============================================================
	// PRIVATE INSTANCE FIELDS
	// ============================================================
	private PropertyListField _my_monitors = FieldFactory.INSTANCE.createPropertyListField();
	/**
	 * Slots that instructions fill through setMyObject and setMyAuxObject; XMLParser reads them
	 * back by stack offset.
	 */
	private Object _my_aux_object;
	private Object _my_object;
	/**
	 * Callbacks for this tag; the no-argument constructor supplies an XMLParseInstructionsAdapter,
	 * which intermediate path nodes get.
	 */
	private XMLParseInstructions _inst;
	private String _name;

	// ============================================================
	// CONSTRUCTION METHODS
	// ============================================================

	//------------------------------------------------------------------------
	public XMLTagMonitor(XMLParseInstructions inst) {
		_inst = inst;
	}

	//------------------------------------------------------------------------
	public XMLTagMonitor() {
		_inst = new XMLParseInstructionsAdapter();
	}

	//------------------------------------------------------------------------
	public String toString() {
		return '[' + Misc.getClassName(this, true) + '@' + Integer.toHexString(hashCode()) + " ("
				+ getName() + ")]";
	}

	//------------------------------------------------------------------------
	public void dump(String spaces) {
		GeneralUtils.log("XMLTagMonitor Dump");
		primDump(spaces);
		GeneralUtils.log("DONE XMLTagMonitor Dump");
	}

	//------------------------------------------------------------------------
	private void primDump(String spaces) {
		Property prop = null;
		GeneralUtils.log(spaces + getName());
		// Null when no child was ever registered; each level of recursion indents by three more
		// spaces.
		List props = _my_monitors.getPropsDangerously();
		if (props == null) {
			return;
		}

		for (int i = 0; i < props.size(); i++) {
			prop = (Property) props.get(i);
			((XMLTagMonitor) prop.getValue()).primDump(spaces + "   ");
		}
	}

	//------------------------------------------------------------------------
	public void monitor(String tag_name, XMLParseInstructions inst) {
		primMonitor(tag_name, inst);
	}

	//------------------------------------------------------------------------

	private void primMonitor(String tag_path, XMLParseInstructions inst) {
		if (tag_path == null) {
			return;
		}
		String tag_name = tag_path;
		String remainder_tag_path = null;

		int slash_offset = tag_path.indexOf('/');
		// A leading slash is dropped by recursing, so "/a/b" registers the same as "a/b".
		if (slash_offset == 0) {
			primMonitor(tag_path.substring(1), inst);
			return;
		} else if (slash_offset > 0) {
			// For "a/b/c", tag_name becomes "a" and the remainder "b/c" is registered under each
			// child named "a", one level per recursion.
			remainder_tag_path = tag_path.substring(slash_offset + 1);
			tag_name = tag_path.substring(0, slash_offset);
		}

		// Bracketed names may expand to several tags; each gets its own child and the same
		// remainder. An empty expansion registers nothing.
		List all_tags = computeAllTags(tag_name);
		for (int i = 0; i < all_tags.size(); i++) {
			tag_name = (String) all_tags.get(i);
			XMLTagMonitor child = getMonitor(tag_name);
			// An existing node is reused only as a step on a longer path, keeping any instructions
			// it already had; reaching it as the final segment throws.
			if (child != null) {
				if (remainder_tag_path != null) {
					// it's alright, we'll just add to the existing monitor's subtree
					/* fall thru */
				} else {
					String msg = "Attempting to replace instructions for tag monitor '" + tag_name
							+ "'!";
					throw new ALFAParseException(msg);
				}
			} else {
				// Only the final segment carries the caller's instructions; intermediate nodes get
				// the default adapter.
				if (remainder_tag_path == null) {
					child = new XMLTagMonitor(inst);
				} else {
					child = new XMLTagMonitor();
				}
				child.setName(tag_name);
				_my_monitors.putProp(tag_name, child, true);
			}
			if (remainder_tag_path != null) {
				child.primMonitor(remainder_tag_path, inst);
			}
		}
	}

	//------------------------------------------------------------------------
	/**
	 * method that computes a list of tags based on the current tag name. tags
	 * are simple tag names in the form of tag, or [INTERFACE], which expands
	 * to the tags of all sample instances of that interface.
	 */
	private List computeAllTags(String tag_name) {
		List all_tags = new ArrayList();

		// "[Shape]" yields interface name "Shape"; "[Shape" also yields "Shape" but logs a
		// warning.
		tag_name = tag_name.trim();
		if (tag_name.startsWith("[")) {
			String interface_name;
			if (tag_name.endsWith("]")) {
				interface_name = tag_name.substring(1, tag_name.length() - 1);
			} else {
				interface_name = tag_name.substring(1);
				String msg = "Warning: Found a tag '" + tag_name
						+ "' with no ending ']', assuming tag name is '" + interface_name
						+ "'. Please fix.";
				GeneralUtils.log(msg);
			}
			all_tags = deriveSubinterfaceTags(interface_name, all_tags);
		} else {
			all_tags.add(tag_name);
		}
		return all_tags;
	}
	//------------------------------------------------------------------------
	private List deriveSubinterfaceTags(String interface_name, List tags) {
		// An unknown interface logs a warning and leaves the list unchanged, so that path segment
		// registers nothing.
		Persistent my_class = _manager.findSampleInstance(interface_name);
		if (my_class == null) {
			String msg = "Warning: Found a tag '" + interface_name
					+ "' that has no sample instances for computing subclass tags. Ignoring.";
			GeneralUtils.log(msg);
			return tags;
		}
		List samples = _manager.getAllSampleInstances();
		Persistent sample = null;
		for (int i = 0; i < samples.size(); i++) {
			sample = (Persistent) samples.get(i);
			// The test uses the found sample's runtime class, so every sample of that class or a
			// subclass adds its mapped interface name.
			if (my_class.getClass().isInstance(sample)) {
				tags.add(PersistUtils.mapClassToInterfaceName(sample));
			}
		}
		return tags;
	}

	//------------------------------------------------------------------------
	public void startElement(String name_space_URI, String local_name, String q_name,
			Attributes attr, ParseStack tag_stack) {
		// Without a stack nothing is pushed and no instructions run.
		if (tag_stack == null) {
			return;
		}

		// Lookup uses the local name only; the namespace URI is not consulted.
		XMLTagMonitor mon = getMonitor(local_name);
		if (mon == null) {
			// For an unregistered tag the current instructions get no deactivate call, and the
			// skip monitor absorbs the subtree.
			tag_stack.push(SKIP);
		} else {
			// The parent's instructions are told of deactivation before the child becomes top of
			// the stack and gets onStart.
			_inst.onDeactivate(this);
			tag_stack.push(mon);
			mon.onStart(name_space_URI, local_name, q_name, attr);
		}
	}

	//------------------------------------------------------------------------
	public void endElement(String name_space_URI, String local_name, String q_name,
			CharArrayWriter contents, ParseStack tag_stack) {
		// contents is the parser's shared buffer, reset at every start tag, so for an element with
		// children it holds only text since the last nested start tag.
		_inst.onEnd(name_space_URI, local_name, q_name, contents, this);
		tag_stack.pop();

		// Reactivation happens after the pop so the parent, now on top, resumes receiving tags; a
		// null top is skipped.
		XMLTagMonitor active_monitor = (XMLTagMonitor) tag_stack.peek();
		if (active_monitor != null) {
			active_monitor.onReactivate();
		}
	}

	//------------------------------------------------------------------------
	public void onStart(String name_space_URI, String local_name, String q_name, Attributes attr) {
		_inst.onStart(name_space_URI, local_name, q_name, attr, this);
	}

	//------------------------------------------------------------------------
	public void onReactivate() {
		_inst.onReactivate(this);
	}

	//------------------------------------------------------------------------
	private XMLTagMonitor getMonitor(String name) {
		XMLTagMonitor ret_mon = null;
		Property monitor_prop = _my_monitors.getProp(name, true);
		if (monitor_prop != null) {
			ret_mon = (XMLTagMonitor) monitor_prop.getValue();
		}
		return ret_mon;
	}

	//------------------------------------------------------------------------
	public Object getMyAuxObject() {
		return _my_aux_object;
	}

	//------------------------------------------------------------------------
	public void setMyAuxObject(Object obj) {
		_my_aux_object = obj;
	}

	//------------------------------------------------------------------------
	public Object getMyObject() {
		return _my_object;
	}

	//------------------------------------------------------------------------
	public void setMyObject(Object obj) {
		_my_object = obj;
	}

	//------------------------------------------------------------------------
	public String getName() {
		return _name;
	}

	//------------------------------------------------------------------------
	public void setName(String name) {
		_name = name;
	}
}

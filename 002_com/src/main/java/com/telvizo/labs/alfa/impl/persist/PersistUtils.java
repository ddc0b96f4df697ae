package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.RestoreException;
import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.impl.ClassificationTreeImpl;
import com.telvizo.labs.alfa.impl.TransientProperty;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;
import com.obbera.fields.MultiValuedObjField;
import com.obbera.fields.MultiValuedStringField;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyList;
import com.obbera.gui.StatusLog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class contains methods that may be helpful to all classes inside of the package. The methods
 * in this class are often much too specific for general use outside of the package.
 */
public class PersistUtils {
	
    /**
     * Helps to maintain a consistent ordering when we output.
     */
	private static ObjTypeComparator OBJ_COMPARATOR = new ObjTypeComparator();
	
	private static String ADDED_INDENT = "   ";
	
	/**
	 * Suffix that distinguishes an implementation class name from its interface name.
	 */
	private static String IMPLEMENTATION_NAME_SUFFIX = "Impl";
	
	/**
	 * Look at all of the classes in 
	 * <code>save_set</code> to save.
	 * 
	 * @return true if the file was written and closed without error; throws an <code>IllegalArgumentException</code>
	 * if the location can't be opened
	 */
	public static boolean saveSet(String url, Set save_set, Collection trees_used) {
		
        OutputStream url_as_stream = URLUtils.openOutputStream(url);
		
		// Don't perform a save if we can't find the 'url_as_stream'
		if (url_as_stream == null) {
			String msg = "Couldn't open the location to save to = '" + url + "'";
			throw new IllegalArgumentException(msg);
		}
		
		PrintWriter pw = new PrintWriter(url_as_stream);
		
		
		outputXMLHeader(pw);
		
		outputTreesToLoad(pw, trees_used);
		
		// VERY IMPORTANT: We provide each member of this save
		// set with the list of these guys (this is the 'set_to_match')
		// so that they only add references to objects in this save
		// set (which ensures that we don't get 'dangling' references).
		// When a single object is saved out, we don't need this
		// additional information.

		List objs_to_save = Collections.list( Collections.enumeration( save_set ) );
		
		// Collections.sort is stable, so objects of the same class keep the order the set's
		// iterator produced.
		Collections.sort(objs_to_save,OBJ_COMPARATOR);
		
		// Index 0 holds the indent and index 1 the match set. getSaveIndent and getMatchSet read
		// these exact positions, so the order must not change.
		Object args = new ArrayList(2);
		((List)args).add(ADDED_INDENT);
		((List)args).add(save_set);
		
		// Write out each object
		try {
			for (int i=0;i<objs_to_save.size();i++) {
				
				AlfaType per = (AlfaType) objs_to_save.get(i);
				
				XMLSave(per,pw,args);
			}

			finishXMLOutput(pw);
		} finally {
			// A close failure is logged, and a failed write or close leaves the writer's error flag set.
			closeStreamsAndWriters(url_as_stream,pw);
		}

		// Objects are marked clean only once the whole file was written and closed without error.
		boolean saved = !pw.checkError();
		if (saved) {
			for (int i=0;i<objs_to_save.size();i++) {
				((AlfaType) objs_to_save.get(i)).setDirty(false);
			}
		}

		return saved;
	}

    /**
     * Saves all of the instances of <code>AlfaType</code> to
     * a text file.
     *
     * @param url of where to save to
     * @param objs_to_save the objects to save
     * @param trees_used the classification trees used for this data
     * @return always true; throws an <code>IllegalArgumentException</code>
     * if the location can't be opened
     */
    public static boolean saveAll(String url, List objs_to_save, Collection trees_used) {
    	
        
        OutputStream url_as_stream = URLUtils.openOutputStream(url);
        
        // Don't perform a save if we can't find the 'url_as_stream'
        if (url_as_stream == null) {
	        String msg = "Couldn't open the location to save to = '" + url + "'";
			throw new IllegalArgumentException(msg);
        }
        
        PrintWriter pw = new PrintWriter(url_as_stream);
        
        outputXMLHeader(pw);
        
        outputTreesToLoad(pw, trees_used);

        /*
         * Guarantees consistent ordering of the data
         */
        Collections.sort(objs_to_save,OBJ_COMPARATOR);

		/*
		 * VERY IMPORTANT: Here we pass in no reference to the 'save_set()'
		 * (which is why the parameter 'args' is only a 'String').
		 * Here we 'trust' that all observations will end
		 * up being saved with other observations, so that
		 * we know that we have included all of the necessary
		 * references.
		 */
		Object args = ADDED_INDENT;
        
        // Write out each object
        //
        try {
            for (int i=0;i<objs_to_save.size();i++) {
    		
                AlfaType per = (AlfaType) objs_to_save.get(i);
            
        		XMLSave(per,pw,args);
    		
        		per.setDirty(false);
        	}
    	
        	finishXMLOutput(pw);
        } finally {
            closeStreamsAndWriters(url_as_stream,pw);
        }
    	
    	return true;
    }

    /**
     * Helper method to encode an arbitary piece of data
     * in an XML format.
     */
    private static void XMLSave(AlfaType per, Writer w, Object args) {
    	
    	// This throws before anything is written if the class name lacks the "Impl" suffix, so no
    	// partial element is left for that object.
    	String interface_name = mapClassToInterfaceName(per);
    	
        println(w,"<" + interface_name + " uuid=\"" + per.getUUID() + "\">");
        
        per.save(w,args);

        println(w,"</" + interface_name + ">");
    }
    
    /**
     * The args passed to save() are either a String indent (saveAll) or a two-element List of
     * indent and match set (saveSet). Any other value yields an empty indent.
     */
    public static String getSaveIndent(Object args) {
    	
    	if (args instanceof String) {
    		return (String) args;
    	}
    	
    	if (args instanceof List) {
    		List args_as_list = (List) args;
    		return (String) args_as_list.get(0);
    	}
    	
    	return "";
    }
    
    /**
     * Returns <code>null</code> if this
     * is unknown, otherwise it returns
     * a <code>Set</code> of <code>AlfaType</code>
     * that the caller should restrict
     * itself to when writing out references (see 
     * <code>savePersistentReferencesInSet</code> for
     * additional information).
     */
    public static Set getMatchSet(Object args) {
    	
        // Only the List form built by saveSet carries a match set. A plain String indent gives
        // null, which means references are not restricted.
        if (args instanceof List) {
            return (Set) ((List)args).get(1);
        }
        return null;
    }

    /**
     * Saves an XML element with just information about
     * an object. The object must be saved elsewhere and
     * can be reconstructed using this referenced.
     */    
	public static void XMLSaveReference(AlfaType per, Writer w, String indent) {
	
		print(w,indent + "<" + mapClassToInterfaceName(per) + " uuid=\"" + per.getUUID() + "\" />");
	}
	
	/**
	 * Saves a <code>String</code> field with the given
	 * field name to XML. Will convert any characters that
	 * need to be converted to make the XML valid. Note that
	 * this is for short strings (the UUID for example); unlike
	 * <code>saveStringField</code> the element is written on a single line.
	 */
	public static void saveShortStringField(Writer w, String field_name, String field_value, String indent) {
		
        if (field_value != null) {
			field_value = makeStringValidXML(field_value);
			println(w,indent + "<" + field_name + ">" + field_value + "</" + field_name + ">");
        }
	}

	/**
	 * Saves a <code>String</code> field with the given
	 * field name to XML. Will convert any characters that
	 * need to be converted to make the XML valid.
	 */
	public static void saveStringField(Writer w, String field_name, String field_value, String indent) {
		
        if (field_value != null) {
        	println(w,indent + "<" + field_name + ">");
			field_value = makeStringValidXML(field_value);
        	// The indent and the surrounding line breaks become part of this element's text
        	// content, unlike in saveShortStringField.
        	println(w,indent + field_value);
        	println(w,indent + "</" + field_name + ">");
        }
	}

	public static void saveMultiValuedStringField(Writer w, String field_name, MultiValuedStringField msf, String indent) {
        
		// Return if the MVSF is null
		if (msf == null) {
			return;
		}
		
        List values = msf.getValues();
        
        if (values == null) {
			return;
        }
        
        
        Iterator it = values.iterator();
        
        String value;
        
        while (it.hasNext()) {
		    value = (String) it.next();
			value = makeStringValidXML(value);
		    // There is no enclosing element; each value repeats field_name. An empty list writes
		    // nothing.
		    println(w,indent + "<" + field_name + ">" + value + "</" + field_name + ">");
		}
	}
	
	/**
	 * Writes out a reference to every value found in
	 * <code>mof</code> inside of an XML element with
	 * the tag name <code>field_name</code>.
	 */
	public static void saveMultiValuedObjField(Writer w, String field_name, MultiValuedObjField mof, String indent) {
	  
		// Return if the MVOF is null
		if (mof == null) {
			return;
		}
		
		List values = mof.getValues();
     
		// Return if there are no values
		if (values == null) {
			return;
		}
	  
		// A non-null but empty list still writes an empty open/close pair, whereas a null list
		// writes nothing.
		println(w,indent + "<" + field_name + ">");
		
		Iterator it = values.iterator();
		
		String big_indent = indent + ADDED_INDENT;

		while (it.hasNext()) {
			
			saveObjectReference(w,it.next(),big_indent);
		}
		
		println(w,indent + "</" + field_name + ">");
	}
	
	/**
	 * Saves a field consisting of a list of properties
	 * which consists of an attribute and a value. The
	 * attribute must be a String and the value can be 
	 * anything, including a list of objects.
	 * 
	 * Instances of <code>TransientProperty</code> are skipped.
	 */
	public static void savePropertyListField(Writer w, String field_name, String prop_attr_name, String prop_value_name, List properties, String indent) {
		
		// In the following block, we'll avoid creating
		// the property list if we can since it's compact
		// representation of XML tags.
		if (properties == null || properties.isEmpty()) {
			return;
		}

		String big_indent = indent + ADDED_INDENT;

		println(w,indent + "<" + field_name + ">");

		Property property = null;
		Object field_value = null;
		
		Iterator it = properties.iterator();
		while (it.hasNext()) {
			property = (Property) it.next();			
			
			// Transient properties are dropped here, so a list holding only transient entries
			// still writes an empty field_name element.
			if (property instanceof TransientProperty) {
				continue;
			}
			
			println(w,big_indent + "<" + prop_attr_name + ">" + 
									 property.getName() + "</" + prop_attr_name + ">");
			
			// Save the value as a list of values.
			//
			field_value = property.getValue();
			
			if (field_value == null) {
				// Writing an empty value element keeps every attribute element followed by exactly
				// one value element.
				println(w,big_indent + "<" + prop_value_name + ">" + "</" + prop_value_name + ">");
			} else {
				saveWrappedObjectReference(w,prop_value_name,property.getValue(),big_indent);
			}
		}
		
		println(w,indent + "</" + field_name + ">");
	}

	/**
	 * Replaces any invalid characters in the <code>String</code>
	 * provided so that this string is valid XMl. For example,
	 * converts a stray '<' to '&lt;'.
	 */
	private static String makeStringValidXML(String to_check) {
		
		if (to_check == null) {
			return null;
		}

		// Ampersands must be replaced first. Otherwise the '&' inside "&quot;" and "&lt;" would be
		// escaped again: "a<b" would become "a&amp;lt;b" instead of "a&lt;b".
		to_check = StringUtils.replaceChar(to_check,'&',"&amp;");
		to_check = StringUtils.replaceChar(to_check,'"',"&quot;");
		to_check = StringUtils.replaceChar(to_check,'<',"&lt;");
		
		return to_check;
	}
	
	/**
	 * Writes the field to <code>w</code>. <code>obj</code>
	 * is 'tagged' with a capital with its Class name. For example,
	 * 10 would be saved as [Integer]10[/Integer] while a String
	 * "foo" would be saved as [String]foo[/String].
	 */	
	public static void saveWrappedObjectReference(Writer w, String field_name, Object obj, String indent) {
		
		if (obj instanceof AlfaType) {
			
			savePersistentReference(w,field_name,(AlfaType)obj,indent);
			
		} else if (obj instanceof List) {
			
			saveWrappedList(w,field_name,(List)obj,indent);
			
		} else if (obj instanceof HashMap) {
			
			saveWrappedHashMap(w,field_name,(HashMap) obj,indent);

		} else {
			
			String val = convertPrimitiveJavaTypesToXML(obj);
			
			// For an unsupported type, the field_name element is omitted entirely.
			if (val != null) {
			    println(w,indent + '<' + field_name + '>' + val + "</" + field_name + '>');
			}
		}
	}
	
	/**
	 * Saves the <code>List</code> as XML. The entire list
	 * is enclosed in an element with the tag name <code>field_name</code>
	 */
	public static void saveWrappedList(Writer w, String field_name, List list, String indent) {
		
		println(w,indent + '<' + field_name + '>');
		
		saveListValue(w,list,indent + ADDED_INDENT);
		
		println(w,indent + "</" + field_name + '>');
	}

	/**
	 * Saves the value of a list for <code>field_name</code> ('Wrapped'
	 * means that the element with the tag <code>field_name</code> is
	 * encapsulating this information, whereas for 'naked' it often may
	 * be natural to encapsulate this information with an element of 
	 * <code>"List"</code>).
	 */
	public static void saveListValue(Writer w, List list, String indent) {
		
		String big_indent = indent + ADDED_INDENT;
		
		Object element = null;
		
		println(w,indent + "<List>");
		
		for (int i=0;i<list.size();i++) {
            element = list.get(i);
            
            saveObjectReference(w,element,big_indent);
		}
		
		println(w,indent + "</List>");
	}

	/**
	 * Saves the hash map by writing out the element with the tag name of <code>field_name</code>.
	 * Keys are saved as object references; values are saved as object references or lists.
	 */
	public static void saveWrappedHashMap(Writer w, String field_name, HashMap hm, String indent) {
		
		println(w,indent + '<' + field_name + '>');
		
	    String big_indent = indent + ADDED_INDENT;
	    String bigger_indent = big_indent + ADDED_INDENT;
	    // With an indent of "", this nests keys and values at nine spaces: three added per level.
	    String biggest_indent = bigger_indent + ADDED_INDENT;

	    // num_elements records hm.size() before the entries are written. Entries come in HashMap
	    // iteration order, which is not sorted.
	    println(w,big_indent + "<HashMap num_elements=\"" + hm.size() + "\">");
	    
	    // Save each of the hash values. For now, we'll just store
	    // the numbers as a primitive type. Java can handle converting
	    // them back for us.
	    
	    Set all_entries = hm.entrySet();
	    
	    Iterator it = all_entries.iterator();
	    
	    Map.Entry entry = null;
        
	    while (it.hasNext()) {

	        entry = (Map.Entry) it.next();

	        println(w,bigger_indent + "<hash_key>");
	        
	        saveObjectReference(w,entry.getKey(),biggest_indent);

	        println(w,bigger_indent + "</hash_key>");

	        println(w,bigger_indent + "<hash_value>");

            saveHashMapObjectReference(w,field_name,entry.getValue(),biggest_indent);
            
            println(w,bigger_indent + "</hash_value>");
	    }
	    
	    println(w,big_indent + "</HashMap>");
	    
		println(w,indent + "</" + field_name + '>');
	}

	/**
	 * Saves a generic object. If this turns out to be a <code>AlfaType</code>
	 * then the information will be saved out, otherwise this method will ensure
	 * that primitive Java objects get saved correctly.
	 */	
	public static void saveObjectReference(Writer w, Object obj, String indent) {
        
		// Null is never an instance of AlfaType, so a null obj goes to the conversion branch
		// below.
		if ((obj instanceof AlfaType) && obj != null) {
			XMLSaveReference((AlfaType)obj,w,indent);
			// XMLSaveReference uses print, so this adds the line break after the reference.
			println(w);
		} else {
			
			String val = convertPrimitiveJavaTypesToXML(obj);
			
			if (val != null) {
			    println(w,indent + val);
			}
		}
	}
	
	public static void savePersistentParentCategoryInfo(Writer w, String field_name, String parents_in_tree_name,
			                                            List objs, String indent) {
		
		// In the following block, we'll avoid creating
		// the property list if we can since it's a compact
		// way to save out nothing.
		if (objs == null || objs.isEmpty()) {
			return;
		}
		
		println(w,indent + "<" + field_name + ">");
		
        Iterator it = objs.iterator();
		
        String big_indent = indent + ADDED_INDENT;
        String bigger_indent = big_indent + ADDED_INDENT;

		List sub_list = null;
		Category parent_cat = null;

	    while (it.hasNext()) {
		    // Each element of objs must itself be a List of Category. Each inner list gets its own
		    // parents_in_tree_name element, and an empty inner list writes an empty one.
		    sub_list = (List) it.next();
            
		    println(w,big_indent + "<" + parents_in_tree_name + ">");

		    for (int sub_i=0;sub_i<sub_list.size();sub_i++) {
		    	parent_cat = (Category) sub_list.get(sub_i);
		    	
			    XMLSaveReference(parent_cat,w,bigger_indent);

                println(w);
                
		    }

		    println(w,big_indent + "</" + parents_in_tree_name + ">");
 	
	    }
	    
        println(w,indent + "</" + field_name + ">");
	}


    /**
     * Writes out a reference to a <code>AlfaType</code> hash map value,
     * a <code>List</code> value, or a primitive Java value.
     */
	
	public static void saveHashMapObjectReference(Writer w, String field_name, Object obj, String indent) {
		
        if ((obj instanceof AlfaType) && obj != null) {
			XMLSaveReference((AlfaType)obj,w,indent);
			println(w);
        } else if (obj instanceof List) {

        	saveListValue(w,(List) obj, indent);
        
        } else {

			String val = convertPrimitiveJavaTypesToXML(obj);
			
			if (val != null) {
			    println(w,indent + val);
			}
		}
	}
	
    /**
     * Returns the object as XML if it is a primitive Java type,
     * otherwise logs that it is skipped and returns <code>null</code>.
     */
	private static String convertPrimitiveJavaTypesToXML(Object obj) {
        
        String obj_as_string = null;
        
		// Strings are escaped. Numbers and Booleans are written through toString unchanged.
		// Everything else, including null, is logged and yields null.
		if (obj instanceof String) {
		    obj_as_string = obj.toString();
			obj_as_string = makeStringValidXML(obj_as_string);
		} else if ((obj instanceof Number) || (obj instanceof Boolean)) {
		    obj_as_string = obj.toString();
		} else {
			GeneralUtils.debugPrint("PersistUtils.convertPrimitiveJavaTypesToXML: Objects of type '" + 
							      ObjectUtils.getClassName(obj,true) + "' can't be saved! Skipping.");
			return null;
		}

	    String class_name = ObjectUtils.getClassName(obj,true);

	    obj_as_string = '<' + class_name + '>' + obj_as_string + "</" + class_name + '>';
		   
		return obj_as_string;
	}	

	/**
	 * This method will save exactly those objects which
	 * are both 1) in <code>objs</code> and 2) in 
	 * <code>match_set</code>. Note that if <code>match_set</code>
	 * is null this method behaves like <code>savePersistentReferences</code>.
	 */
	public static void savePersistentReferencesInSet(Writer w, String field_name, List objs, String indent, Set match_set) 
	{
		// When match_set is given, objs must not be null because it is iterated directly.
		if (match_set == null) {
	        savePersistentReferences(w,field_name,objs,indent);
			return;
		}
		
		List matching_objs = new ArrayList();
		
		Iterator it = objs.iterator();
		
		Object match = null;
		
		while (it.hasNext()) {
			
			match = it.next();
			
			// NOTE: 'contains()' is NOT GUARANTEED TO RUN FAST ENOUGH to make
			// this a good idea!!! If it becomes significant problem, we'll find
			// another way to make this faster.
			if (match_set.contains(match)) {
				// Matching objects keep their order from objs. If none match, nothing is written,
				// because savePersistentReferences returns on an empty list.
				matching_objs.add(match);
			}
		}
		
		savePersistentReferences(w,field_name,matching_objs, indent);
	}
	
	/**
	 * This method will save the objects assuming they are of type <code>AlfaType</code>.
	 * Each will be saved as <code>field_name</code>.
	 */	
	public static void savePersistentReferences(Writer w, String field_name, List objs, String indent) {
		
		if (objs == null || objs.isEmpty()) {
			return;
		}

		println(w,indent + "<" + field_name + ">");

		Iterator it = objs.iterator();

		String big_indent = indent + ADDED_INDENT;
		
		Object the_next = null;
		
		while (it.hasNext()) {
			
			the_next = it.next();
			
			if (the_next instanceof AlfaType) {
			    XMLSaveReference((AlfaType)the_next,w,big_indent);
			}
			
			// A line break is written for every element, even one that is not AlfaType and so
			// produced no reference.
			println(w);
		}
        
		println(w,indent + "</" + field_name + ">");
	}
	
	/**
	 * Save this <code>AlfaType</code> along with an element
	 * that will be named <code>field_name</code>.
	 */	
	public static void savePersistentReference(Writer w, String field_name, AlfaType per, String indent) {
		
		if (per != null) {
		    print(w,indent + '<' + field_name + '>');
		    // An empty indent keeps the reference on the same line as the field tag, giving
		    // <field><Interface uuid="..." /></field>.
		    XMLSaveReference(per,w,"");
		    println(w,"</" + field_name + '>');
		}
	}
	
	/**
	 * Attempts to close up the OutputStream and PrintWriter,
	 * logs a fatal error if this fails.
	 */
	public static void closeStreamsAndWriters(OutputStream os, PrintWriter pw) {
	
		if (!URLUtils.closeStreams(os,pw)) {
			StatusLog.logError("PersistUtils.closeStreamsAndWriters: Something went horribly " +
			                          "wrong: Couldn't close the OutputStream or the PrintWriter!");
		}
	}
	
	/**
	 * Output the closing XML that's required.
	 */
	public static void finishXMLOutput(Writer w) {
		
        println(w,"</alfa>");
	}
	
	/**
	 * Writes the XML declaration, the opening root element and
	 * the element holding the persistent version.
	 */
	public static void outputXMLHeader(Writer w) {
        
		println(w,"<?xml version=\"1.0\" encoding=\"" + "ISO-8859-1"  + "\"?>");
		println(w,"<" + "alfa" + ">");
        println(w,"<" + "alfa_xml_version" + " rev=\"" + 
        		       XML_VERSION + "\"/>");
	}
	
    /**
     * This is evaluated when PersistUtils is first loaded, so loading the class requires
     * AlfaGlobals.NetworkFactory to already return a manager.
     */
    private static String XML_VERSION = 
		AlfaGlobals.NetworkFactory.getAlfaManager().getPersistentVersion();
	
	
	/**
	 * Save an XML load statement to every tree in the collection.
	 */
	public static void outputTreesToLoad(Writer w, Collection trees_used) {
		
		if (trees_used == null) {
			return;
		}
		
		Iterator it = trees_used.iterator();
		
		while (it.hasNext()) {
		
			// Every element must be a ClassificationTreeImpl. The tree load statements come before
			// any object element in the file.
			ClassificationTreeImpl tree = (ClassificationTreeImpl) it.next();
			
			tree.saveLoadStatement(w,"");
		}
	}
	
	/**
	 * Useful to have local since it's so common.
	 */
	private static String newline = System.getProperty("line.separator");
	
	/**
	 * Writes a <code>String</code> to the <code>Writer</code>
	 * with a newline after that string.
	 */
	public static void println(Writer w, String to_print) {
	    
	    try {
		    // Writer.write declares IOException, so this catch is needed to compile. A
		    // PrintWriter, which the save methods pass in, does not throw it from write.
		    w.write(to_print);
		    w.write(newline);
	    } catch (IOException e) {
	    }
	}

	/**
	 * Prints out a single newline.
	 */
	public static void println(Writer w) {
		
		try {
			w.write(newline);
		} catch (IOException e) {
		}
	}
	
	/**
	 * Writes a <code>String</code> to the <code>Writer</code>
	 * without a trailing newline.
	 */
	public static void print(Writer w, String to_print) {
		
		try {
			w.write(to_print);
		} catch (IOException e) {
		}
	}

	/**
	 * Restores a required reference. Throws an exception if
	 * that reference is not present or is <code>null</code>.
	 */
	public static Object restoreRequiredReferences(PropertyList plf,
                                                       String field_name,
												       Object restore_obj) {

		Property prop = plf.getProperty(field_name,true);

		if (prop == null) {
			String msg = "Was restoring a " + ObjectUtils.getClassName(restore_obj,true) +
								 " and didn't find a required '" + field_name + "' field!";

            RestoreException ex = new RestoreException(msg);
            // The stack trace is printed here and the exception is still thrown to the caller. The
            // missing-field and null-value cases get distinct messages.
            ex.printStackTrace();
			throw ex;
		} 

        Object ret_val = prop.getValue();
		
		if (ret_val == null) {
			
			String msg = "Was restoring a " + ObjectUtils.getClassName(restore_obj,true) +
							     " and found a '" + field_name + "' with null value!";
            RestoreException ex = new RestoreException(msg);
            ex.printStackTrace();
			throw ex;
		}
		
		return ret_val;
	}
	
	/**
	 * Restors an optional reference. Will return an empty
	 * ArrayList if that optional reference is missing or
	 * <code>null</code>.
	 */
	public static Object restoreReferences(PropertyList plf,
                                               String field_name,
											   Object restore_obj) 
	{
		Object ret_val = null;

		Property prop = plf.getProperty(field_name,true);

		if (prop == null) {
			// A fresh ArrayList is returned on each call, so the result is never null. A present
			// non-null value is returned as stored, whatever its type.
			return new ArrayList();
		}

		ret_val = prop.getValue();
		
		if (ret_val == null) {
			ret_val = new ArrayList();
		}
		
		return ret_val;
	}
	
	/**
	 * Returns, from the string file restored, the value associated
	 * with <code>attrib</code>. If there's no value associated
	 * with the <code>attrib</code>, then <code>initial_val</code>
	 * is returned.
	 */
	public static Object restoreAttribute(PropertyList values,
			                              String attrib,
			                              Object initial_val) {

		Property prop = values.getProperty(attrib,true);
				
		if (prop == null) {
			return initial_val;
		}

		// A property that is present with a null value returns null, not initial_val.
		return prop.getValue();
	}
	
	/**
	 * Safely closes the <code>Reader</code>. Logs a fatal
	 * error if this operation fails!
	 */
	public static void cleanupAfterRestoreAttempt(Reader reader) {
		
		try {
			// A null reader is ignored, so this can be called even when opening failed.
			if (reader != null) {
			    reader.close();
			}
		} catch (IOException excep) {
			StatusLog.logError("PersistUtils.cleanupAfterRestoreAttempt: Something " + 
			                          "went horribly wrong: Couldn't close the " + 
									  			  "FileReader:" + excep.getMessage());
		}
	}
	
	public static void ensureNoProxies() {
		List all_objs = AlfaGlobals.NetworkFactory.getAlfaManager().getAllObjs();
		
		for (int x=0;x<all_objs.size();x++) {
			AlfaType p = (AlfaType) all_objs.get(x);
			
			// Proxy objects are only logged. Nothing is thrown and nothing is changed.
			if (p.isState(ObjectState.PROXY)) {
				GeneralUtils.debugPrint("Error: We found a PROXY object '" + p.getUUID() + "'!");
			}
		}
	}
	
	/**
	 * Static fields are initialized in textual order, so IMPLEMENTATION_NAME_SUFFIX must stay
	 * declared above this line. If it moved below, length() would be called on null while the
	 * class loads.
	 */
	private static int IMPLEMENTATION_NAME_SUFFIX_LEN = IMPLEMENTATION_NAME_SUFFIX.length();
	
	/**
	 * Returns "FooImpl" if the interface name provided was "Foo".
	 * 
	 * @param interface_name the simple name of the interface.
	 */
	public static String mapInterfaceToClassName(String interface_name) {
		return interface_name + IMPLEMENTATION_NAME_SUFFIX; 
	}
	
	/**
	 * Returns the interface name for the class of <code>per</code> by
	 * stripping the implementation suffix from its class name.
	 */
	public static String mapClassToInterfaceName(AlfaType per) {
		
		String class_name = ObjectUtils.getClassName(per, true);
		
		if (class_name.endsWith(IMPLEMENTATION_NAME_SUFFIX) == false) {
			
			String msg = "We didn't find a correct interface name for class '" +
			                  class_name + "'.";
			throw new AlfaException(msg);
		}
		
		// This strips the four-character suffix. For example, "FooImpl" has length 7, so
		// substring(0,3) gives "Foo".
		String interface_name = class_name.substring(0,(class_name.length() - IMPLEMENTATION_NAME_SUFFIX_LEN));

		return interface_name;
	}
	
	/**
	 * Performs a comparison between two objects based on their class names.
	 */
	private static class ObjTypeComparator implements Comparator {

		// Converts objects to class names.
		public int compare(Object o1, Object o2) {
	
			String o1_name = ObjectUtils.getClassName(o1, true);
			String o2_name = ObjectUtils.getClassName(o2, true);
			
			// Ordering depends only on the class name, so objects of one class compare equal to
			// each other.
			return o1_name.compareTo(o2_name);
		}
	
		@Override
		public boolean equals(Object obj) {
          
			String this_name = ObjectUtils.getClassName(this,true);
		
			return this_name.equals(ObjectUtils.getClassName(obj,true));
		}
	}
}

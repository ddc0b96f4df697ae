/*
 * Converts the body of a primitive wrapper tag inside a prop_value List into a wrapper object and
 * appends it to the list owned by the List monitor one level up. It then stores that list again in
 * the PropertyList three levels up, under the key that prop_name left there. The wrapper class is
 * java.lang. plus the monitor's name, converted through its static valueOf(String). Any reflection
 * failure becomes a RestoreException, and nothing is added.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.fields.PropertyList;

import java.io.CharArrayWriter;
import java.lang.reflect.Method;
import java.util.List;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListListPrimJavaValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        List asList0;
        // These lookups happen before the conversion, so they run even when the conversion later
        // fails.
        PropertyList parent = (PropertyList)parser.getObjectInStack(3);
        String parent_key = (String)parser.getAuxObjectInStack(3);

        // Index 1 is the List tag; index 3 is proplist, with prop_value between them.
        asList0 = (List)parser.getObjectInStack(1); // the list of the enclosing <List> tag
        try {
            // Example: a monitor named Integer with body 7 adds Integer 7. A body of 7.5 makes
            // Integer.valueOf throw NumberFormatException, which reaches the catch wrapped in an
            // InvocationTargetException.
            Class primitive_class =
                Class.forName("java.lang." + caller.getName());
            Method valueOf =
                primitive_class.getMethod("valueOf", ParseXMLALFAData.getStringParamTypes());
            Object restored_attribute =
                valueOf.invoke(primitive_class, new Object[] {
                                   body.toString()
                               });
            asList0.add(restored_attribute);
            // Storing the same list under the same key again keeps the property pointing at the
            // growing list.
            parent.setProperty(parent_key, asList0, true);

        } catch (java.lang.NoSuchMethodException nsme) {
            String errorString =
                "got NoSuchMethodException for " + caller.getName()
                + " error: " +
                nsme.getMessage();
            GeneralUtils.debugPrint(errorString);
            // Only this branch prints the message before throwing.
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.IllegalAccessException iae) {
            String errorString =
                "got IllegalAccessException for " + caller.getName() +
                "error: " + iae.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.reflect.InvocationTargetException ite) {
            String errorString =
                "got InvocationTargetException for " + caller.getName() +
                "error: " +
                ite.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.ClassNotFoundException cnfe) {
            String errorString =
                "got ClassNotFoundException for " + caller.getName() + "error: " +
                cnfe.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        }
    }

    private ParseXMLALFAData$PListListPrimJavaValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListListPrimJavaValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

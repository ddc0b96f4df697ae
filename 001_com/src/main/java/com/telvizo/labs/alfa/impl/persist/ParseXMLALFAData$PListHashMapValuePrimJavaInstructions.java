/*
 * Converts the body of a primitive wrapper tag inside hash_value into a wrapper object. It puts
 * that object into the map owned by the HashMap monitor two levels up, under the key that the
 * hash_key handler stored as that monitor's auxiliary object. The wrapper class is java.lang. plus
 * the monitor's name, and its static valueOf(String) does the conversion. Reflection failures are
 * rethrown as a RestoreException.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;

import java.io.CharArrayWriter;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * <prop_name> is nested in a <[AObj]> tag, however <[AObj]> IS in HashMap BEFORE hash_value
 *
 */
class ParseXMLALFAData$PListHashMapValuePrimJavaInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        HashMap restoredHashMap;
        try {
            // first extract the attribute value
            Class primitive_class =
                Class.forName("java.lang." + caller.getName());
            // Example: a monitor named Boolean with body TRUE gives Boolean.valueOf("TRUE"), which
            // is true. Any other text, such as yes, gives false rather than an error.
            Method valueOf =
                primitive_class.getMethod("valueOf", ParseXMLALFAData.getStringParamTypes());
            Object restored_attribute =
                valueOf.invoke(primitive_class, new Object[] {
                                   body.toString()
                               });
            // find restored map in stack
            restoredHashMap = (HashMap)parser.getObjectInStack(2);
            Object hash_key = parser.getAuxObjectInStack(2);
            // Index 1 is hash_value and index 2 is the HashMap tag. A repeated key overwrites the
            // earlier value.
            restoredHashMap.put(hash_key, restored_attribute);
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

    private ParseXMLALFAData$PListHashMapValuePrimJavaInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapValuePrimJavaInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

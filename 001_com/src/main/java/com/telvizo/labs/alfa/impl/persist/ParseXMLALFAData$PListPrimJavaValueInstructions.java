/*
 * Converts the body of a primitive wrapper tag directly inside prop_value into a wrapper object.
 * It sets that object in the PropertyList two levels up, under the key that the prop_name handler
 * stored there. The wrapper class is java.lang. plus the monitor's name, and its static
 * valueOf(String) does the conversion. Reflection failures are rethrown as a RestoreException that
 * names the monitor.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.fields.PropertyList;

import java.io.CharArrayWriter;
import java.lang.reflect.Method;

/**
 * <prop_name> is nested in a <[AObj]> tag
 *
 */
class ParseXMLALFAData$PListPrimJavaValueInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }

        PropertyList parent = (PropertyList)parser.getObjectInStack(2);
        String key = (String)parser.getAuxObjectInStack(2);
        try {
            // Example: a monitor named Float with body 1.5 stores Float 1.5. For a name with no
            // matching java.lang class, Class.forName throws ClassNotFoundException.
            Class primitive_class =
                Class.forName("java.lang." + caller.getName());
            Method valueOf = primitive_class.getMethod("valueOf", ParseXMLALFAData.getStringParamTypes());
            Object restored_attribute = valueOf.invoke(primitive_class, new Object[] {
                                                               body.toString()});
            // This line is reached only after a successful conversion, so a bad value leaves any
            // earlier value under the key unchanged.
            parent.setProperty(key, restored_attribute, true);
        } catch (java.lang.NoSuchMethodException nsme) {
            String errorString = "got NoSuchMethodException for " + caller.getName()
                 + " error: " +
                nsme.getMessage();
            // Only this branch prints the message before throwing.
            GeneralUtils.debugPrint(errorString);
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.IllegalAccessException iae) {
            String errorString = "got IllegalAccessException for " + caller.getName() +
                 "error: " + iae.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.reflect.InvocationTargetException ite) {
            String errorString = "got InvocationTargetException for " + caller.getName() +
                 "error: " +
                ite.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        } catch (java.lang.ClassNotFoundException cnfe) {
            String errorString = "got ClassNotFoundException for " + caller.getName() + "error: " +
                cnfe.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        }

    }

    private ParseXMLALFAData$PListPrimJavaValueInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListPrimJavaValueInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

/*
 * Turns the text of a primitive wrapper tag inside hash_key into a wrapper value. The value
 * becomes the auxiliary object of the HashMap monitor two levels up, where the hash_value handlers
 * read it as the key for the next map entry. The wrapper class is java.lang. plus the monitor's
 * name, and its static valueOf(String) converts the body. Every reflection failure is rethrown as
 * a RestoreException.
 */
package com.telvizo.labs.alfa.impl.persist;

import com.telvizo.labs.alfa.utils.GeneralUtils;

import java.io.CharArrayWriter;
import java.lang.reflect.Method;

/**
 * HashMap key is a primitive JAVA type
 *
 */
class ParseXMLALFAData$PListHashMapKeyPrimJavaInstructions extends XMLParseInstructionsAdapter {
    private final ParseXMLALFAData parser;
    /**
     * process the end tag
     *
     */
    public final void onEnd(String nameSpace, String tagName, String qualifiedName, CharArrayWriter body, XMLTagMonitor caller) {

        if (ParseXMLALFAData.getPass(parser) == 1) {
            return;
        }
        try {
            // extract the attribute value
            Class primitive_class = Class.forName("java.lang." + caller.getName());
            Method valueOf =
                primitive_class.getMethod("valueOf", ParseXMLALFAData.getStringParamTypes());
            Object restored_attribute =
                valueOf.invoke(primitive_class, new Object[] {
                                   body.toString()
                               });
            // set it on twin object in the stack
            parser.setAuxObjectInStack(2, restored_attribute);

        } catch (java.lang.NoSuchMethodException nsme) {
            String errorString =
                "got NoSuchMethodException for " + caller.getName()
                + " error: " +
                nsme.getMessage();
            GeneralUtils.debugPrint(errorString);
            // Only this branch also prints the message for debugging before throwing.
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
                "got ClassNotFoundException for " + caller.getName() +
                "error: " +
                cnfe.getMessage();
            throw new com.telvizo.labs.alfa.RestoreException(errorString);
        }
    }

    private ParseXMLALFAData$PListHashMapKeyPrimJavaInstructions(ParseXMLALFAData parser) {
        super();
        this.parser = parser;
    }

    ParseXMLALFAData$PListHashMapKeyPrimJavaInstructions(ParseXMLALFAData parser, com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData$1 marker) {
        this(parser);
    }
}

package com.obbera.basic;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
    Some utility methods for Objects.
*/
public class ObjectUtils {
    private static int initialIndex = -1;

    private static List cache = new ArrayList(100);
    private static long sequence = 0;
    private static long startTime = 0;
    private static long counter = 0;
    /**
     * Monitor for counter; counter is only changed while holding it.
     */
    private static Long lock = new Long(0);

    /**
     * Resolved once when the class loads. If the host cannot be resolved, user name plus home
     * directory are used instead.
     */
    private static String localHostInfo = resolveHostInfo();

    /**
        Create a String which should be unique for this Java Virtual Machine
        invocation. This uses a counter together with the current time, local host
        information, and an optional "tag" to ensure that these IDs are ALWAYS unique
        for any invocation of the Java VM and for any jvm *on the local host*.
        For different computers the hope is that the local host information is
        different...
      @param   tag if non-null this is inserted into the id before the local host
               information (and will be colon delimited).
     */
    public static final String createUniqueId(String tag)
    {
	long now = System.currentTimeMillis();
	StringBuffer buf = new StringBuffer();
	// Only the increment and read need the lock, so no two callers get the same counter. Time and
	// host need not differ. A result looks like "7:<millis>:job:<host>".
	synchronized(lock) {
	    counter++;
	    buf.append(counter);
	}
	buf.append(':');
	buf.append(now);
	buf.append(':');
	if (tag != null) {
	    buf.append(tag);
	    buf.append(':');
	}
	buf.append(localHostInfo);
	return buf.toString();
    }


    /**
       Returns a String that is the name of a passed-in object Y as returned by 
       Y.getClass().getName().
       @param  verbosityOption if true, only the part succeeding the last dot '.' is returned. Otherwise
     the entire fully qualified name is returned.
     @returns null if obj is null.
     */
    public static final String getClassName(Object obj, boolean verbosityOption) {
        if (obj == null) {
            return null;
        }
        // Nested classes keep their outer part, so the short form of a.b.Outer$Inner is
        // "Outer$Inner".
        String ret = obj.getClass().getName();
        if (verbosityOption) {
            int index = ret.lastIndexOf('.');
            if (index >= 0) {
                ret = ret.substring(index+1);
            }
        }
        return ret;
    }


    /**
       Make a copy of a List.
      @param l the List to copy.
      @return the new copy, or null if l is null.
     */
    public static final List copyList(List l) {
        if (l == null) {
            return null;
        }
	// Shallow copy: the elements themselves are shared with l.
	List copy = new ArrayList(l.size());
        copy.addAll(l);
	return copy;
    }

    /**
       A convenience which returns true if 
       an Object x is an instance of the class of another object c.
       @param x  the Object
       @param c the testing object, which if null returns false.
       @return true if x is an instance of the class of c.
     */
    public static final boolean isInstanceOf(Object x, Object c) {

        boolean ret = false;
        if (x != null && c != null) {
            // isInstance also accepts subclasses, so the test is not symmetric: a subclass object
            // passes against a base-class c, but not the other way round.
            Class C = c.getClass();
            ret = C.isInstance(x);
        }
         
        return ret;
    }

    private static String resolveHostInfo() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return System.getProperty("user.name") + System.getProperty("user.home");
        }
    }


}

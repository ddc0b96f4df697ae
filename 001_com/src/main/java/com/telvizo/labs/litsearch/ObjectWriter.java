package com.telvizo.labs.litsearch;

import java.io.Writer;

/**
 * Writes object as text discarding any custom formatting included in .toString()
 */
public interface ObjectWriter {
    /**
     * Takes the object separately, so a writer can render objects other than itself.
     */
    boolean writeTo(Writer out, Object obj);
}

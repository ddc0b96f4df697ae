/*
 * Forwards java.util.logging records from the search window to the services logger. SEVERE maps to
 * error with its throwable, WARNING to warn and INFO to info.
 */
package com.telvizo.labs.als;

import com.telvizo.labs.als.impl.LitSearchServices;

import java.util.logging.Level;
import java.util.logging.LogRecord;

class LogRecordForwarder implements com.telvizo.labs.litsearch.LogHandler
{

    LogRecordForwarder(AgilentLiteratureSearch agilentliteraturesearch)
    {
        search = agilentliteraturesearch;
    }

    @Override
    public final void handle(LogRecord logrecord)
    {
        // Null records are dropped silently.
        if (logrecord == null)
            return;
        Level level = logrecord.getLevel();
        String s = logrecord.getMessage();
        Throwable throwable = logrecord.getThrown();
        // Levels are compared by identity, so only the standard constants match; FINE, custom
        // levels and all others go to debug, and the throwable is kept only for SEVERE.
        if (level == Level.SEVERE)
            LitSearchServices.INSTANCE.getLogger().error(s, throwable);
        else
        if (level == Level.WARNING)
            LitSearchServices.INSTANCE.getLogger().warn(s);
        else
        if (level == Level.INFO)
            LitSearchServices.INSTANCE.getLogger().info(s);
        else
            LitSearchServices.INSTANCE.getLogger().debug(s);
    }

    final AgilentLiteratureSearch search;
}

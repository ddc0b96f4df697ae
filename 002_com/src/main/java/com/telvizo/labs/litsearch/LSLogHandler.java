package com.telvizo.labs.litsearch;

import java.util.logging.LogRecord;

/**
 * This interface handles whatever a logger does with a resulting log record.
 */
public interface LSLogHandler  {

    /**
     * Handles the given log record.
     * @param record The record to handle.
     */
    void log(LogRecord record);

}

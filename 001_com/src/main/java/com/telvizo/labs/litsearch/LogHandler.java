package com.telvizo.labs.litsearch;

import java.util.logging.LogRecord;

/**
 * More general form of logger assignable to something other than JTextArea
 */
public interface LogHandler {
    /**
     * Each LogRecord brings its own level, message and logger name to the handler.
     */
    void handle(LogRecord entry);
}

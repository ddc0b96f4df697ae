package com.telvizo.labs.alfa;

/** Thrown when ALFA data cannot be restored. */
public class RestoreException extends RuntimeException {
    public RestoreException(String message) {
        super(message);
    }
}

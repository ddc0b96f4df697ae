package com.telvizo.labs.alfa;

/** Thrown when an operation would break the structure of ALFA objects. */
public class AlfaException extends RuntimeException {
    public AlfaException(String message) {
        super(message);
    }
}

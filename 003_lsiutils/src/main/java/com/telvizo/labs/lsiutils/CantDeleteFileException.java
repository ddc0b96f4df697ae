package com.telvizo.labs.lsiutils;

/**
 * Thrown when a file that must go could not be deleted.
 */
public class CantDeleteFileException extends RuntimeException {

   public CantDeleteFileException(String msg) {
      super(msg);
   }
}

package com.obbera.basic;

/** Is used to represent an unexpected situation. */
public class BasicException extends RuntimeException {

  /**
   * Unchecked, so callers need not declare or catch it.
   */
  public BasicException() {
    super();
  }

  public BasicException(String str) {
    super(str);
  }

}

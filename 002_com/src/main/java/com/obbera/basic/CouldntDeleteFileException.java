package com.obbera.basic;

/** The exception thrown when a file cannot be deleted.
 */
public class CouldntDeleteFileException extends RuntimeException
{
  /**
   * Unchecked, so callers are not forced to catch or declare it.
   */
  public CouldntDeleteFileException()
  {
  }

  public CouldntDeleteFileException(String s)
  {
    super(s);
  }
}

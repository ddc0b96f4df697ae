package com.obbera.basic;

/** The exception thrown when a directory cannot be successfully deleted.
 */
public class CouldntDeleteDirectoryException extends RuntimeException
{
  /**
   * Unchecked, so callers are not forced to catch or declare it.
   */
  public CouldntDeleteDirectoryException()
  {
  }

  public CouldntDeleteDirectoryException(String s)
  {
    super(s);
  }
}

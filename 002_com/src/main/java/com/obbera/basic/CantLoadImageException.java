package com.obbera.basic;

/** The exception thrown when an image cannot be loaded.
 *
 * @see com.obbera.basic.ImageUtils
 */
public class CantLoadImageException extends RuntimeException
{
  /**
   * Unchecked, so callers of getImage and waitForImage are not forced to catch it.
   */
  public CantLoadImageException()
  {
  }

  public CantLoadImageException(String s)
  {
    super(s);
  }
}

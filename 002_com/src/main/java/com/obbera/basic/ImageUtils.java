package com.obbera.basic;

import com.obbera.gui.StatusLog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;

/** This class contains image routines used by everyone that aren't uniquely
 * related to a particular class.
 */
public class ImageUtils
{
  /**
   * Get an Image based on a base file name, relative location, and
   * pure file name. If the base or relative location is null, then ONLY
   * what is present is used to construct the file's name.
   *
   * @param image_base the root of the images' location.
   * @param relative_loc the location of the image from its root.
   * @param image_name the name of the image.
   */
  public static Image getImage (String image_base,
                                String relative_loc,
                                String image_name)
    throws CantLoadImageException
  {
    Image new_image = null;
    Args.checkNotNull(image_name, "Misc.getImage: image_name", false);

    // The pieces below are concatenated directly, so any separator between them has to come from
    // these two values.
    image_base = URLUtils.slashify(image_base,true);
    relative_loc = URLUtils.slashify(relative_loc,true);


    String image_path;
    if (image_base != null)
    {
      if (relative_loc != null)
      {
        image_path = new StringBuffer(image_base).
          append(relative_loc).append(image_name).toString();
      }
      else
      {
        image_path = new StringBuffer(image_base).
          append(image_name).toString();
      }
    }
    else
    {
      if (relative_loc != null)
      {
        image_path = new StringBuffer(relative_loc).
          append(image_name).toString();
      }
      else
      {
        // With neither a base nor a relative location, image_name must itself be a full URL.
        image_path = image_name;
      }
    }

    try
    {
      // The joined path must be an absolute URL with a protocol such as "file:" or "http:", or the
      // constructor throws.
      URL image_url = new URL(image_path);
      // Toolkit loading is asynchronous; the returned Image may still be loading or may fail
      // later, which only waitForImage detects.
      new_image = Toolkit.getDefaultToolkit().getImage(image_url);
    }
    catch (MalformedURLException e)
    {
      String error = new StringBuffer("We could not get the Image '").
        append(image_path).
        append("' because its URL is malformed.").toString();
      StatusLog.log(error);
      throw new CantLoadImageException(error);
    }

    return new_image;
  }

  /** Loads an Image into a MediaTracker, and waits for it to be loaded.
   * It returns if the image has been successfully loaded. In the case
   * it has not been successfully loaded, a CantLoadImageException is
   * thrown.
   *
   * @param component the component used by the MediaTracker.
   * @param image the image to be loaded.
   * @param image_name the user-friendly name of the image.
   * @exception CantLoadImageException thrown if the image was not loaded
   * successfully.
   * @see java.awt.MediaTracker
   * @see java.awt.Image
   */
  public static void waitForImage (Component component, Image image,
                                   String image_name) throws CantLoadImageException
  {
    // This form always logs a failure before throwing.
    primWaitForImage (component, image, image_name, true);
  }

  /** Loads an Image into a MediaTracker, and waits for it to be loaded.
   * It returns if the image has been successfully loaded. In the case
   * it has not been successfully loaded, a CantLoadImageException is
   * thrown.
   *
   * @param component the component used by the MediaTracker.
   * @param image the image to be loaded.
   * @param issue_error if true, then log any status or error messages.
   * @param image_name the user-friendly name of the image.
   * @exception CantLoadImageException thrown if the image was not loaded
   * successfully.
   * @see java.awt.MediaTracker
   * @see java.awt.Image
   */
  public static void waitForImage (Component component, Image image,
                                   String image_name, boolean issue_error)
                                                   throws CantLoadImageException
  {
    primWaitForImage (component, image, image_name, issue_error);
  }

  /** Compute the scaling for drawing an image to the current dimensions. This
   * algorithm assumes that criterion for comparison is an image's width OR height.
   *
   * The image is scaled to fit the draw area while keeping its aspect ratio.
   *
   * @param image the image we are going to draw.
   * @param draw_size_width the width of the area we will draw to.
   * @param draw_size_height the height of the area we will draw to.
   * @return a Dimension representing the scaling, or null if the image or its
   * size is not available.
   * @see java.awt.MediaTracker
   * @see java.awt.Image
   */
  public static Dimension computeImageScaling (Image image,
                                               int draw_size_width,
                                               int draw_size_height)
  {
    if (image == null) return null;
    // getWidth and getHeight return -1 while the size is still unknown, e.g. before the image has
    // loaded; the result is then null.
    int width = image.getWidth(null);
    int height = image.getHeight(null);
    if (width < 0 || height < 0) return null;

    Dimension return_dim = null;

    if (image != null)
    {
      float width_ratio = 0;
      float height_ratio = 0;
      float multiplier;

      // Get the scaling multiplier for the axis of the image best fit to
      // the current view.
      if (width >= draw_size_width)
      {
        // An image at least as wide as the area is shrunk by the width ratio, or by the smaller
        // ratio if it is also too tall; e.g. 800x600 into 400x400 gives min(0.5, 0.667) = 0.5, so
        // 400x300.
        width_ratio = (float)draw_size_width / (float)width;
        if (height >= draw_size_height)
        {
          height_ratio = (float)draw_size_height / (float)height;
          multiplier= Math.min(width_ratio,height_ratio);
        }
        else
        {
          // Here the multiplier is at most 1, so the already short height shrinks in proportion
          // too.
          multiplier= width_ratio;
        }
      }
      else if (height >= draw_size_height)
      {
        height_ratio = (float)draw_size_height / (float)height;
        multiplier= height_ratio;
      }
      else
      {
        // An image smaller on both axes is enlarged until one side fills the area; e.g. 100x50
        // into 400x400 gives min(4, 8) = 4, so 400x200.
        width_ratio = (float)draw_size_width / (float)width;
        height_ratio = (float)draw_size_height / (float)height;
        multiplier = Math.min(width_ratio,height_ratio);
      }

      // The cast truncates, and min clamps any float overshoot so the result never exceeds the
      // draw area.
      width = (int)Math.min(width * multiplier, draw_size_width);
      height = (int)Math.min(height * multiplier, draw_size_height);
      return_dim = new Dimension(width, height);
    }

    return return_dim;
  }

  private static void primWaitForImage (Component component, Image image, String image_name,
                                        boolean issue_error)
                                                          throws CantLoadImageException
  {
    // A new tracker per call, so the fixed ID 0 tracks only this image.
    MediaTracker tracker = new MediaTracker(component);
    String error = null;
    try
    {
      tracker.addImage(image, 0);
      // Blocks the calling thread until the image finishes loading or fails, so calling this on
      // the event dispatch thread stalls the UI meanwhile.
      tracker.waitForID(0);
      if (tracker.isErrorID(0))
      {
        // The name is needed only for the message; image.toString() stands in when none was given.
        if (image_name == null) image_name = image.toString();
        error = new StringBuffer("We could not load the Image '").
          append(image_name).
          append("' successfully.").toString();

        if (issue_error) StatusLog.log(error);
        // Thrown whether or not issue_error is set; issue_error controls only the logging.
        throw new CantLoadImageException(error);
      }
    }
    catch (InterruptedException e)
    {
      if (image_name == null) image_name = image.toString();
      error = new StringBuffer("Loading the Image '").
        append(image_name).
        append("' was interrupted for some reason.").toString();
      if (issue_error) StatusLog.log(error);
      throw new CantLoadImageException(error);
    }
  }
}

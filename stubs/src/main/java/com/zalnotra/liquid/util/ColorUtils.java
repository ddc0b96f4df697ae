/*
 * STAND-IN: the colour helpers of the Liquid look-and-feel that BevelPanel draws with; no package
 * registry serves that look-and-feel. A percentage above 100 darkens (shade) or lightens (tint).
 */
package com.zalnotra.liquid.util;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class ColorUtils {

   private static BufferedImage texture;

   /** Each channel divided by percent/100: shade(c, 150) is two thirds as bright. */
   public static Color shade(Color c, int percent) {
      return new Color(c.getRed() * 100 / percent, c.getGreen() * 100 / percent, c.getBlue() * 100 / percent);
   }

   /** The distance of each channel from white divided by percent/100. */
   public static Color tint(Color c, int percent) {
      return new Color(255 - (255 - c.getRed()) * 100 / percent, 255 - (255 - c.getGreen()) * 100 / percent,
            255 - (255 - c.getBlue()) * 100 / percent);
   }

   /** A 4x4 tile of light grey stripes, made once. */
   public static synchronized BufferedImage getTextureImage() {
      if (texture == null) {
         texture = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
         for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
               texture.setRGB(x, y, y % 2 == 0 ? 0xF6F5F4 : 0xEBEAE9);
      }
      return texture;
   }
}

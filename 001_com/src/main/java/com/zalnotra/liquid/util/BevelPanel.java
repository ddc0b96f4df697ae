/*
 * Paints a Swing panel and then draws a fixed 48-by-48 rounded bevel at (10, 10) on top of it. The
 * bevel is built in layers: shaded relief lines on the outer edges, tinted glaze lines just
 * inside, plain highlight edges with a glow, a tiled texture fill and finally corner pixels
 * blended with the background. ColorUtils supplies every shade, tint and the texture image.
 */
package com.zalnotra.liquid.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class BevelPanel extends JPanel {

  Image texture;
  static Color highlightColor = new Color(215, 231, 249);
  static Color backgroundColor = new Color(246, 245, 244);

  public BevelPanel(Image texture) {

      this.texture = texture;
  }

  public final void paint(Graphics g) {
    // The superclass paints first, so the bevel always lands on top of whatever the panel itself
    // draws.
    super.paint(g);
    drawBevel(g, 10, 10, 48, 48, highlightColor, backgroundColor);
      
  }

    private void drawBevel(Graphics g, int dx, int dy, int w, int h, Color lightColor, Color backgroundColor) {
    // x1 and y1 are the last pixel inside the box, not one past it; with dx = 10 and w = 48, x1 is
    // 57.
    int x1 = dx + w - 1;
    int y1 = dy + h - 1;

    // relief
    g.setColor(ColorUtils.shade(lightColor, 115));
    // Each edge line stops two pixels short of the corners, and the corner pixels drawn at the end
    // fill that gap to round it off.
    g.drawLine(dx + 2, dy, x1 - 2, dy); // top
    g.drawLine(dx, dy + 2, dx, y1 - 2); // left
        g.drawLine(dx+ 1, dy+ 1, dx+ 1, dy+ 1);

    g.setColor(ColorUtils.shade(lightColor, 150));
    g.drawLine(dx + 2, y1, x1 - 2, y1); // bottom
      g.drawLine(x1, dy + 2, x1, y1 - 2); // right
      g.drawLine(x1-1, y1-1, x1-1, y1-1); // bottom right
    g.setColor(ColorUtils.shade(lightColor, 132));
    g.drawLine(x1-1, dy + 1, x1-1, dy + 1);
    g.drawLine(dx + 1, y1 - 1, dx + 1, y1 - 1);

    // glaze
          g.setColor(ColorUtils.tint(lightColor, 105));
          g.drawLine(dx + 2, dy + 1, x1 - 2, dy + 1);
          g.drawLine(dx + 1, dy + 2, x1 - 1, dy + 2);
          g.drawLine(dx + 1, dy + 3, dx + 2, dy + 3);
          g.drawLine(x1 - 2, dy + 3, x1 - 1, dy + 3);
          g.drawLine(dx + 1, dy + 4, dx + 1, dy + 4);
          g.drawLine(x1 - 1, dy + 4, x1 - 1, dy + 4);
          g.setColor(ColorUtils.tint(lightColor, 110));
          g.drawLine(dx + 2, y1 - 1, x1 - 2, y1 - 1);
          g.drawLine(dx + 1, y1 - 2, x1 - 1, y1 - 2);
          g.drawLine(dx + 1, y1 - 3, dx + 2, y1 - 3);
          g.drawLine(x1 - 2, y1 - 3, x1 - 1, y1 - 3);
          g.drawLine(dx + 1, y1 - 4, dx + 1, y1 - 4);
          g.drawLine(x1 - 1, y1 - 4, x1 - 1, y1 - 4);

    // outside edges
    g.setColor(lightColor);
    g.drawLine(dx + 1, dy + 5, dx + 1, y1 - 5); // left
      g.drawLine(dx+2, dy+4, dx+2, y1-4); // left glow
    g.drawLine(x1 - 1, dy + 5, x1 - 1, y1 - 5); // right
      g.drawLine(x1 - 2, dy + 4, x1 - 2, y1 - 4); // right glow

    // texture
    Graphics2D g2d = (Graphics2D) g;
    BufferedImage img = ColorUtils.getTextureImage();
    TexturePaint tr = new TexturePaint(img, new Rectangle2D.Float(0, 0, img.getWidth(), img.getHeight()));
    // The previous paint is restored afterwards, so later setColor calls and other painting do not
    // keep tiling the texture.
    Paint savePaint = g2d.getPaint();
    g2d.setPaint(tr);
    // The fill is inset by two pixels on each side, giving a 44-by-44 area at (12, 12) for the
    // fixed call in paint.
    g2d.fillRect(dx + 2, dy + 2, w - 4, h - 4);
    g2d.setPaint(savePaint);

    // corner pixels, blended half-and-half with the background
    Color left = ColorUtils.shade(lightColor, 130);

    // Each channel of both colors is halved before adding, so the sum averages them and never
    // exceeds 255. Addition binds tighter than the shift, so each sum is moved into its channel
    // only after it is formed.
    int centerRGB = ((left.getRed() >> 1) + (backgroundColor.getRed() >> 1) << 16) | ((left.getGreen() >> 1) + (backgroundColor.getGreen() >> 1) << 8) | ((left.getBlue() >> 1) + (backgroundColor.getBlue() >> 1) << 0);

    g.setColor(new Color(centerRGB));
    g.drawLine(dx + 1, dy, dx + 1, dy); // nw
    g.drawLine(dx, dy +1, dx, dy + 1); // nw
    g.drawLine(dx + 1, y1, dx + 1, y1); // sw
    g.drawLine(dx, y1-1, dx, y1 - 1); // sw
    g.drawLine(x1 - 1, dy, x1 - 1, dy); // ne
    g.drawLine(x1, dy +1, x1, dy + 1); // ne
    g.drawLine(x1 - 1, y1, x1 - 1, y1); // se
    g.drawLine(x1, y1-1, x1, y1 - 1); // se
  }
}

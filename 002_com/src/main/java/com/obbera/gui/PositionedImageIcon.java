/*
 * ImageIcon that also remembers a drawing position and a target component, so callers can paint it
 * by passing only a Graphics. Every constructor passes straight through to ImageIcon; the position
 * starts at (0, 0) and the parent stays null until setParent is called.
 */
package com.obbera.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

import javax.swing.ImageIcon;

public class PositionedImageIcon extends ImageIcon
{
    private int _x = 0;
    private int _y = 0;
    private Component _parent;
    
    ////
    // Contructors
    ////

    public PositionedImageIcon()
    {
        super();
    }

    public PositionedImageIcon(String filename, String description)
    {
        super(filename, description);
    }

    public PositionedImageIcon(String filename)
    {
        super(filename);
    }

    public PositionedImageIcon(URL location, String description)
    {
        super(location, description);
    }

    public PositionedImageIcon(URL location)
    {
        super(location);
    }

    public PositionedImageIcon(Image image, String description)
    {
        super(image, description);
    }

    public PositionedImageIcon(Image image)
    {
        super(image);
    }

    public PositionedImageIcon(byte[] imageData, String description)
    {
        super(imageData, description);
    }

    public PositionedImageIcon(byte[] imageData)
    {
        super(imageData);
    }

    ////
    // Public Methods
    ////

    public Component getParent()
    {
        return _parent;
    }
    
    public void setParent(Component parent)
    {
        _parent = parent;
    }

    public Point getPosition()
    {
        // Returns a new Point each time, so changing it does not move the icon.
        return new Point(_x, _y);
    }
    
    public int getX()
    {
        return _x;
    }
    
    public int getY()
    {
        return _y;
    }

    public void setPosition(int x, int y)
    {
        _x = x;
        _y = y;
    }

    public void setPosition(Point p)
    {
		// A null point is ignored and the current position is kept.
		if(p != null)
		{
		    _x = p.x;
		    _y = p.y;
		}
    }

    public Dimension getSize()
    {
        return new Dimension(getIconWidth(), getIconHeight());
    }

    // paints the icon on the parent at the stored position
    public void paintIcon(Graphics g)
    {
        // Draws at the stored position with the stored parent as the component argument, which is
        // null unless setParent has been called.
        paintIcon(_parent, g, _x, _y);
    }
}

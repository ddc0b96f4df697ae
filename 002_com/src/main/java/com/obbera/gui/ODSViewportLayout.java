/*
 * Viewport layout that lets its view scroll along one axis only, by sizing the first child to fill
 * the viewport along the other axis and to its preferred size along the scrolling one. The
 * direction is fixed at construction and checked with Args.checkArgument against the two
 * constants.
 */
package com.obbera.gui;

import com.obbera.basic.Args;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.ViewportLayout;

public class ODSViewportLayout extends ViewportLayout
{
    // Constants for the ODSViewport

    public static int SCROLL_VERTICAL_ONLY = 0;
    public static int SCROLL_HORIZONTAL_ONLY = 1;

    private int _direction;

    public ODSViewportLayout(int direction)
    {
        super();

        Args.checkArgument((direction == SCROLL_VERTICAL_ONLY) ||
                          (direction == SCROLL_HORIZONTAL_ONLY),
           "ODSViewportLayout contructor: (direction != SCROLL_VERTICAL_ONLY) && (direction == SCROLL_HORIZONTAL_ONLY)",
           false);
        _direction = direction;
    }

    public void layoutContainer(Container target)
    {
        Insets insets = target.getInsets();
        Dimension vp_size = target.getSize();

        int num_comps = target.getComponentCount();

        // An empty viewport has nothing to lay out.
        if(num_comps == 0)
            return;

        // Only the first child is positioned, and a hidden one is left untouched.
        Component comp = target.getComponent(0);
        if (comp.isVisible())
        {
          // Vertical mode fills the inner width; for example, a 300-pixel-wide viewport with
          // 2-pixel side insets gives the view 296 pixels and its preferred height. Horizontal
          // mode fills the inner height instead.
          if(_direction == SCROLL_VERTICAL_ONLY)
            comp.setBounds(insets.left,
                           insets.top,
                           vp_size.width-(insets.left+insets.right),
                           comp.getPreferredSize().height);
          else
            comp.setBounds(insets.left,
                           insets.top,
			   comp.getPreferredSize().width,
			   vp_size.height-(insets.top+insets.bottom));
        }

    }
}

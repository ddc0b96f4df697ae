/*
 * Empty marker type grouping the menu item listener records.
 */
package com.obbera.menus;

import java.util.EventListener;

public interface MenuItemListener extends EventListener {
}

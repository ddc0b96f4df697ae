package com.telvizo.labs.als.impl.menus;

/**
 * Computes whether a menu item should currently be enabled.
 */
public interface EnableMenuItemCalc {

  /**
   * Returns true when the item should be enabled. The implementations here read the current
   * selection each time.
   */
  public boolean computeEnableStatus();
}

/*
 * STAND-IN: the Liquid look-and-feel that LookAndFeel.setupLookAndFeel("liquid") names; no package
 * registry serves it, so the standalone window keeps Swing's Metal look under its name.
 */
package com.zalnotra.liquid;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class LiquidLookAndFeel extends MetalLookAndFeel {

   public String getName() {
      return "Liquid";
   }
}

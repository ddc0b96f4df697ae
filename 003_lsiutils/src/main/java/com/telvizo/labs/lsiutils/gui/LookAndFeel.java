/*
 * Installs a Swing look and feel chosen by keyword: "liquid" sets one by class name, and
 * "aquathemepack" loads a skin theme pack and installs SkinLookAndFeel with it. Any other value,
 * including null, only prints an error. Failures are printed, and the look and feel is not
 * changed.
 */
package com.telvizo.labs.lsiutils.gui;

import com.l2fprod.gui.plaf.skin.Skin;
import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import javax.swing.UIManager;

public class LookAndFeel {

/**
 * Choose and set a Look and Feel to get a "nice" GUI effect.
 */

public static void setupLookAndFeel(String which_lnf) {

  if ("liquid".equals(which_lnf)) {
    try {
      UIManager.setLookAndFeel ("com.zalnotra.liquid.LiquidLookAndFeel");
    }
    catch (Exception e) {
      System.out.println ("setupLookAndFeel, Exception: " + e.toString());
      e.printStackTrace();
    }
  }
  else if ("aquathemepack".equals(which_lnf)) {
      try {
        String path = "lib/aquathemepack.zip";
        Skin skin = SkinLookAndFeel.loadThemePack(path);
        // The skin is set before the SkinLookAndFeel instance is created and installed, so that
        // look and feel uses the loaded theme.
        SkinLookAndFeel.setSkin(skin);
        SkinLookAndFeel slaf = new SkinLookAndFeel();
        UIManager.setLookAndFeel(slaf); 
      }
      catch (Exception e) {
        System.err.println ("setupLookAndFeel, Exception: " + e.toString());
        e.printStackTrace();
      }
  }
  else {
    System.err.println("Error: UNKNOWN Look and Feel '" + which_lnf + "' specified!");
  }
}

}

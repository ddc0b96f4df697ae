/*
 * Installs a Swing look and feel chosen by a key string. "liquid" sets a look and feel by class
 * name, "aquathemepack" loads a skin theme pack and installs a skin look and feel, and any other
 * value only prints an error. Exceptions in either branch are printed and swallowed, so the caller
 * never sees a failure.
 */
package com.telvizo.labs.lsiutils.gui;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import javax.swing.UIManager;

public class LookAndFeel
{
    //---------- Class Methods ----------

    //------------------------------------------------------------
    public final static void setupLookAndFeel(String whichLnF)
    //------------------------------------------------------------
    {
        if ("liquid".equals(whichLnF))
        {
            try
            {
                // The class is named only as a string, so a missing class shows up here as a
                // caught exception and not as a compile error.
                final String LIQUID_LNF = "com.zalnotra.liquid.LiquidLookAndFeel";
                UIManager.setLookAndFeel(LIQUID_LNF);
            }
            catch (Exception e) 
            {
                System.out.println("setupLookAndFeel, Exception: " + e.toString()); 
                e.printStackTrace();
            }
        }
        else if ("aquathemepack".equals(whichLnF))
        {
            try // Set look and feel to Aqua
            { 
                // The theme pack path is relative, so whether it is found depends on the directory
                // the program runs from.
                SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack("lib/aquathemepack.zip")); 
                UIManager.setLookAndFeel(new SkinLookAndFeel());
            }
            catch (Exception e) 
            {
                System.err.println("setupLookAndFeel, Exception: " + e.toString());
                e.printStackTrace();
            }
        }
        else
        {
            // A null key also ends up here, because both equals checks are made on the literals.
            System.err.println("Error: UNKNOWN Look and Feel '"+whichLnF+"' specified!");
        }
    }
}

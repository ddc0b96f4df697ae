/*
 * A Printable tied to a print handler; print draws nothing and returns 1, Printable.NO_SUCH_PAGE,
 * for every page index.
 */
package com.sun.java.help.impl;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class PagePrinter
implements Printable
{
    private final JHelpPrintHandler owner;

    PagePrinter(JHelpPrintHandler theOwner) {
        this.owner = theOwner;
    }

    public final int print(Graphics graphics, PageFormat pageFormat, int i) {
        return 1;
    }

}

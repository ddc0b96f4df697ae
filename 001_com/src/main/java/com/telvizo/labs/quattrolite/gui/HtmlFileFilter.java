/*
 * File-chooser filter that accepts directories, so the user can navigate, and files whose text
 * after the last dot is htm or html in any letter case.
 */
package com.telvizo.labs.quattrolite.gui;

import com.obbera.basic.StringUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class HtmlFileFilter extends FileFilter
{
    final SaveHtmlAction owner;

    //------------------------------------------------------------
    HtmlFileFilter(SaveHtmlAction classReference)
    //------------------------------------------------------------
    {
        owner = classReference;
    }

    //------------------------------------------------------------
    @Override
    public final String getDescription()
    //------------------------------------------------------------
    {
        return "HTML Files (*.html, *.htm)";
    }

    //------------------------------------------------------------
    @Override
    public final boolean accept(File f)
    //------------------------------------------------------------
    {
        // Directories are accepted first, with no check of their extension.
        boolean isHtml = f.isDirectory();
        if (!isHtml)
        {
            // For example, "Report.HTML" gives "HTML", which becomes "html" and is accepted, while
            // "notes.txt" gives "txt" and is rejected. A null result skips lowercasing and fails
            // both comparisons.
            String extension = StringUtils.substringAfterLastChar(f.getPath(),'.');
            if (extension != null) extension = extension.toLowerCase();
            isHtml = ("htm".equals(extension) || ("html".equals(extension)));
        }
        return isHtml;
    }
}

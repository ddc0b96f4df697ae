/*
 * Supplies the text that HtmlViewer.set() displays.
 */
package com.telvizo.labs.quattrolite.gui;

public interface TextSource
{
    String getText ();
}

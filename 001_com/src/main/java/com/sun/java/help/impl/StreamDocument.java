package com.sun.java.help.impl;

import java.net.URL;

import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * An HTMLDocument that takes its base URL from the "stream" property
 * when a reader is requested.
 */
class StreamDocument extends HTMLDocument
{

    StreamDocument(StyleSheet styles)
    {
	super(styles);
    }

    public final HTMLEditorKit .ParserCallback getReader(int pos)
    {
	// When the "stream" property holds a URL, relative links resolve against it. Otherwise the
	// existing base is kept.
	Object key = getProperty("stream");
	if (key instanceof URL)
	    setBase((URL) key);
	return new DocumentReader (this, pos);
    }
}

/*
 * A view factory that builds an ObjectView for HTML OBJECT elements and passes every other element
 * to the standard HTML factory.
 */
package com.sun.java.help.impl;

import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

class ObjectViewFactory extends HTMLEditorKit.HTMLFactory
{
    public final View create(Element elem)
    {
        Object o =
            (elem.getAttributes()).getAttribute(StyleConstants.NameAttribute);

        // An element whose name attribute is not an HTML.Tag falls through to the superclass.
        if (o instanceof HTML.Tag && (HTML.Tag)o == HTML.Tag.OBJECT) {
	    CustomKit.debug("creating ObjectView1 for: " + elem);
            return new ObjectView(elem);
        }
        else
            return super.create(elem);

    }

}

package com.sun.java.help.impl;

import javax.swing.text.View;

/**
 * A callback interface for visiting views.
 */
public interface ViewVisitor
{
    /**
     * Callback method for visiting a view.
     */
    void visit(View view);
}

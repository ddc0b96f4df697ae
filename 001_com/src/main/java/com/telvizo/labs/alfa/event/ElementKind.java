/*
 * Enumeration of the kinds of element a change can concern; ChangeEvent2 holds one and prints it
 * as its type. The private constructor limits instances to these public constants, so a reference
 * comparison identifies each one, and toString returns its label.
 */
package com.telvizo.labs.alfa.event;

public
class ElementKind {
    public static final ElementKind NAME = new ElementKind("NAME");
    public static final ElementKind TYPE = new ElementKind("TYPE");
    public static final ElementKind PROPERTY = new ElementKind("PROPERTY");
    public static final ElementKind ANNOTATION = new ElementKind("ANNOTATION");
    public static final ElementKind CONCEPT = new ElementKind("CONCEPT");
    public static final ElementKind NETWORK = new ElementKind("NETWORK");
    public static final ElementKind NODE = new ElementKind("NODE");
    public static final ElementKind ROLE = new ElementKind("ROLE");
    public static final ElementKind RELATION = new ElementKind("RELATION");

    public static final ElementKind CATEGORY = new ElementKind("CATEGORY");
    public static final ElementKind CLASSIFICATION_TREE = new ElementKind("CLASSIFICATION_TREE");

    private String label;

    /**
     * Each label matches its constant's field name, and toString returns it unchanged.
     */
    private ElementKind(String label) {
        this.label = label;
    }

    final public String toString() {
        return label;
    }
}//end ElementKind

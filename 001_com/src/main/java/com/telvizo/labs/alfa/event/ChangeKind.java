/*
 * Enumeration of the kinds of change an event can report. The private constructor limits instances
 * to these public constants, so a reference comparison identifies each one, and toString returns
 * its label.
 */
package com.telvizo.labs.alfa.event;

public
class ChangeKind {
    public static final ChangeKind NONE = new ChangeKind("NONE");

    public static final ChangeKind ADDED = new ChangeKind("ADDED");
    public static final ChangeKind REMOVED = new ChangeKind("REMOVED");
    public static final ChangeKind SET = new ChangeKind("SET");
    public static final ChangeKind JOINED = new ChangeKind("JOINED");

    public static final ChangeKind MORPHED = new ChangeKind("MORPHED");
    public static final ChangeKind CHANGED = new ChangeKind("CHANGED");

    private String label;

    private ChangeKind(String label) {
        this.label = label;
    }

    final public String toString() {
        return label;
    }
}//end ChangeKind

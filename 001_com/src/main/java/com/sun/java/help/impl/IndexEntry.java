/*
 * Holds one index entry's name, its SyncTable of attributes, and its merge and preload flags as
 * public fields.
 */
package com.sun.java.help.impl;

/**
 * An index entry class.
 */

public class IndexEntry
{
    public String name;
    public boolean merge;
    public boolean preload;
    public SyncTable attributes;

    public IndexEntry(String n, SyncTable a, boolean m, boolean p) {
	name = n;
	attributes = a;
	merge = m;
	preload = p;
    }
}

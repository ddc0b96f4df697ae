package com.sun.java.help.impl;

import java.util.Hashtable;

/**
 * Synchronized Table is a base class for Hashtable derivatives.
 *
 */

public
class SyncTable
    implements Cloneable
{

    /*
     * Returns the number of keys in this hashtable.
     *
     * @return  the number of keys in this hashtable.
     */
    final public int size() {
	if (table != null)
	    return table.size();
	else
	    return 0;
    }

    /**
     * Returns the object to which the specified key is mapped in this
     * hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the object to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any object in
     *          this hashtable.
     * @see     java.util.Hashtable#put(java.lang.Object, java.lang.Object)
     */
    final public synchronized Object lookup(Object key) {
	if (table != null)
	    return table.get(key);
	else
	    return null;
    }

    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. Neither the key nor the
     * value can be <code>null</code>. <p>
     *
     * The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param   key     the hashtable key.
     * @param   value   the value.
     * @return  the previous value of the specified key in this hashtable,
     *          or null if it did not have one.
     * @see     java.util.Hashtable#get(java.lang.Object)
     */
    final public synchronized Object put(Object key, Object value) {
        // The table is allocated lazily on the first put, so a fresh SyncTable holds no Hashtable.
        // Until then size is 0 and lookup and remove return null.
        if (table == null)
	    table = new Hashtable(initialCapacity);

	// Hashtable rejects a null key or value with a NullPointerException.
	return table.put(key, value);
    }

    /**
     * Removes the key (and its corresponding value) from this
     * hashtable.
     *
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    final public synchronized Object remove(Object key) {
	if (table != null)
	    return table.remove(key);
	else
	    return null;
    }

    /**
     * Clears this hashtable so that it contains no keys.
     */
    final public synchronized void clear() {
	if (table != null)
	    table.clear();
    }

    /**
     * Clears this hashtable, and replaces its contents with another.
     * This function does not do a copy of the table argument.
     */
    final protected void clear(Hashtable table)
    {
	// Installs the given table as it is, without copying and without taking the lock. Both
	// references then see the same entries, and passing null empties this table until the next
	// put.
	this.table = table;
    }

    /**
     * Returns a reference to the table.
     * Note: this is a rather dangerous function to use.
     * The table should be in some sense immutable once reference to
     * it is returned.
     */
    final public Hashtable getTable()
    {
	// Returns null if nothing has been put yet.
	return table;
    }

    /**
     * Creates a shallow copy of this SyncTable.
     */
    final public synchronized Object clone() {
	try {
	    // super.clone shares the table reference. Replacing it with a Hashtable clone gives the
	    // copy its own entries, while the keys and values themselves stay shared.
	    SyncTable st = (SyncTable) super.clone();
	    if (table != null)
		st.clear((Hashtable) table.clone());
	    return st;
	}
	catch (CloneNotSupportedException ex) {
	    // We KNOW this will never happen but the compiler does not...
	    throw new InternalError();
	}
    }

    /**
     * HashTable allocation constructor.  Constructs a new, empty
     * table with a default capacity and load factor, which is
     * <code>0.75</code>.
     */
    public SyncTable() {
	// A capacity of 7 is used only when the first put allocates the table.
	this(7);
    }

    /**
     * Constructs a new, empty synchronized Hashtable with the
     * specified initial capacity.
     *
     * @param      initialCapacity   the initial capacity of the SyncTable.
     */
    public SyncTable(int initialCapacity) {
	super();
        this.initialCapacity = initialCapacity;
    }

    /**
     * Returns a rather long string representation of this table.
     */
    final public synchronized String toString() {
	// A never-allocated table prints "{ }", while an allocated but empty Hashtable prints "{}".
	if (table != null)
	    return table.toString();
	else
	    return "{ }";
    }

    // Convenience function to retrieve the string value of an object.
    final public String getString(String key) {
	// Returns null when the key is absent and throws ClassCastException when the value is not a
	// String.
	return (String) lookup(key);
    }

    /*
     * The hashtable data.
     */
    protected Hashtable table;

    /*
     * The capacity used by the hash table.
     */
    protected int initialCapacity;

    static int cloneCount = 0;
    static int getCount = 0;
}

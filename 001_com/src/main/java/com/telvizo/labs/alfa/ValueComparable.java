package com.telvizo.labs.alfa;

/** A property value that can take in another value of its kind. */
public interface ValueComparable {
    /** Merges other into this value; false if other cannot be merged. */
    public boolean merge(ValueComparable other);
}

/*
 * Type-safe set of three read states. The private constructor keeps these constants the only
 * instances, so they can be compared by identity.
 */
package com.telvizo.labs.litsearch;

public class ReadState {
    public static final ReadState UNREAD = new ReadState("UNREAD");
    public static final ReadState READ = new ReadState("READ");
    public static final ReadState COMPLETED = new ReadState("COMPLETED");

    private String label;

    private ReadState(final String name) {
        label = name;
    }

    @Override
    public final String toString() {
        return label;
    }
}

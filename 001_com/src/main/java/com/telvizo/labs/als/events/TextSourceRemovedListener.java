package com.telvizo.labs.als.events;

/**
 * Marks a listener for text source removals, registered with the host's service registrar.
 */
public interface TextSourceRemovedListener {
}

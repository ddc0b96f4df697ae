package com.telvizo.labs.litsearch;

/**
 * Entries that are candidates for bulk association search without regard to the identity of the entry
 */
public interface SearchMarker {
}

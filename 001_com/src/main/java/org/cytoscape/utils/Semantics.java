package org.cytoscape.utils;

/**
 * Semantic attribute names for Cytoscape networks
 *
 */
public class Semantics {


    public static final String INTERACTION = "interaction";
    public static final String SPECIES = "species";

    /**
     * Written on every node that Cy2MimicImpl.getCyNode creates, alongside NAME.
     */
    public static final String CANONICAL_NAME = "canonicalName";
}

package com.telvizo.labs.alfa;

/** Holds the Roles of the Concepts that stand alone in a Network. */
public interface SingletonRelation extends Relation {
    /** The singleton Relation of network, holding the Concepts of this one. */
    public Relation copy(Network network);
}

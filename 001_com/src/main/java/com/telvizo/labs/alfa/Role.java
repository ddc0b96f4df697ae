package com.telvizo.labs.alfa;

import java.util.List;

/** The part a Concept takes in a Relation; it has one Node in each Network of the Relation. */
public interface Role extends AlfaObject {
    public Concept getConcept();
    public Relation getRelation();
    public List getNodesDangerously();
    public boolean hasNode(Node node);
    public Node getNode(Network network);
    public int getNumNodes();
    public boolean isEssential();
}

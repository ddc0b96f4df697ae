package com.telvizo.labs.alfa;

import java.util.List;

/** A graph of Nodes and the Relations between them; a Network is a Concept itself. */
public interface Network extends Concept {
    public List getNodes();
    public List getNodesDangerously();
    /** The Relations of this Network, with its SingletonRelation if withSingleton is set. */
    public List getRelations(boolean withSingleton);
    public List getRelationsDangerously(boolean withSingleton);
    public SingletonRelation getSingleton();
    /** Puts concept in this Network on its own and returns its Node. */
    public Node addSingletonConcept(Concept concept);
    /** Moves the Roles of other onto node, deletes other and returns node. */
    public Node join(Node node, Node other);
    /** Adds relations to network, joining the new Nodes with Nodes of the same Concept if join is set. */
    public void share(List relations, Network network, boolean join);
    public boolean delete();
}

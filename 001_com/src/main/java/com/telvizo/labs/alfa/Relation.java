package com.telvizo.labs.alfa;

import java.util.List;

/** Joins Concepts through Roles; it belongs to one or more Networks. */
public interface Relation extends AlfaObject, Classifiable {
    public Node getNode(Concept concept, Network network);
    public List findRoles(Concept concept);
    public Role findRole(Concept concept, Role type);
    public List getRoles(Role type);
    public List getRolesDangerously(Role type);
    public int getNumRoles(Role type);
    public boolean hasRoleForConcept(Concept concept);
    public boolean removeRole(Role role, boolean createSingletons, boolean override);
    public List getNetworksDangerously();
    public boolean hasNetwork(Network network);
    public boolean isShared();
    /** Adds a copy of this Relation to network, taking Node data from oldNetwork. */
    public Relation copy(Network network, Network oldNetwork);
    public boolean delete(Network network, boolean createSingletons);
}

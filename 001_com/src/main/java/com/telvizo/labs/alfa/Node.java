package com.telvizo.labs.alfa;

import java.util.List;

/** A Concept's place in a Network, carrying the Concept's Roles there. */
public interface Node extends AlfaObject {
    public Concept getConcept();
    public Network getNetwork();
    public List getRoles(Role type);
    public List getRolesDangerously(Role type);
    public int getNumRoles(Role type);
    /** True if at most one Role is on this Node. */
    public boolean isSingleton();
}

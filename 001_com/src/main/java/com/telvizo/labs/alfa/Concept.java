/*
 * Adds to AlfaObject and Classifiable the Concept's Roles, read, counted or checked by Role type,
 * plus merging and deletion.
 */
package com.telvizo.labs.alfa;

import java.util.List;

/** A thing that takes Roles in Relations. */
public interface Concept extends AlfaObject, Classifiable {
    public boolean mergeConcept(Concept other);
    public List getRoles(Role type);
    public List getRolesDangerously(Role type);
    public boolean isRolesEmpty(Role type);
    public int getNumRoles(Role type);
    public boolean delete(boolean alsoDeleteCategories);
}

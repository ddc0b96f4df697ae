package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.UnknownRole;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/**
 * Concrete implementation of UnknownRole interface.
 *
 * @see Role
 */
public class UnknownRoleImpl extends RoleImpl implements UnknownRole {

    //AlfaType
    private final static UnknownRole _singleton = (UnknownRole) AlfaManagerImpl.addSampleInstance(new UnknownRoleImpl());

    /**
     * Used by contructor for creating AlfaType instance.
     *
     */
    protected UnknownRoleImpl() {
    }

    /**
     * Used by objects that derive from UnknownRole.
     *
     */
    protected UnknownRoleImpl(String objectID) {
	super(objectID);
    }

    protected UnknownRoleImpl(RelationImpl rel,
                       ConceptImpl con,
                       NetworkImpl net,
                       boolean activateObject) {
        // RoleImpl runs constructorSupport with activation off. This second call activates once
        // the UnknownRole part is built.
        super(rel, con, net, false); // don't fire new object message yet
        constructorSupport(true, activateObject);
    }

    /**
     * Creates an UnknownRole that takes over the given Role.
     */
    protected UnknownRoleImpl(RoleImpl to_clone, boolean activateObject) {
        // The clone path works the same way: activation is deferred to the call below.
        super(to_clone, false); // don't fire new object message yet
        constructorSupport(true, activateObject);
    }

    // used by morph()
    protected final RoleImpl getInstanceOfMyTypeWithClone(RoleImpl r) {
	// Overridden so that morph, when given an UnknownRole as the template, produces an
	// UnknownRoleImpl.
	return new UnknownRoleImpl(r, true);
    }
   
    // used by copy()
    protected final RoleImpl getInstanceOfMyType(RelationImpl rel,
						 ConceptImpl con,
						 NetworkImpl net) {
	return new UnknownRoleImpl(rel, con, net, true);
    }

    public static final AlfaType getSharedAlfaType() {
	return _singleton;
    }
    public final AlfaType getAlfaType() {
	return _singleton;
    }
    
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
	return deleteUnknownRole(false);
    }

    /**
     * Call to delete subclass Roles
     */
    protected final boolean primDeleteSubclass() {
	return deleteUnknownRole(true);
    }

    /**
     * Sets DELETING and fires the delete event unless called as a subclass. It then hands over to
     * RoleImpl.primDeleteSubclass, which does not fire the event again.
     */
    private boolean deleteUnknownRole(boolean isSubclass) {
	if(isState(ObjectState.DELETED))
	    return false;
	setState(ObjectState.DELETING);

	if(!isSubclass) {
	    // subclass has already fired this
	    fireDeleteEvent();
	}

	return super.primDeleteSubclass();
    }	
}

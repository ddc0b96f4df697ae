package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.SingletonRole;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/**
 * Concrete implementation of SingletonRole interface.
 *
 * @see Role
 */
public class SingletonRoleImpl extends RoleImpl implements SingletonRole {

    //AlfaType
    private final static SingletonRole _singleton = (SingletonRole) AlfaManagerImpl.addSampleInstance(new SingletonRoleImpl());

    /**
     * Used by contructor for creating AlfaType instance.
     *
     */
    protected SingletonRoleImpl() {
    }

    /**
     * Used by objects that derive from SingletonRole.
     *
     */
    protected SingletonRoleImpl(String objectID) {
	super(objectID);
    }

    protected SingletonRoleImpl(RelationImpl rel,
                       ConceptImpl con,
                       NetworkImpl net,
                       boolean activateObject) {
        // RoleImpl runs constructorSupport with activation off. This second call activates once
        // the SingletonRole part is built.
        super(rel, con, net, false); // don't fire new object message yet
        constructorSupport(true, activateObject);
    }

    /**
     * Creates a SingletonRole that takes over the given Role.
     */
    protected SingletonRoleImpl(RoleImpl to_clone, boolean activateObject) {
        // The clone path works the same way: activation is deferred to the call below.
        super(to_clone, false); // don't fire new object message yet
        constructorSupport(true, activateObject);
    }

    // used by morph()
    protected final RoleImpl getInstanceOfMyTypeWithClone(RoleImpl r) {
	// Overridden so that morph, when given a SingletonRole as the template, produces a
	// SingletonRoleImpl.
	return new SingletonRoleImpl(r, true);
    }
   
    // used by copy()
    protected final RoleImpl getInstanceOfMyType(RelationImpl rel,
						 ConceptImpl con,
						 NetworkImpl net) {
	return new SingletonRoleImpl(rel, con, net, true);
    }

    public static final AlfaType getSharedAlfaType() {
	return _singleton;
    }
    public final AlfaType getAlfaType() {
	return _singleton;
    }
    
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
	return deleteSingletonRole(false);
    }

    /**
     * Call to delete subclass Roles
     */
    protected final boolean primDeleteSubclass() {
	return deleteSingletonRole(true);
    }

    /**
     * Sets DELETING and fires the delete event unless called as a subclass. It then hands over to
     * RoleImpl.primDeleteSubclass, which does not fire the event again.
     */
    private boolean deleteSingletonRole(boolean isSubclass) {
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

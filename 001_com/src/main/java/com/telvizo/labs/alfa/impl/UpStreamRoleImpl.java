package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.UpStreamRole;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/**
 * Concrete implementation of UpStreamRole interface.
 *
 * @see Role
 */
public class UpStreamRoleImpl extends RoleImpl implements UpStreamRole {

    //AlfaType
    private final static UpStreamRole _singleton = (UpStreamRole) AlfaManagerImpl.addSampleInstance(new UpStreamRoleImpl());

    /**
     * Used by contructor for creating AlfaType instance.
     *
     */
    protected UpStreamRoleImpl() {
    }

    /**
     * Used by objects that derive from UpStreamRole.
     *
     */
    protected UpStreamRoleImpl(String objectID) {
	super(objectID);
    }

    protected UpStreamRoleImpl(RelationImpl rel,
                       ConceptImpl con,
                       NetworkImpl net,
                       boolean activateObject) {
        super(rel, con, net, false); // don't fire new object message yet

	// Set only on this creation path. The clone constructor below keeps the source Role's
	// essential value, so a morphed UpStream Role can be non-essential.
	primSetEssential(true); // always true for UpStream role

        constructorSupport(true, activateObject);
    }

    /**
     * Creates an UpStreamRole that takes over the given Role.
     */
    protected UpStreamRoleImpl(RoleImpl to_clone, boolean activateObject) {
        // Activation is deferred to the call below. The essential flag is not forced here.
        super(to_clone, false); // don't fire new object message yet
        constructorSupport(true, activateObject);
    }

    /**
     *  UpStream role is essential by default,
     *  override to default to true.
     */
    protected final boolean getDefaultEssential() {
	// Used by restore when the saved properties lack "essential".
	return true;
    }

    // used by morph()
    protected final RoleImpl getInstanceOfMyTypeWithClone(RoleImpl r) {
	return new UpStreamRoleImpl(r, true);
    }

    // used by copy()
    protected final RoleImpl getInstanceOfMyType(RelationImpl rel,
						 ConceptImpl con,
						 NetworkImpl net) {
	return new UpStreamRoleImpl(rel, con, net, true);
    }

    public static final AlfaType getSharedAlfaType() {
	return _singleton;
    }
    public final AlfaType getAlfaType() {
	return _singleton;
    }
    
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
	return deleteUpStreamRole(false);
    }

    /**
     * Call to delete subclass Roles
     */
    protected final boolean primDeleteSubclass() {
	return deleteUpStreamRole(true);
    }

    /**
     * Sets DELETING and fires the delete event unless called as a subclass. It then hands over to
     * RoleImpl.primDeleteSubclass, which does not fire the event again.
     */
    private boolean deleteUpStreamRole(boolean isSubclass) {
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

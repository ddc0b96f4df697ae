/*
 * Downstream role subtype using a shared sample instance as its AlfaType, with factory hooks that
 * build fresh or cloned roles of the same subtype. New roles built for an owner are marked
 * essential, and the default essential value is true. Constructors pass false to RoleImpl and call
 * constructorSupport themselves. Deletion returns false when already DELETED, else marks DELETING,
 * fires the event unless called from primDeleteSubclass, and defers to RoleImpl.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.DownStreamRole;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.utils.GeneralUtils;


public class DownStreamRoleImpl extends RoleImpl implements DownStreamRole {

    private static final DownStreamRole prototype =
	(DownStreamRole)AlfaManagerImpl.addSampleInstance(new DownStreamRoleImpl());



	protected DownStreamRoleImpl() { super(); }

    protected DownStreamRoleImpl(String uuid) { super(uuid); }

    protected DownStreamRoleImpl(RelationImpl owner, ConceptImpl concept,NetworkImpl net,boolean isComplete)
    {
        super(owner,concept,net,false);
		// Set before constructorSupport so the role is already essential when completion runs.
		primSetEssential( true );
        constructorSupport( true, isComplete );
    }

    protected DownStreamRoleImpl(RoleImpl roleToClone, boolean isComplete)
    {
        // No primSetEssential call here; the essential value is left to RoleImpl's clone
        // constructor.
        super(roleToClone,false);
        constructorSupport(true, isComplete );
    }

protected final boolean
getDefaultEssential()
{
	return( true );
}
protected final RoleImpl
getInstanceOfMyTypeWithClone(RoleImpl roleToClone)
   { return new DownStreamRoleImpl((RoleImpl)roleToClone,true); }

protected final RoleImpl
getInstanceOfMyType(RelationImpl owner, ConceptImpl concept_for_new_role,NetworkImpl net)
	{ return new DownStreamRoleImpl((RelationImpl)owner,(ConceptImpl)concept_for_new_role,net,true); }



public static final AlfaType getSharedAlfaType() { return prototype; }

public final AlfaType getAlfaType() { return prototype; }



public final boolean primDelete()
{
    GeneralUtils.requireNotDeleting( this );
    return( deleteInternal(false));
}

protected final boolean primDeleteSubclass()
{
    return( deleteInternal(true));
}



private boolean deleteInternal(boolean in_override)
{
    if( isState( ObjectState.DELETED ))
	{
		return(false);
	}

    setState( ObjectState.DELETING);

	if ( ! in_override )
	{
		fireDeleteEvent();
	}

    return(super.primDeleteSubclass());

}

}

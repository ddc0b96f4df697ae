/*
 * Mediator role subtype returning a shared sample instance as its AlfaType and providing factory
 * hooks for fresh or cloned roles of the same subtype. Constructors pass false to RoleImpl and run
 * constructorSupport themselves. Deleting an already DELETED role returns false. Otherwise the
 * role is marked DELETING, fires its delete event unless entered through primDeleteSubclass, and
 * RoleImpl performs the rest.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.MediatorRole;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.utils.GeneralUtils;


public class MediatorRoleImpl extends RoleImpl implements MediatorRole {

    private static final MediatorRole prototype =
	(MediatorRole)AlfaManagerImpl.addSampleInstance(new MediatorRoleImpl());

    protected MediatorRoleImpl() { super(); }
    protected MediatorRoleImpl(String uuid) { super(uuid); }

    protected MediatorRoleImpl(RelationImpl owner,
					ConceptImpl concept,NetworkImpl net,
					boolean isComplete)
    {
        super(owner,concept,net,false);
        constructorSupport(true, isComplete);
    }

    protected MediatorRoleImpl(RoleImpl roleToClone, boolean isComplete)
    {
        super(roleToClone,false);
        constructorSupport( true, isComplete);
    }



protected final RoleImpl
getInstanceOfMyTypeWithClone(RoleImpl roleToClone)
   { return new MediatorRoleImpl((RoleImpl)roleToClone,true); }

protected final RoleImpl
getInstanceOfMyType(RelationImpl owner, ConceptImpl conc,NetworkImpl net)
{ return new MediatorRoleImpl(owner,conc,net,true); }


public static final AlfaType getSharedAlfaType() { return prototype; }

public final AlfaType getAlfaType() { return prototype; }


public final boolean primDelete()
{
    GeneralUtils.requireNotDeleting( this );
    return deleteInternal(false);
}

protected final boolean primDeleteSubclass()
{
    return deleteInternal(true);
}


/**
 * in_override is true only from primDeleteSubclass, where the event is not fired.
 */
private boolean deleteInternal(boolean in_override)
{
    if( isState( ObjectState.DELETED )) return( false );
    setState( ObjectState.DELETING);
	if ( ! in_override )
	{
		fireDeleteEvent();
	}
    return(super.primDeleteSubclass());
}
}

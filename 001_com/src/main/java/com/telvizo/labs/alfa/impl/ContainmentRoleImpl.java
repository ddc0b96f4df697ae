/*
 * Containment role subtype with a shared sample instance as its AlfaType and factory hooks that
 * create roles of the same subtype, fresh or cloned. Constructors hand false to RoleImpl and run
 * constructorSupport themselves. A DELETED role's delete returns false. Otherwise the role becomes
 * DELETING, fires its delete event only on the primDelete path, and RoleImpl completes the work.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ContainmentRole;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.utils.GeneralUtils;


public class ContainmentRoleImpl extends RoleImpl implements ContainmentRole {

    private static final ContainmentRole prototype =
	(ContainmentRole)AlfaManagerImpl.addSampleInstance(new ContainmentRoleImpl());

    protected ContainmentRoleImpl() { super(); }
    protected ContainmentRoleImpl(String uuid) { super(uuid); }

    protected ContainmentRoleImpl(RelationImpl owner,
					ConceptImpl concept,NetworkImpl net,
					boolean isComplete)
    {
        super(owner,concept,net,false);
        constructorSupport(true, isComplete);
    }

    protected ContainmentRoleImpl(RoleImpl roleToClone, boolean isComplete)
    {
        super(roleToClone,false);
        constructorSupport( true, isComplete );
    }



protected final RoleImpl
getInstanceOfMyTypeWithClone(RoleImpl roleToClone)
   { return new ContainmentRoleImpl((RoleImpl)roleToClone,true); }

protected final RoleImpl
getInstanceOfMyType(RelationImpl owner, ConceptImpl conc,NetworkImpl net)
{ return new ContainmentRoleImpl(owner,conc,net,true); }


public static final AlfaType getSharedAlfaType() { return prototype; }

public final AlfaType getAlfaType() { return prototype; }


/**
 * requireNotDeleting guards only this public path; primDeleteSubclass skips it and also skips the
 * event.
 */
public final boolean primDelete()
{
    GeneralUtils.requireNotDeleting( this );
    return deleteInternal(false);
}

protected final boolean primDeleteSubclass()
{
    return deleteInternal(true);
}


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

/*
 * Role subtype whose AlfaType is a shared sample instance, with factory hooks that build new roles
 * of this same subtype, either fresh for an owner, concept and network or cloned from another
 * role. Constructors pass false to RoleImpl and call constructorSupport themselves. Deletion
 * returns false for an already DELETED role; otherwise it marks the role DELETING, fires the
 * delete event unless entered through primDeleteSubclass, and lets RoleImpl finish.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.ConditionRole;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.utils.GeneralUtils;


public class ConditionRoleImpl extends RoleImpl implements ConditionRole {

    private static final ConditionRole prototype =
    (ConditionRole)AlfaManagerImpl.addSampleInstance(new ConditionRoleImpl());


	protected ConditionRoleImpl() { super(); }

    protected ConditionRoleImpl(String uuid) { super(uuid); }

    protected ConditionRoleImpl(RelationImpl owner, ConceptImpl concept,NetworkImpl net,boolean isComplete)
    {
        super(owner,concept,net,false);
        constructorSupport( true, isComplete );
    }

    protected ConditionRoleImpl(RoleImpl roleToClone, boolean isComplete)
    {
        super(roleToClone,false);
        constructorSupport(true, isComplete);
    }



/**
 * Lets RoleImpl code create a role of this subtype; both hooks pass true so the new role is
 * completed.
 */
protected final RoleImpl
getInstanceOfMyTypeWithClone(RoleImpl roleToClone)
   { return new ConditionRoleImpl((RoleImpl)roleToClone,true); }

protected final RoleImpl
getInstanceOfMyType(RelationImpl owner, ConceptImpl concept_for_new_role,NetworkImpl net)
	{ return new ConditionRoleImpl((RelationImpl)owner,(ConceptImpl)concept_for_new_role,net,true); }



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

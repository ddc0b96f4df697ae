/*
 * Implements a concept that keeps two lists: the roles linking it into relations, and the category
 * references that classify it in trees. Category queries and edits go to ClassifiableImpl together
 * with catRefs. Role links go through GeneralUtils and are also set on the role's side. Merging
 * moves or folds another concept's roles into this one, copies that concept's categories and then
 * deletes it. Deletion marks the concept DELETING, deletes each distinct node reached through its
 * roles by way of that node's concept, and drops category references before the superclass
 * finishes. Save and restore write out both lists and relink them.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;




public class ConceptImpl extends AObjImpl 
       implements Concept, ClassifiableInternal {

    /**
     * Shared sample instance passed through AlfaManagerImpl.addSampleInstance when the class
     * loads. Both type accessors return it, so every concept reports this same AlfaType object.
     */
    private static final Concept prototype = (Concept)
      AlfaManagerImpl.addSampleInstance(new ConceptImpl());



    /**
     * Roles this concept plays. connectRole and reconnectRole add to this list and also set this
     * concept on the role.
     */
    private List roles = new ArrayList();

    /**
     * Category references that classify this concept. ClassifiableImpl reads and edits this exact
     * list through the delegating methods below.
     */
    private List catRefs = new ArrayList();



    protected ConceptImpl() {
    }

    protected ConceptImpl(String uuid) { super(uuid); }

    /**
     * Passes false to the superclass and calls constructorSupport itself, so the completion step
     * runs after this class's field initializers have created both lists.
     */
    protected ConceptImpl(String uuid,boolean isComplete)
    {
        super(uuid,false);
        constructorSupport(true, isComplete);
    }



static AlfaType getSharedAlfaType() { return prototype; }

public AlfaType getAlfaType() { return prototype; }



/**
 * Hands out the ObjectUtils.copyList result. getCatRefsDangerously below returns the live list
 * instead.
 */
public List getCatRefs() { return ObjectUtils.copyList( catRefs ); }

public List getCatRefsDangerously() { return catRefs; }

/**
 * Links both directions: ClassifiableImpl adds the reference to catRefs, then the reference
 * records this concept. The returned flag comes only from the reference side.
 */
public boolean connectCatRef(CatRefImpl to_add)
{
  ClassifiableImpl.primLinkCatRef(this, to_add, catRefs);
  return to_add.primImmutableLinkClassifiable(this);
}

/**
 * Mirror of connectCatRef: removes the reference from catRefs, then clears the reference's link.
 * The result comes from the reference side.
 */
public boolean disconnectCatRef(CatRefImpl to_remove)
{
  ClassifiableImpl.primUnlinkCatRef(this, to_remove, catRefs);
  return to_remove.primUnlinkClassifiable();
}




/**
 * Adds the role to roles and then sets this concept on the role as a fixed link. restore uses this
 * for each role it reads back.
 */
protected final boolean connectRole(RoleImpl role)
{
    primLinkRole( role );

    return role.primImmutableLinkConcept(this);
}

/**
 * Used by mergeConcept for a role taken from another concept: the role's concept is changed to
 * this one, instead of being set once as in connectRole.
 */
protected final void reconnectRole(RoleImpl role)
{
	primLinkRole( role );

	role.primChangeConcept(this);
}



/**
 * Edits only this side's list. Callers must also update the role, as connectRole and reconnectRole
 * do.
 */
protected final boolean primLinkRole(Role role)
{
    return GeneralUtils.linkObjects( this, role, roles );
}

protected final boolean primUnlinkRole(Role role)
{
    return GeneralUtils.unlinkObjects( this, role, roles );
}






/**
 * This and the category methods that follow forward to ClassifiableImpl with this concept and
 * catRefs, so the classification rules live in one shared place.
 */
public List getCategories() {
    return ClassifiableImpl.getCategories(this, catRefs );

}

public List getCategoriesDangerously() {
    return ClassifiableImpl.getCategoriesDangerously(this, catRefs );

}

public boolean isKindOf(Category category, ClassificationTree ct) {
    return ClassifiableImpl.isKindOf(this, category, ct, catRefs  );

}

public boolean isKindOf(List cats, ClassificationTree ct) {
    return ClassifiableImpl.isKindOf(this, cats , ct, catRefs  );

}

public boolean isKindOf(String uuid, ClassificationTree ct) {
    return ClassifiableImpl.isKindOf(this, uuid, ct, catRefs  );

}


public boolean addCategory(Category to_add, ClassificationTree ct) {
    return ClassifiableImpl.addCategory(this, to_add, ct, catRefs  );

}

public boolean removeCategory(Category to_remove, ClassificationTree ct) {
    return ClassifiableImpl.removeCategory(this, to_remove, ct, catRefs  );

}

public boolean removeCategory(Category to_remove) {
    return ClassifiableImpl.removeCategory(this, to_remove , catRefs  );

}

/**
 * Unlike its siblings, this call passes no owner, only the category, the tree and catRefs.
 */
public boolean hasCategory(Category to_check, ClassificationTree ct)
{
  return ClassifiableImpl.hasCategory(to_check, ct, catRefs  );
}

public List getMyClassificationTrees(Category ct) {
    return ClassifiableImpl.getMyClassificationTrees(this, ct, catRefs  );

}



/**
 * Folds to_merge into this concept and deletes it. It returns false with nothing changed when
 * to_merge is this concept. Categories and basic info are copied while to_merge still holds them;
 * its deletion runs last.
 */
public boolean mergeConcept(Concept to_merge)
{
Args.checkNotNull( to_merge, "to_merge", false );
	if ( to_merge == this ) {
		return false;
	}

	// Reads the roles through getRoles rather than the live list, because the loop moves roles or
	// removes them from their relations as it goes.
	List other_roles = to_merge.getRoles(RoleSelector.ALL);
	for( int idOfRole = 0; idOfRole < other_roles.size(); idOfRole ++ ) {
		RoleImpl current_role = (RoleImpl)other_roles.get( idOfRole );

		// Asks the role's relation whether this concept already fills a matching role there. If
		// so, the two roles are combined instead of the relation holding both.
		Role existing_role =
			current_role.getRelation().findRole( this, current_role );


		if( existing_role != null ) {


			existing_role.mergeBasicInfo( current_role );


			// The duplicate role leaves its relation after its basic info has been merged into the
			// existing role.
			current_role.getRelation().removeRole( current_role, false, false );

		} else {

			reconnectRole( current_role );

		} }



	copyCategoriesFrom(to_merge);
	mergeBasicInfo ( to_merge );
	to_merge.delete(false);
	return true;
}


// Adds every category of the other concept, in each of that category's trees.
private void copyCategoriesFrom(Concept other)
{
// Each element is cast to Category and added once for every classification tree that category
// lists.
List other_catrefs = other.getCategoriesDangerously();
for (int catrefNdx = 0;  catrefNdx < other_catrefs.size();  catrefNdx++)
{
	Category cat = (Category) other_catrefs.get(catrefNdx);
	List cats = cat.getClassificationTreesDangerously();
	for ( int treeNdx = 0;  treeNdx < cats.size();  treeNdx++ )
	{
		addCategory( cat, (ClassificationTree) cats.get( treeNdx ));
	}
}
}




/**
 * Returns the relation of each role that ObjectUtils.isInstanceOf matches against rt, in role
 * order. A relation appears once per matching role, so two matching roles in one relation yield it
 * twice.
 */
public List findRelations(Role rt)
{
    Args.checkNotNull( rt, "rt", false);


    GeneralUtils.requireEditableState( this );


    List output = new ArrayList();

    for( int i = 0; i < roles.size(); i++ )
    {
        Role role = (Role) roles.get(i);
        if(  ObjectUtils.isInstanceOf( role, rt ))
        {
            output.add( role.getRelation());
        }
    }
    return output;
}


/**
 * RoleSelector.ALL is compared by identity and returns a copy of all roles. Any other rt acts as a
 * filter through GeneralUtils.filterMatching.
 */
public List getRoles(Role rt)
{
    Args.checkNotNull( rt, "rt", false);


    GeneralUtils.requireEditableState( this );

    if( rt == RoleSelector.ALL ) {
        return ObjectUtils.copyList( roles );
    } else {
        return GeneralUtils.filterMatching( rt, roles );
    }
}

/**
 * Same as getRoles, but ALL returns the live roles list. Edits made to it would skip the role-side
 * link that connectRole keeps.
 */
public List getRolesDangerously(Role rt)
{
    Args.checkNotNull( rt, "rt", false);


    GeneralUtils.requireEditableState( this );

    if( rt == RoleSelector.ALL ) {
        return roles;
    }
    else {
        return GeneralUtils.filterMatching( rt, roles );
    }
}

/**
 * ALL checks the list size directly. Other selectors count matches, so the whole list is scanned.
 */
public boolean isRolesEmpty(Role rt)
{
    Args.checkNotNull( rt, "rt", false);


    GeneralUtils.requireEditableState( this );

    if( rt == RoleSelector.ALL ) {
        return (roles.size() == 0) ;
    }
    else {
        return( GeneralUtils.countMatching( rt, roles ) == 0 );
    }
}

public int getNumRoles(Role rt)
{
    Args.checkNotNull( rt, "rt", false);


    GeneralUtils.requireEditableState( this );

    if( rt == RoleSelector.ALL ) {
        return roles.size();
    }
    else {
        return GeneralUtils.countMatching( rt, roles );
    }
}



/**
 * Public entry: deletes one node of this concept with singleton_expansion true, so relations and
 * roles are deleted through their integrity-checked paths.
 */
public boolean delete(Node concept,  boolean also_delete_categories)
{
	return primDelete( concept, also_delete_categories, true );
}


/**
 * Returns false without changes if this concept is already DELETED or the node is null. Otherwise
 * it deletes the node's non-essential roles and then every relation in which one of the node's
 * roles is essential.
 */
protected final boolean
primDelete( Node concept, boolean also_delete_categories, boolean singleton_expansion)
{

    if( isState( ObjectState.DELETED ))
    {
        return(false);
    }

    if( concept == null )
	{
		return false;
	}

	Network n = concept.getNetwork();


	// Gathered from the node's live role list before deleteNonEssentialRoles alters it.
	List int_essentials = collectEssentialRelations(concept);

	// Must run while the essential relations still exist, since it reads their roles and the
	// network's relations for each other concept.
	if ( also_delete_categories ) {
		restoreSingletonConcepts(int_essentials,concept);
	}

	if ( singleton_expansion ) {
		deleteNonEssentialRoles(concept, true);
	}
	else {
		deleteNonEssentialRoles(concept, false);
	}






    // Essential roles were skipped above; their whole relations are deleted here instead,
    // integrity-checked only when singleton_expansion is true.
    for( int i = 0; i < int_essentials.size(); i++ )
    {
		RelationImpl second_step = (RelationImpl)int_essentials.get( i );
		if ( singleton_expansion ) {
	        second_step.primDeleteWithIntegrity( n, false, true );
		}
		else {
	        second_step.primDelete( n, false, true );
		}
    }
    return true;
}



// Relations in which one of the node's roles is essential; they go with the node.
private List collectEssentialRelations(Node concept)
{
	List temp_output_container = null;
	List int_output = new ArrayList();
    Iterator roleIterator = concept.getRolesDangerously(RoleSelector.ALL).iterator();

	while( roleIterator.hasNext() )
	{
	    Role tempRole = (Role)roleIterator.next();
        RelationImpl r = (RelationImpl)tempRole.getRelation();

        if( r.isEssential(tempRole ))
        {
			// Checked while collecting, so one undeleteable relation aborts the delete with
			// IllegalArgumentException before any role or relation is removed.
			if ( ! r.isDeleteable() ) {
				String errmsg = "Node given '" + tempRole.getUUID() + "' requires that an undeleteable Relation (e.g., SingletonRelation) be deleted!";
				throw new IllegalArgumentException(errmsg);
			}
		int_output.add( r );







    }
    }


	return( int_output );
}


// For every singleton node on the other side of the given relations whose
// relations are all among them, its concept is added back as a singleton.
private void restoreSingletonConcepts(List through_these_links_from, Node currentNode)
{



	Network n = currentNode.getNetwork();

	// Roles in the given relations that the current node does not fill. They lead to the nodes on
	// the far side.
	List temp_ANON_delete_roles_for_category_lookup = new ArrayList();

	for ( int ndxof_relation_through_we_are_gongtocrossINover = 0; ndxof_relation_through_we_are_gongtocrossINover < through_these_links_from.size(); ndxof_relation_through_we_are_gongtocrossINover++ )
	{
		Relation curRelationInSet = (Relation)through_these_links_from.get( ndxof_relation_through_we_are_gongtocrossINover );

		List temp_ANON_delete_roles_for_category_lookupNextLevelReleastionBadMethod =
			curRelationInSet.getRolesDangerously( RoleSelector.ALL );
		for ( int ndxof_essential_deletring_node = 0; ndxof_essential_deletring_node < temp_ANON_delete_roles_for_category_lookupNextLevelReleastionBadMethod.size(); ndxof_essential_deletring_node ++)
		{
			Role curRoleofYourRelationSide = (Role)temp_ANON_delete_roles_for_category_lookupNextLevelReleastionBadMethod.get( ndxof_essential_deletring_node );
			if ( curRoleofYourRelationSide.hasNode( currentNode))
			{
			}
	else
		temp_ANON_delete_roles_for_category_lookup.add( curRoleofYourRelationSide );
		}
	}


	for ( int ndxOfrole_below_to_test = 0; ndxOfrole_below_to_test < temp_ANON_delete_roles_for_category_lookup.size(); ndxOfrole_below_to_test ++ )
	{
		Role operands = (Role)temp_ANON_delete_roles_for_category_lookup.get( ndxOfrole_below_to_test );
		Node testMe = operands.getNode( n);
		// A concept is re-added only if its node here is a singleton and every relation the
		// network lists for it is among the given ones. With given relations {R1, R2}, a concept
		// in R1 and R3 stops at R3 and is left alone; one only in R1 is re-added. A concept with
		// no listed relations also passes.
		if ( testMe.isSingleton())
		{ 

			Concept comparator = operands.getConcept();
			List getMaxPopRelationNtimesLoop = ((NetworkImpl) n).getRelations( comparator);	
			boolean allContains = true;
			for ( int ndx1 = 0;  ndx1 < getMaxPopRelationNtimesLoop.size() && ( allContains ); ndx1++ )
			{
				Relation testAnonMember = (Relation)getMaxPopRelationNtimesLoop.get( ndx1 );
				allContains =  (through_these_links_from.contains( testAnonMember ));
			}
			if ( allContains )
			{
				n.addSingletonConcept( comparator );
			}
		}

	}
}


// Deletes the node's roles that are not essential to their relation.
private void deleteNonEssentialRoles(Node concept, boolean with_integrity)
{
	// Uses getRoles rather than the live list because roles are deleted inside the loop.
	Iterator roleIterator = concept.getRoles(RoleSelector.ALL).iterator();
	Network n = concept.getNetwork();

	while( roleIterator.hasNext() )
	{
		RoleImpl role = (RoleImpl)roleIterator.next();
		if( ((RelationImpl)role.getRelation()).isEssential( role ))
		{
			continue;
		}
		if ( with_integrity ) {
			role.primDeleteWithIntegrity( n );
			continue;
		}
		role.primDelete( n );
	}
}


/**
 * All three deleteInternal flags are false: node deletes pass false for also_delete_categories and
 * singleton_expansion, nodes come from primGetNodesDangerously, and the delete event fires.
 */
public boolean primDelete()
{
    GeneralUtils.requireNotDeleting( this );

    return( deleteInternal(  false ,
			false ,
			false
			));
}


/**
 * Same as primDelete but without the requireNotDeleting check. The third flag set to true
 * suppresses fireDeleteEvent.
 */
protected boolean primDeleteSubclass()
{
    return( deleteInternal(  false, false, true ));

}

/**
 * never_use_natively reaches each node's primDelete as also_delete_categories. The second flag,
 * true, gathers nodes through getNodesDangerously and deletes them with integrity checks.
 */
public boolean delete(boolean never_use_natively)
{
    return( deleteInternal(  never_use_natively, true, false ));

}

/**
 * Deletes every distinct node reached through it's roles, each through its own concept with
 * singleton_expansion true, skipping nodes already DELETED. This concept itself is not deleted. It
 * returns false only if this concept is DELETED or it is null.
 */
public boolean deleteShared(Node it, boolean also_delete_connections)
{
	if( isState( ObjectState.DELETED )) { return( false ); }

	if( it == null ) {
		return( false );
	}

    List uniques = collectUniqueNodes( it.getRolesDangerously( RoleSelector.ALL ), true);

    for( int i = 0; i < uniques.size(); i++ )
	{
		Node one = (Node)uniques.get( i );
		if ( one.isState( ObjectState.DELETED ) ) {
			continue;
		}
		ConceptImpl coc = (ConceptImpl)one.getConcept();
		coc.primDelete(one, also_delete_connections, true);

    }
	return( true );


}


private boolean deleteInternal(boolean never_use_natively, boolean never_use_natively1, boolean never_use_natively3)
{

	if( isState( ObjectState.DELETED) ) { return(false); }



	// DELETING is set before the event and the node deletes. Only DELETED makes later calls return
	// false.
	setState( ObjectState.DELETING);


	if ( never_use_natively3 == false){
		fireDeleteEvent();
	}

	// Nodes are gathered once, before any deletion. The DELETED check below skips any node already
	// gone when its turn comes.
	List uniques_amap = collectUniqueNodes( getRolesDangerously( RoleSelector.ALL), never_use_natively1 );







	for( int i = 0; i < uniques_amap.size(); i++ )
	{
		Node one = (Node)uniques_amap.get( i );
		if ( !one.isState( ObjectState.DELETED ) ){

			ConceptImpl c = (ConceptImpl) one.getConcept();

			c.primDelete( one, never_use_natively, never_use_natively1 );
		}
	}


	// Category references are removed only after the nodes; the superclass then completes the
	// deletion and supplies the result.
	ClassifiableImpl.removeCategoryReferences( this);

	return( super.primDeleteSubclass());

}




// Distinct nodes reached through the given roles.
private List collectUniqueNodes(final List unq, boolean never_use_natively)
{
    // contains keeps first-seen order and drops repeats. Roles A with nodes [x, y] and B with
    // nodes [y, z] give [x, y, z].
    List updnDirection  = new ArrayList();
    for( int i = 0; i < unq.size(); i++ )
	{
Role roleAtIndex = (Role)unq.get( i );
		List more;

// When false, each role is cast to RoleImpl, so every role in the list must then be one.
if(never_use_natively)	more = roleAtIndex.getNodesDangerously();
else					more = ((RoleImpl)roleAtIndex).primGetNodesDangerously();


			for( int j = 0; j < more.size(); j++ )
			{
				Node one = (Node)more.get( j );
               
				if ( !updnDirection.contains( one ) )
				{
				   updnDirection.add( one );
              
            


		}};
    }
    return( updnDirection );

}


public boolean save( Writer output , Object indentation)
{
        GeneralUtils.requireEditableState( this );

                String save_indent=null;
                java.util.Set non_connectable_visited_list=null;
                // indentation is either a String indent, or a List whose element 0 is the indent
                // and element 1 a Set of visited objects. Any other value leaves both null.
                if ( indentation instanceof String )
                                save_indent=(String)indentation;
                else if ( indentation instanceof List )
                {
                        List irreplace = ((List)indentation);
                        save_indent=(String)irreplace.get( 0);
                        non_connectable_visited_list = (java.util.Set)irreplace.get( 1);
                }

        // Roles are written with the visited set, category references without it, and the
        // superclass then writes its part with the indent.
        PersistUtils.savePersistentReferencesInSet( output, "roles", getRolesDangerously(RoleSelector.ALL), save_indent, non_connectable_visited_list);
	PersistUtils.savePersistentReferences( output , "catrefs", getCatRefsDangerously(), save_indent);

        return(super.save(output,save_indent));
}


public boolean restore(com.obbera.fields.PropertyList  pl )
{

    Args.checkNotNull(pl,"values",false);



// Roles are restored first, then category references, each relinked in both directions. The same
// local list is reused for both passes.
List catNerds= (List)PersistUtils.restoreReferences( pl, "roles",this );
	for(int i = 0; i < catNerds.size(); i++ )
	{
		RoleImpl nerder = (RoleImpl)catNerds.get( i );
		this.connectRole(nerder);
	}
	catNerds = (List)PersistUtils.restoreReferences( pl, "catrefs", this  );	
	for(int i = 0; i < catNerds.size(); i++ )
	{
		CatRefImpl nerder = (CatRefImpl)catNerds.get( i );
		this.connectCatRef(nerder);
	}

	return( super.restore( pl ));
}


public List getConnections( ConnectionFilter cf,
	java.util.Set visited_table, Object is_top_level_call )
{
	Boolean use_default_filter = (Boolean)is_top_level_call;
	ConnectionFilter super_filter = cf;
	// is_top_level_call must be null or a Boolean. When it is null or false the superclass
	// collects with the accept-all filter, while roles and category references below still use cf.
	if ( use_default_filter == null || ( ! use_default_filter.booleanValue()))
	{
		super_filter = GeneralUtils.getAcceptAllFilter();
	}
	List output = super.getConnections( super_filter, visited_table, is_top_level_call );
	for ( int ndx2 = 0;  ndx2 < roles.size(); ndx2++ )
	{
		Connectable curOne = (Connectable) roles.get( ndx2);
		GeneralUtils.addIfAccepted( curOne, output, cf, visited_table, is_top_level_call );
	}
	for ( int ndx2 = 0;  ndx2 < catRefs.size(); ndx2++ )
	{
		Connectable curOne = (Connectable) catRefs.get( ndx2);
		GeneralUtils.addIfAccepted( curOne, output, cf, visited_table, is_top_level_call );
	}
	return( output );
}


public String toString()
{
    return( super.toString() );
}


}

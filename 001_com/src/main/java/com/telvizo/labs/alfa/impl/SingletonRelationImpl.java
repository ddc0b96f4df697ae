package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.SingletonRelation;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.fields.PropertyList;

import java.util.List;

/**
 *  Concrete implementation of SingletonRelation interface. 
 *
 *  @see Network
 */
public class SingletonRelationImpl extends RelationImpl
    implements SingletonRelation {

    //AlfaType
    private final static SingletonRelation _singleton =
	(SingletonRelation) AlfaManagerImpl.addSampleInstance(new SingletonRelationImpl());

    /**
     *  Called by constructor only.
     *
     */
    protected SingletonRelationImpl() {
    }

    protected SingletonRelationImpl(String objectID) {
	super(objectID);
    }

    //-------------------------------------
    // constructors for use by cascading create
    //-------------------------------------
    protected SingletonRelationImpl(NetworkImpl net,
				    boolean activateObject) {
	// The Relation registers itself with the Network before it is activated.
	super(0);
	Args.checkNotNull(net, "net", false);
	net.connectSingletonRelation(this);
	constructorSupport(true, activateObject);
    }


    //-----------------------------------------------------
    // implementations & exceptions of Relation interface
    //-----------------------------------------------------
    protected final void primInitializeProperties() {
	// can't do very much with a SingletonRelation
	_deleteable = false;
	_joinable = false;    // instances cannot be joined or unjoined
	_shareable = false;   // instances cannot be made shared or unshared
	_addable = false;     // ...have no roles added or removed
	_removeable = false;
    }

    /**
     * SingletonRelation instance can't be deleted on its own.
     */
    public final boolean delete(Network net, boolean createSingletons) {
	// There is no public delete for this type. Removal happens only through primDelete or
	// primDeleteSubclass.
	throw new UnsupportedOperationException();
    }

    /**
     * SingletonRelation instance can't be deleted on its own.
     */
    public final boolean deleteAll(boolean createSingletons) {
 	throw new UnsupportedOperationException();
    }

    public final Role addRole(Concept con, Role tmpl) {
	throw new UnsupportedOperationException();
    }

    public final boolean removeRole(Role rl) {
	throw new UnsupportedOperationException();
    }
    
    public final boolean removeRole(Concept con) {
	throw new UnsupportedOperationException();
    }

    /**
     * You cannot clone a singleton relation. However, if you just want
     * the singleton relation in a given network, this method will do that.
     */
    public final Relation copy(Network net) {
	GeneralUtils.requireEditableState(this);
	Args.checkNotNull(net, "net", false);
	// If this Relation is already in net, it is returned as is. Otherwise net's own singleton
	// Relation is filled and returned, and that may be a different object.
	if (hasNetwork(net)) {
	    // I already exist in the network!
	    return this;
	}

	List src_roles = getRolesDangerously(RoleSelector.ALL);
	// The first Network of this Relation is used as the source for each Role's Node.
	Network src_net = (Network) getNetworksDangerously().get(0);
	for (int i = 0; i < src_roles.size(); i++) {
	    Role cur_src_role = (Role) src_roles.get(i);
	    cur_src_role.getNode(src_net);
	    // Every Role of a singleton Relation must have exactly one Node, which is why index 0
	    // below is its only Node.
	    if(cur_src_role.getNumNodes() != 1) {
		String msg = "Found a SingletonRelation '" + getUUID() +
		    "' with a Role '" + cur_src_role.getUUID() + 
		    "' without exactly one Node!";
		throw new AlfaException(msg);
	    }
	    Node cur_src_node = (Node) cur_src_role.getNodesDangerously().get(0);
	    NodeImpl new_node = 
		(NodeImpl) net.addSingletonConcept(cur_src_role.getConcept());
	    new_node.copyEssentialInfo(cur_src_node);
	    // the addSingletonConcept() creates a NODE as well..
	    if (new_node.getNumRoles(RoleSelector.ALL) != 1) {
		String msg = "Found a SingletonRelation '" + 
		    net.getSingleton().getUUID() + 
		    "' with a Node '" + new_node + 
		    "' without exactly one Role!";
		throw new AlfaException(msg);
	    }
	    List new_roles = new_node.getRolesDangerously(RoleSelector.ALL);
	    RoleImpl new_role = (RoleImpl) new_roles.get(0);
	    new_role.copyEssentialInfo(cur_src_role);
	}

	return net.getSingleton();
    }

    //-----------------------------------------------------
    // internal methods
    //-----------------------------------------------------
    /**
     *  Restore object from PropertyList.
     *
     *  <p>PropertyList should contain the following information:
     *  <ul>
     *   <li>networks = reference(s) to Network(s)
     *  </ul>
     */
    public final boolean restore(PropertyList pl) {
	Args.checkNotNull(pl, "values", false);
	GeneralUtils.requireLoadedOrSaved(this);
	// Networks are connected here. The rest is restored through restoreNonNetwork.
	List nets = (List) PersistUtils.restoreRequiredReferences(pl, "networks", this);
	for (int i = 0; i < nets.size(); i++) {
	    NetworkImpl ni = (NetworkImpl) nets.get(i);
	    ni.connectSingletonRelation(this);
	}
	return super.restoreNonNetwork(pl);
    }

    protected final RelationImpl getInstanceOfMyType(NetworkImpl net,
						     boolean activateObject) {
	return new SingletonRelationImpl(net, activateObject);
    }

    //-----------------------------------------------------
    // AlfaTyped interface
    //-----------------------------------------------------
    final static AlfaType getSharedAlfaType() {
	return _singleton;
    }
    public final AlfaType getAlfaType() {
	return _singleton;
    }
    
    public final boolean primDelete() {
        GeneralUtils.requireNotDeleting(this);
	return deleteSingletonRelation(false);
    }

    /**
     * Call to delete subclass Relations
     */
    protected final boolean primDeleteSubclass() {
	return deleteSingletonRelation(true);
    }

    private boolean deleteSingletonRelation(boolean isSubclass) {
	// Returns false if the Relation is already deleted. The state is DELETING before the event
	// fires and before RelationImpl finishes.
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

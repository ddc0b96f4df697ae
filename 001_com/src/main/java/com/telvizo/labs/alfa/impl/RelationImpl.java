package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.NamedAlfaType;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.event.ChangeKind;
import com.telvizo.labs.alfa.event.ElementKind;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

  /**
   * A Relation joins Concepts through Roles and belongs to one or more Networks. Links are kept in
   * both directions, so roleList, networkList and catRefList must change only through the connect,
   * link and unlink methods.
   */
  public class RelationImpl extends AObjImpl implements Relation, ClassifiableInternal {

  // Shared AlfaType instance for Relations, returned by getSharedAlfaType and getAlfaType.
  private static final Relation relationType = 
  	(Relation) AlfaManagerImpl.addSampleInstance(new RelationImpl());
  
  /**
   * These flags are transient, and save writes no value for them. The uuid and int constructors
   * set them all true; the no-argument constructor leaves them false.
   */
  protected transient boolean _deleteable;
  protected transient boolean _joinable;
  protected transient boolean _shareable;
  protected transient boolean _addable;
  protected transient boolean _removeable;

  /** The Roles of this Relation */
  private List roleList = new ArrayList();
  /** The Networks this Relation belongs to */
  private List networkList = new ArrayList();
  /** The CatRefs classifying this Relation */
  private List catRefList = new ArrayList();

  /** For internal use only. */
  protected RelationImpl() {  
  }

  /** Create a relation with the given UUID */
  protected RelationImpl(String uuid) {
  	// No Network or Role is connected here; restore connects them afterwards.
  	super(uuid);
  	primInitializeProperties();
  	// No networks here!
  }

  /** Creates a Relation with default properties, not yet connected to any Network. */
  protected RelationImpl(int ignored) {
	super(0);
	primInitializeProperties();
	constructorSupport(true, false); // not copying
  }
  
  /** Create this <code>RelationImpl</code> using the given flag to determine
   * the copy mode.
   * No Concept is added to the new Relation yet.
   */
  protected RelationImpl(NetworkImpl net, boolean copying) {
	// this(0) sets up default properties. The Network is then connected before constructorSupport
	// runs with the caller's copying flag.
	this(0);
 	Args.checkNotNull(net, "net", false);
	net.connectRelation(this);
   	constructorSupport(true, copying);
  }
   
  /** Create a Relation with a single Concept with the given <code>RoleType rt_a</code>,
   * connected to the given <code>NetworkImpl</code>.
   */
  protected RelationImpl(ConceptImpl a, RoleImpl rt_a, 
  		NetworkImpl net, boolean copying) {
	this(0);	
 	Args.checkNotNull(a, "a", false);
 	Args.checkNotNull(rt_a, "rt_a", false);
	Args.checkNotNull(net, "net", false);
	// RoleSelector.ALL only selects Roles and cannot be created. It is compared by identity and
	// rejected before any Role exists, so nothing is left half built.
	if (rt_a == RoleSelector.ALL) {
		GeneralUtils.throwIllegalArgument("Attempting to create a Relation with 'rt_a' equal to RoleType.ALL. " + 
			"You must choose a specific RoleType to add. For a generic Role, use RoleType.ROLE.");
	}
	// The Role is created against net directly, because this Relation has no Network yet and
	// primAddRole would fail on an empty network list.
	rt_a.getInstanceOfMyType(this, a, net);
	net.connectRelation(this);
   	constructorSupport(true, copying);
  }

  /** Create a Relation with a Concept with the given <code>RoleType rt_a</code> and a
   * Concept with the given <code>RoleType rt_b</code>, connected to the given
   * <code>NetworkImpl</code>. 
   * @throws IllegalArgumentException if <code>a</code> and <code>b</code> are the same Concept
   * and both Role types are the same
   */
  protected RelationImpl(ConceptImpl a, ConceptImpl b, RoleImpl rt_a, RoleImpl rt_b, 
  		NetworkImpl net, boolean copying) {
	this(0);	
	Args.checkNotNull(a, "a", false);
	Args.checkNotNull(rt_a, "rt_a", false);
  	Args.checkNotNull(b, "b", false);
  	Args.checkNotNull(rt_b, "rt_b", false);
  	Args.checkNotNull(net, "net", false);
	if (rt_a == RoleSelector.ALL) {
		GeneralUtils.throwIllegalArgument("Attempting to create a Relation with 'rt_a' equal to RoleType.ALL. " + 
			"You must choose a specific RoleType to add. For a generic Role, use RoleType.ROLE.");
	}
	if (rt_b == RoleSelector.ALL) {
		GeneralUtils.throwIllegalArgument("Attempting to create a Relation with 'rt_b' equal to RoleType.ALL. " + 
			"You must choose a specific RoleType to add. For a generic Role, use RoleType.ROLE.");
	}
	// A Concept may hold two Roles here only if their types differ. This is the same rule
	// primAddRole enforces. Types are compared by identity of their shared AlfaType.
	if (a == b && rt_a.getAlfaType() == rt_b.getAlfaType()) {
		String msg = new StringBuffer("When Concept 'a' and 'b' are identical, the Role types given must be" +
				" different; both were '").append(((NamedAlfaType)rt_a.getAlfaType()).getName()).append("'!").toString();
		throw new IllegalArgumentException(msg);
	}
	// Both Roles are created before the Relation joins the Network.
	rt_a.getInstanceOfMyType(this, a, net);
	rt_b.getInstanceOfMyType(this, b, net);
	net.connectRelation(this);
   	constructorSupport(true, copying);
  }



  // _deleteable, _joinable, _shareable, _addable, and _removeable are all initialized to true.
  protected void primInitializeProperties() {
  	_deleteable = true;
  	_joinable = true;
  	_shareable = true;
  	_addable = true;
  	_removeable = true;
  }
  
  /** Implementation of <code>getInstanceOfMyType</code> for <code>RelationImpl</code>.
    Creates a new Relation connected to the given Network. */
  protected RelationImpl getInstanceOfMyType(NetworkImpl net, boolean copying) {
  	// copy calls this to create the receiving Relation, so an override decides the class of the
  	// copy.
  	return new RelationImpl(net, copying);
  }
  
  /** Returns the shared AlfaType instance for Relations. */
  static AlfaType getSharedAlfaType() {
  	return relationType;
  }
  public AlfaType getAlfaType() {
	// Every RelationImpl returns the same instance, so AlfaTypes can be compared with ==.
	return relationType;  
  }
  
  /////////// Category-related methods ///////////////
  /** Implementation of method returns any <code>CatRefs</code> added to this
   * <code>Classifiable</code>. */
  public List getCatRefs() {
 	// This returns a copy, so callers may change it without touching the links.
 	return com.obbera.basic.ObjectUtils.copyList(catRefList);  
  }
  public List getCatRefsDangerously() {
  	// This returns the live list. Callers must not modify it, and it changes as CatRefs connect or
  	// disconnect.
  	return catRefList;
  }
  public boolean connectCatRef(CatRefImpl cr) {
	// This side is linked first. The result reflects only the CatRef side.
	ClassifiableImpl.primLinkCatRef(this, cr, catRefList);
	return cr.primImmutableLinkClassifiable(this);  
  }
  public boolean disconnectCatRef(CatRefImpl cr) {
	ClassifiableImpl.primUnlinkCatRef(this, cr, catRefList);
	return cr.primUnlinkClassifiable();
  }
  ///////// End CatRef processing ///////////////////////
  
  /////////////////////// Role-specific method ///////////
  /** Connect up a Role to the object */
  protected final boolean connectRole(RoleImpl role) {
  	// The result of primLinkRole is ignored; only the Role side's result is returned.
  	primLinkRole(role);
  	boolean ret = role.primImmutableLinkRelation(this);
  	return ret;
  }
  /** Called by <code>connectRole</code> */
  protected final boolean primLinkRole(Role r) {
	return GeneralUtils.linkObjects(this, r, roleList);
  }
  /** Order-independent method to disconnect a Role from this Relation. */
  protected final boolean primUnlinkRole(Role r) {
	return GeneralUtils.unlinkObjects(this, r, roleList);
  }
  /** Order-independent method to connect up a Network to this Relation. */
  protected final boolean primLinkNetwork(Network net) {
	return GeneralUtils.linkObjects(this, net, networkList);
  }
  /** Order-independent method to disconnect a Network from this Relation. */
  protected final boolean primUnlinkNetwork(Network net) {
	return GeneralUtils.unlinkObjects(this, net, networkList);
  }
  /////////// End Role-specific processing ///////////////
  


  ////////////////////// Property accessors //////////////////////
  
  public boolean isDeleteable() {
  	// The <code>deleteable</code> property
  	GeneralUtils.requireEditableState(this);
  	return _deleteable;
  }
  public boolean isJoinable() {
  	// The <code>joinable</code> property
  	GeneralUtils.requireEditableState(this);
  	return _joinable;
  }
  public boolean isShareable() {
  	// The <code>shareable</code> property
  	GeneralUtils.requireEditableState(this);
  	return _shareable;
  }
  public boolean isAddable() {
  	// The <code>addable</code> property
  	GeneralUtils.requireEditableState(this);
  	return _addable;
  }
  public boolean isRemoveable() {
  	// The <code>removeable</code> property
  	GeneralUtils.requireEditableState(this);
  	return _removeable;
  }

  ////////////////////// End property accessors //////////////////////
  




  //////////////////// Classifiable ///////////////////////
  public List getCategories() {
  	return ClassifiableImpl.getCategories(this, catRefList);
  }
  public List getCategoriesDangerously() {
  	return ClassifiableImpl.getCategoriesDangerously(this, catRefList);
  } 
  public boolean isKindOf(Category c, ClassificationTree matchStyle) {
  	return ClassifiableImpl.isKindOf(this, c, matchStyle, catRefList);
  }
  public boolean isKindOf(List cats, ClassificationTree matchStyle) {
  	return ClassifiableImpl.isKindOf(this, cats, matchStyle, catRefList);
  }
  public boolean isKindOf(String nodeTypeName, ClassificationTree matchStyle) {
  	return ClassifiableImpl.isKindOf(this, nodeTypeName, matchStyle, catRefList);
  }
  public boolean addCategory(Category category, ClassificationTree matchBy) {
  	return ClassifiableImpl.addCategory(this, category, matchBy, catRefList);
  }
  public boolean removeCategory(Category category, ClassificationTree matchBy) {
  	return ClassifiableImpl.removeCategory(this, category, matchBy, catRefList);
  }
  public boolean removeCategory(Category category) {
  	return ClassifiableImpl.removeCategory(this, category, catRefList);
  }
  public boolean hasCategory(Category category, ClassificationTree matchBy) {
  	return ClassifiableImpl.hasCategory(category, matchBy, catRefList);
  }
  public List getMyClassificationTrees(Category category_type) {
  	return ClassifiableImpl.getMyClassificationTrees(this, category_type, catRefList);
  }   
  //////////// End Classifiable ///////////////////
  
  
  
  /////////////////////// Node-specific method //////////////////////////
	
  public List getNodes(Concept con, Network net) {
  	Args.checkNotNull(con, "con", false);
  	Args.checkNotNull(net, "net", false);
  	GeneralUtils.requireEditableState(this);
  	// One Concept can hold several Roles of different types, each with its own Node. Missing Nodes
  	// are skipped, and a Node reached twice is listed once. The result can be empty.
  	List nodes = new ArrayList(1);
  	for (int i = 0; i < roleList.size(); i++) {
  		Role role = (Role) roleList.get(i);
  		Concept a = role.getConcept();
  		if (a == con) {
  			Node nd = role.getNode(net);
  			if (nd != null && !nodes.contains(nd)) { // skip missing or duplicate Nodes
  				nodes.add(nd);
  			}
  		}
  	}
    return nodes;
  }
  public Node getNode(Concept con, Network net) {
	Args.checkNotNull(con, "con", false);
  	Args.checkNotNull(net, "net", false);
  	GeneralUtils.requireEditableState(this);
  	// This uses only the first Role for the Concept, whatever its type. Use getNodes when the
  	// Concept may hold several Roles.
  	Role role = findRole(con, RoleSelector.ALL);
  	if (role == null) return null;
  	return role.getNode(net);
  }
  //////////////////////// End Node-specific method //////////////////////////
  
  
  
  ////////////////////// Role-specific and multi-Network methods //////////////////////
  
  /** Get all the Roles that represent Concept con.  This method always returns a list,
   * which may be empty. */
  public List findRoles(Concept con) {
    GeneralUtils.requireEditableState(this);
	List ret = new ArrayList(1);
	// A null Concept gives an empty list rather than an exception.
	if (con == null) { return ret; }
	for (int i = 0; i < roleList.size(); i++) {
		Role role = (Role) roleList.get(i);
		if (role.getConcept() == con) { ret.add(role); }
	}
	return ret;
  }
  
  /** Gets a copied <code>List</code> of the <code>Roles</code> in this Relation matching the given <code>RoleType</code>. */
  public List getRoles(Role rt) {
	GeneralUtils.requireEditableState(this);
	Args.checkNotNull(rt, "rt", false);
	if (rt == RoleSelector.ALL) {
		return com.obbera.basic.ObjectUtils.copyList(roleList);
	} else {
		return GeneralUtils.filterMatching(rt, roleList);
	}	
  }
  public List getRolesDangerously(Role rt) {
  	Args.checkNotNull(rt, "rt", false);
	GeneralUtils.requireEditableState(this);
	if (rt == RoleSelector.ALL) {
		// For ALL this returns the live roleList, which callers must not modify.
		return roleList;
	} else {
		return GeneralUtils.filterMatching(rt, roleList);
	}
  }
  /** Returns true if there is a role for Concept con, <b>regardless of the <code>RoleType</code></b>. */
  public boolean hasRoleForConcept(Concept con) {
  	GeneralUtils.requireEditableState(this);
  	if (con == null) { return false; }
  	for (int i = 0; i < roleList.size(); i++) {
  		Role r = (Role) roleList.get(i);
  		if (r.getConcept() == con) { return true; }
  	}
  	return false;
  }
    /** Given a Role, decides if the Role is connected
   * to this <code>RelationImpl</code> or not.
   */
  public boolean hasRole(Role r) {
  	GeneralUtils.requireEditableState(this);
	if (r == null) { return false; }
    for (int i = 0; i < roleList.size(); i++) {
    	Role role = (Role) roleList.get(i);
    	if (role == r) { return true; }
    }
	return false;
  }
  /** Finds the first <code>Role</code> in this <code>RelationImpl</code> for the given
   * <code>Concept</code> matching the given <code>RoleType</code>, or null.  A
   * <code>RoleType</code> of <code>RoleType.ALL</code> matches any type.
   */  
  public Role findRole(Concept con, Role rt) {
  	GeneralUtils.requireEditableState(this);
  	if (con == null || rt == null) { return null; }
  	if (rt == RoleSelector.ALL) {
  		for (int i = 0; i < roleList.size(); i++) {
  			Role r = (Role) roleList.get(i);
  			if (r.getConcept() == con) { return r; }
  		}
  	} else {
  		// Any instance of a Role type can serve as rt, because matching uses its shared AlfaType.
  		Role type = (Role) rt.getAlfaType();
  		for (int i = 0; i < roleList.size(); i++) {
  			Role r = (Role) roleList.get(i);
  			if (r.getConcept() == con && r.getAlfaType() == type) { return r; }
  		}
  	}
  	return null;
  }
  
	/** Add a <code>Role</code> between the <code>RelationImpl</code> and <code>Concept</code> to an existing <code>Relation</code>.
	 * Note that <code>RoleType.ALL</code> is not a valid type to add; a specific <code>RoleType</code> is needed.
	 * <p>
	 * If you add a <code>Role</code> of a <code>RoleType</code> for a <code>Concept</code> and the Relation 
	 * already has <code>Role</code> of the same <code>RoleType</code> to that <code>Concept</code>, an 
	 * exception is thrown.
	 * @throws IllegalArgumentException if the relation already has a Role with this RoleType for the same Concept
	 * or if <code>RoleType.ALL</code> is given.
	 *
	 */
  public Role addRole(Concept con, Role rt) {
  	Args.checkNotNull(con, "con", false);
  	Args.checkNotNull(rt, "rt", false);
  	GeneralUtils.requireEditableState(this);
  	if (rt == RoleSelector.ALL) {
  		GeneralUtils.throwIllegalArgument("Attempting to add a Role of RoleType.ALL to Relation '" 
  			+ getUUID() + "'. You must choose a specific RoleType to add. " +
  			"For a generic Role, use RoleType.ROLE.");
  	}
  	return primAddRole(con, rt);
  }
  /** Called by addRole */
  protected final Role primAddRole(Concept con, Role rt) {
    // You must not allow two roles of the same type to go to one Concept
    Role type = (Role) rt.getAlfaType();
    // The same Concept may hold Roles of different types but never two of the same type.
    for (int i = 0; i < roleList.size(); i++) {
        Role r = (Role) roleList.get(i);
        if (r.getConcept() == con && r.getAlfaType() == type) {
  			GeneralUtils.throwIllegalArgument("Attempting to add a Role of type " + type.getName() +
				" when there already is a Role of that type to the given Concept.");
        }
    }  
	// create the Role in the first Network
	List nets = getNetworksDangerously();
	// Throws if the Relation has no Network. The Role is created with its Node in the first
	// Network, and each further Network gets a Node below. For example, with 3 Networks, the Role
	// is created in network 0 and Nodes are added for networks 1 and 2.
	NetworkImpl net = (NetworkImpl) nets.get(0);
	RoleImpl role = ((RoleImpl)rt).getInstanceOfMyType(this, (ConceptImpl)con, net);
	// create nodes for other networks which have it too
	for (int i = 1; i < nets.size(); i++) {
		NetworkImpl na = (NetworkImpl) nets.get(i);
		new NodeImpl(role, na, true);
	}
	// event: Role added
	fireChangeEvent(ElementKind.ROLE, ChangeKind.ADDED, role);
	
	// The ADDED event has already fired by the time the Role is returned.
	return role;
  }
  
  /** Removes the given Role from this Relation.  If the Role is not connected
   * or is null, this method returns false.
   * If <code>override</code> is false and the Role is essential, the whole
   * Relation is deleted instead.
   *
   * @param r the Role to disconnect from the <code>Relation</code>
   * @param createSingle if true, singleton Concepts are created for Nodes left alone
   * @param override if true, the Role is deleted even if it is essential
   */
  public boolean removeRole(Role r, boolean createSingle, boolean override) {
  	GeneralUtils.requireEditableState(this);
    // The argument order changes here: override comes before createSingle.
    return primRemoveRole(r, override, createSingle);
  }
  /** Called by method removeRole */
  protected final boolean primRemoveRole(Role role, boolean override, 
  		boolean createSingle) {
	Args.checkNotNull(role, "role", false);
    // A Role that is not connected returns false and fires no event.
    if (hasRole(role)) {
        // This is measured before any removal, while the Role count still includes this Role.
        boolean joinable = isRoleEssential(role);
        // event: removed role
        fireChangeEvent(ElementKind.ROLE, ChangeKind.REMOVED, role);
        // The REMOVED event fires even when the whole Relation is deleted instead. While DELETING,
        // an essential Role is removed alone, so the Relation delete does not start again.
        if (!override && joinable && !isState(ObjectState.DELETING)) {
        	// The Role is essential, so the whole Relation is deleted
        	return primDeleteFromNetworks(createSingle, false, false);
        } else {
			if (createSingle) { return ((RoleImpl)role).primDeleteCreatingSingletons(); }
			else              { return ((RoleImpl)role).primDelete(); }
        }
    } // end if we have that Role..
    return false;
  }
  /* Remove all <code>Roles</code> from the <code>Relation</code> that match the <code>Concept</code> <code>con</code>. 
   * Removes any matching <code>RoleType</code> <code>rt</code> Roles from the <code>Relation</code>, unless 
   * <code>rt</code> is set to <code>RoleType.ALL</code>, which removes all Roles for the Concept.
   *
   * @param con the Concept whose Role or Roles to remove
   * @param createSingle if true, singleton Concepts are created for Nodes left alone
   * @param override if true, Roles are deleted even if they are essential
   * @param rt RoleType of Role(s) to remove; use RoleType.ALL to remove all Roles
   * @return the number of Roles successfully removed.
   */
  public int removeRoles(Concept con, boolean createSingle, boolean override, Role rt) {
  	GeneralUtils.requireEditableState(this);
	// As in removeRole, override and createSingle swap places.
	return primRemoveRoles(con, override, createSingle, rt);
  }
  protected final int primRemoveRoles(Concept con, boolean override, 
  		boolean createSingle, Role rt) {
  	Args.checkNotNull(con, "con", false);
  	Args.checkNotNull(rt, "rt", false);
  	if (rt != RoleSelector.ALL) {
  		// primAddRole allows at most one Role per Concept and type, so the first match is the only
  		// one.
  		Role r = findRole(con,rt);
  		if (r != null && primRemoveRole(r, override, createSingle)) { 
  			return 1;
  		} else {
  			return 0;
  		}
  	} else {
		// findRoles returns a new list, so removing Roles does not disturb this loop.
		List rs = findRoles(con);
		if (rs.isEmpty()) return 0;
		int count = 0;
		for (int i = 0; i < rs.size(); i++) { 
			if (primRemoveRole((Role)rs.get(i), override, createSingle)) count++; 
		}
		return count;
	}
  }
  /** Obtains the number of Roles of this Relation that match roletype.
   * If you use roletype == RoleType.ALL, you get all Roles of this Relation.
   */
  public int getNumRoles(Role roletype) {
  	Args.checkNotNull(roletype, "rt", false);
	GeneralUtils.requireEditableState(this);
	if (roletype == RoleSelector.ALL) {
		return roleList.size();
	} else {
		return GeneralUtils.countMatching(roletype, roleList);
	}
  }
  public boolean isRolesEmpty(Role roletype) {
  	Args.checkNotNull(roletype, "rt", false);
	GeneralUtils.requireEditableState(this);
	if (roletype == RoleSelector.ALL) {
		return roleList.size() == 0;
	} else {
		return GeneralUtils.countMatching(roletype, roleList) == 0;
	}
  }
   
  //////////////////// End Role-specific and multi-Network processing ////////////////////
  

  ///////////////////// Network processing //////////////////////
  
	public List getNetworks() { 
		// checkHasNetworks throws when there is no Network, so these never return an empty list.
		checkHasNetworks();
		GeneralUtils.requireEditableState(this);
		return com.obbera.basic.ObjectUtils.copyList(networkList);
	}
	public List getNetworksDangerously() {
		checkHasNetworks();
		GeneralUtils.requireEditableState(this);
		return networkList;
	}
	
	public boolean hasNetwork(Network net) {
		GeneralUtils.requireEditableState(this);
		if (net == null) { return false; }
		return networkList.contains(net);
	}
	public int getNumNetworks() {
		checkHasNetworks();
		GeneralUtils.requireEditableState(this);
		return countNetworks();
	}
	public boolean isShared() {
		// Throws, rather than returning false, when there is no Network.
		return getNumNetworks() > 1;              
	}
	/**
	 * This has no checks. The delete paths use it after networks have been disconnected, when the
	 * list may be empty.
	 */
	private int countNetworks() {
		return networkList.size(); 
	}
	
	
	/** Adds a copy of this Relation to the given new Network, leaving the original
 	 * alone.  Node information is copied from the Node of each unshared Role, or,
 	 * for shared Roles, from its Node in <code>old_network</code> if that is given.
 	 */
	public Relation copy(Network receiving_net, Network old_network) {
  		Args.checkNotNull(receiving_net, "receiving_net", false);
  		GeneralUtils.requireEditableState(this);
  		// Create an object of this type:
  		RelationImpl r = getInstanceOfMyType((NetworkImpl)receiving_net, false);
  		// No changes should be fired while we create copies deep down in connected objects
  		r.setState(ObjectState.CREATING);
  		// The copy is in CREATING state while its Roles and Nodes are built.
  		List rolesDangerous = getRolesDangerously(RoleSelector.ALL);		
  		Node n_new = null;
  		Node n_old = null;
  		Role r_new = null;
  		RoleImpl r_old = null;
  		for (int i = 0; i < rolesDangerous.size(); i++) {
  			n_old = null;
  			r_old = (RoleImpl) rolesDangerous.get(i);
  			r_new = r_old.copy(r, (NetworkImpl) receiving_net);
  			// You can get some node data from the source if the Role isn't shared
  			if (!r_old.isShared()) {
  				// An unshared Role has exactly one Node.
  				n_old = (Node) r_old.getNodesDangerously().get(0);  // 0 because this is not shared
  			} else if (old_network != null) {
  				// A shared Role copies Node data only from old_network. If old_network is null, or
  				// the Role has no Node there, no Node data is copied.
  				n_old = r_old.getNode(old_network);
  			}
  			if (n_old != null) {
  				n_new = r_new.getNode(receiving_net);
  				// The new Role must already have a Node in receiving_net, since r was created
  				// there.
  				if (n_new == null) { GeneralUtils.throwAlfaException("RelationImpl.copy: Expected node '" + 
  					n_old.getUUID() + "' to be in Network '" + receiving_net.getUUID() + "'."); }  				((NodeImpl) n_new).copyEssentialInfo(n_old);
  			}
  		}
  		// Relation-level data is copied after all Roles exist.
  		r.copyEssentialInfo(this);
  		// OK, ready to get in the game.  Change state, register, and fire our events.
  		r.setState(ObjectState.READY);
  		r.registerObject();
  		r.fireNewPersistentEvent();
  		return r;
	}
	
	/** Delete this Relation from the given Network, checking that it and all its
	 * Roles are members of that Network.
	 * 
	 * @param receiving_net the Network to remove from
	 * @param create_singleton if true, singleton Concepts are created for Nodes left alone
	 *
	 */
	public boolean delete(Network receiving_net, boolean create_singleton) {
		// Removes from one Network. The delete event fires only when it is the last Network.
		GeneralUtils.requireNotDeleting(this);
		boolean deleted = primDeleteWithIntegrity(receiving_net, create_singleton, true);
		return deleted;
	}
	/** Deletes this Relation from all its Networks without the integrity check.
	 *
	 */
	public boolean primDelete() {
		// A second delete returns false instead of failing.
		if (isState(ObjectState.DELETED)) { return false; }
		GeneralUtils.requireNotDeleting(this);
		return primDeleteFromNetworks(false, false, false);
	}
	/** Deletes this Relation from all its Networks without firing a delete event.
	 * 
	 * @return false if the object is already in DELETED state, else true
	 */
	protected boolean primDeleteSubclass() {
		return primDeleteFromNetworks(false, false, true);
	}
	
	/** Deletes this Relation from ALL its Networks, with the integrity check.
	 * @param create_singletons if true, create Concepts for singleton Nodes
	 */
	public boolean deleteAll(boolean create_singletons) {
		GeneralUtils.requireNotDeleting(this);
		return primDeleteFromNetworks(create_singletons, true, false);
	}
	/** Deletes this Relation from each of its Networks.
	 * If <code>del_integrity</code> is true, membership in every Network is checked first
	 * and the integrity-checking delete is used.  If <code>skip_delete</code> is true,
	 * no delete event is fired here.
	 */
	private boolean primDeleteFromNetworks(boolean create_singletons, boolean del_integrity, boolean skip_delete) {
		if (isState(ObjectState.DELETED)) { return false; }
		// This takes a copy, because each per-network delete disconnects from networkList, and
		// iterating the live list would skip entries.
		List mynetw = getNetworks();
		// Every membership is checked before anything changes, so a failure leaves all Networks
		// untouched.
		if (del_integrity) {
			for (int i = 0; i < mynetw.size(); i++) {
				checkNetworkMembership((Network)mynetw.get(i));
			}
		}
		// The DELETE event is fired while in DELETING state, before the actual deletion starts.
		if (!skip_delete) {
			// The event fires once for the whole delete, under DELETING. The previous state is
			// then restored. The per-network deletes pass notify_delete false, so no second event
			// fires.
			ObjectState state = getState();
			setState(ObjectState.DELETING);
			fireDeleteEvent();
			setState(state);
		}
		for (int i = 0; i < mynetw.size(); i++) {
			Network dstNet = (Network) mynetw.get(i);
			if (del_integrity) {
				primDeleteWithIntegrity(dstNet, create_singletons, false);
			} else {
				primDelete(dstNet, create_singletons, false);
			}
		}
		// Returns true even when a per-network delete returned false.
		return true;
	}	 
	
	/** If this is the last Network to be removed from, the <code>primDeleteSubclass</code> method
	 * of the superclass is called.
	 * @param notify_delete is true if a delete event should be fired when this is
	 *		the last Network to be deleted from
	 **/
	protected final boolean primDelete(Network r_net, boolean create_singleton, boolean notify_delete)  {
		if (isState(ObjectState.DELETED)) { return false; }
		ObjectState myoldstate = getState();
		// While DELETING, primRemoveRole does not turn an essential Role removal into a
		// whole-Relation delete.
		setState(ObjectState.DELETING);
		if (notify_delete && countNetworks() == 1) {
			fireDeleteEvent();
		}
		RoleImpl role = null;
		NetworkImpl net = null;
		// This uses a copy, so the loop is unaffected if deleting a Role changes roleList.
		List roles = getRoles(RoleSelector.ALL);
		for (Iterator i = roles.iterator(); i.hasNext(); ) {  
			role = (RoleImpl) i.next();
			Node n = role.primGetNode((Network)r_net);
			// With create_singleton, the Concept is added as a singleton Concept when this
			// singleton Node is its only Node (count <= 1) in the Network.
			if (create_singleton && n != null && n.isSingleton()) {
				Concept con = role.getConcept();
				net = (NetworkImpl) r_net;
				if (net.countNodesForConcept(con) <= 1) {
					r_net.addSingletonConcept(con);
				}
			}
			role.primDelete(r_net);
		}
		((NetworkImpl)r_net).disconnectRelation(this);
		// After the last Network is gone, category references are dropped and the object is
		// deleted through the superclass. Otherwise the old state returns.
		if (countNetworks() == 0) {
			ClassifiableImpl.removeCategoryReferences(this);
			return super.primDeleteSubclass();
		} else {
			setState(myoldstate);
			return true;
		}
	}
		    
	/** The same as <code>primDelete</code>, but first checks that this Relation
	 * and all its Roles are members of the Network.
	 * @throws ConcurrentModificationException if a Role has lost its Node in the Network
	 **/
	protected final boolean primDeleteWithIntegrity(Network r_net, boolean create_singleton, boolean notify_delete)  {
		if (isState(ObjectState.DELETED)) {
			return false; 
		}
		ObjectState myoldstate = getState();
		checkNetworkMembership(r_net);
		setState(ObjectState.DELETING);
		if (countNetworks() == 1 && notify_delete) {
			fireDeleteEvent();
		}
		RoleImpl role = null;
		NetworkImpl net = null;
		List roles = getRoles(RoleSelector.ALL);
		for (Iterator i = roles.iterator(); i.hasNext(); ) {  
			Node n = null;
			role = (RoleImpl) i.next();
			// checkNetworkMembership has already found a Node for every Role, so a null here means
			// the Role changed between the two steps.
			n = role.getNode((Network)r_net);
			if (n == null) {
				String s = new StringBuffer("During the deletion of Relation ")
					.append(getUUID()).append(" another thread modified Role ").append(role.getUUID())
					.append(" to no longer have a Node in Network ").append(r_net.getUUID()).toString();
				throw new ConcurrentModificationException(s);
			}
			if (create_singleton && n.isSingleton()) {
				Concept con = role.getConcept();
				net = (NetworkImpl) r_net;
				if (net.countNodesForConcept(con) <= 1) {
					r_net.addSingletonConcept(con);
				}
			}
			role.primDeleteWithIntegrity(r_net);
		}
		((NetworkImpl)r_net).disconnectRelation(this);
		if (countNetworks() == 0) {
			ClassifiableImpl.removeCategoryReferences(this);
			return super.primDeleteSubclass();
		} else {
			setState(myoldstate);
			return true;
		}
	}
	
	

	
	/*############################ PERSISTENCE SUPPORT ##########################*/
	
	/** Saves references to this Relation's Roles, Networks and CatRefs, then
	 * the superclass's data.
	 */
	public boolean save(Writer saveTo, Object argObject) { 
		// Save order: Role references, then Network references, then CatRef references, then the
		// superclass data.
		String indentation = PersistUtils.getSaveIndent(argObject);
		Set matchingNetworks = PersistUtils.getMatchSet(argObject);
		List rolesDangerous = getRolesDangerously(RoleSelector.ALL);
		PersistUtils.savePersistentReferences(saveTo, "roles", rolesDangerous, indentation);
		List networksDangerous = getNetworksDangerously();
		// Only Networks in the match set are written.
		PersistUtils.savePersistentReferencesInSet(saveTo, "networks", networksDangerous, 
			indentation, matchingNetworks);
		PersistUtils.savePersistentReferences(saveTo, "catrefs", 
			catRefList, indentation);
		return super.save(saveTo, argObject);
	}
		
	
	
    /** Implementation of the restore method.  Restores the Networks first,
	 * then the remaining references.
	 */   
	public boolean restore(PropertyList vals) { 
		Args.checkNotNull(vals, "values", false);
		GeneralUtils.requireLoadedOrSaved(this);
		// Obtain your Networks first, then keep plugging at the rest of the members
    	List networksList = (List) PersistUtils.restoreRequiredReferences(vals, "networks", this);
   		// Networks are required and are connected first, because later steps need the Relation to
   		// have a Network. Roles and CatRefs may be absent.
   		for (int i = 0; i < networksList.size(); i++) {
    		NetworkImpl r = (NetworkImpl) networksList.get(i);
    		r.connectRelation(this);
    	}
    	return restoreNonNetwork(vals);
	}
	/** Called by <code>restore</code> */
	protected final boolean restoreNonNetwork(PropertyList vals) { 
   		List rolesList = (List) PersistUtils.restoreReferences(vals, "roles", this);
   		for (int i = 0; i < rolesList.size(); i++) {
    		RoleImpl rle = (RoleImpl) rolesList.get(i);
    		connectRole(rle);
    	}
    	List catrefs = (List) PersistUtils.restoreReferences(vals, "catrefs", this);
    	for (int i = 0; i < catrefs.size(); i++) {
    		CatRefImpl cr = (CatRefImpl) catrefs.get(i);
    		connectCatRef(cr);
    	}
    	return super.restore(vals);
	}
	
	
	
	/*############################ End: PERSISTENCE SUPPORT ##########################*/
	
	

  ///////////////////// Alfa Type contract methods ///////////////////////////////////
  // A Relation must always belong to at least one Network.
  private void checkHasNetworks() {
    // A Relation must belong to at least one Network. None at all is an error.
    if (networkList == null || networkList.isEmpty()) {
		GeneralUtils.throwAlfaException("Found a Relaton '" + getUUID() + 
			"' with no Networks!");
    }
  }
  
  /////////////////////// Internal Networks-relevant methods //////////////////////////
  
  /** Checks for membership in a Network (<b>net</b>), also making sure that all of this Relation's
   * member constituent Roles' membership in the Network is consistent with this finding.
   */
  final void checkNetworkMembership(Network net) {
  	Args.checkNotNull(net, "net", false);
  	// The Relation must be in net, and every one of its Roles must have a Node there.
  	if (!hasNetwork(net)) {
		GeneralUtils.throwAlfaException("Relation '" + getUUID() +
			"' is not contained in Network '"+ net.getUUID());
	}
	List rolesDangerous = getRolesDangerously(RoleSelector.ALL);
	for (int i = 0; i < rolesDangerous.size(); i++) {
		Role role = (Role) rolesDangerous.get(i);
		Node n = role.getNode(net);
		if (n == null) {
			GeneralUtils.throwAlfaException("Role '"+ role.getUUID() +
				" has no Node that is a member of Network '"+ net.getUUID() + "'!");
		}
	}
  }
  
  //////////////////////// end Networks-relevant methods ////////////////////////////////////	
    
  /** Given a Role, decides if the Role is essential to this Relation: the Role
   * must be connected, essential itself, and this Relation must have at most two Roles.
   * Returns false for a null or unconnected Role.
   *
   * @see RoleImpl#isEssential
   */
  public boolean isEssential(Role fail) {
  	// A null or unconnected Role is never essential.
  	if (fail == null) { return false; }
  	if (!hasRole(fail)) { return false; }
  	return isRoleEssential(fail);
  }
  
  /** True if the Role is essential and this Relation has at most two Roles. */
  private boolean isRoleEssential(Role role) {
  	// Example: an essential Role in a 2-Role Relation is essential, so removing it without
  	// override deletes the whole Relation. In a Relation with 3 or more Roles, no Role is
  	// essential.
  	return ((RoleImpl)role).isEssential() 
  		&& getNumRoles(RoleSelector.ALL) <= 2;
  }
  

final public String toString() {
  	return super.toString();
} 

  /** Get a label for this RelationImpl.
   * Adds on the AlfaType name and the name and type designators
   */	
public String getLabel() {
	StringBuffer buff = new StringBuffer();
	// The result is the type name, then the name, then the type in brackets. For example, with
	// name "binds" and no type: "<type name> binds [untyped]". A null name is left out.
	buff.append(((NamedAlfaType)getAlfaType()).getName()).append(' ');
	if (getName() != null)
		buff.append(getName());
	String type = getType();
	if (type == null) type = "untyped";
	buff.append(" [").append(type).append(']');
	return buff.toString();
}

/** Type constants for Relations. */
public static class Type {
	public static final String DISCONNECTED = "disconnected";
}
	/** 
	 * Return a list containing all of the Connectables this
	 * connects to: my Roles, my Networks, and my CatRefs 
	 *
	 * @see AObjImpl#getConnections(ConnectionFilter, Set, Object)
	 */
	public List getConnections( ConnectionFilter cf, Set cg, Object ga) {
		// Superclass connections come first, then Roles, Networks and CatRefs, each added only if
		// the filter accepts it.
		List ret = super.getConnections(cf, cg, ga);
		// Add in our Role, Network and CatRef connections
		for ( int i=0; i<roleList.size(); i++ ) {
		       GeneralUtils.addIfAccepted( (Connectable)roleList.get(i), ret, cf, cg, ga);
		}
		for ( int i=0; i<networkList.size(); i++ ) {
		       GeneralUtils.addIfAccepted( (Connectable)networkList.get(i), ret, cf, cg, ga);
		}
		for ( int i=0; i<catRefList.size(); i++ ) {
		       GeneralUtils.addIfAccepted( (Connectable)catRefList.get(i), ret, cf, cg, ga);
		}
		return ret;
	}
	
}

package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleType;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Misc;
import com.obbera.basic.Validate;
import com.obbera.fields.PropertyListField;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** The implementation for Concept. */
public class ConceptImpl extends AObjImpl implements Concept, ClassifiableInternal {
  // permanent information
  private List _roles = new ArrayList(); //first reason for the implementation class
  
  // class mapping information
  private List _cat_refs = new ArrayList();
  
  /** constructor to support persistent creation */
  protected ConceptImpl() {
  }
  
  /** constructor to support persistent creation */
  protected ConceptImpl(String uuid) {
    super(uuid);
  }
  
  /** Create a Concept with the specified name.
   * @param name the name for this Concept
   * @param process_events whether this constructor should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected ConceptImpl(String name, boolean process_events) {
    //always process events in super
    super(name, false);
    //now process events in this class
    constructorSupport(true, process_events);
  }
  
  // Create the persistent instance for this Concept, which allows for
  // origin information
  private static final Concept SAMPLE = (Concept) AlfaManagerImpl.addSample(new ConceptImpl());
  
  // make fancy private static sample instance that makes persistent instance
  static Persistent getSampleInstance() { return SAMPLE; }
  
  // implement the Persistent protocol
  public Persistent getAlfaType() { return SAMPLE; }
  
  // implement ClassififableInternal
  public List getCatRefs() { return Misc.copyList(_cat_refs); }
  /**
   * This is the live list, not a copy, so any change a caller makes to it changes this concept's
   * classification directly.
   */
  public List getCatRefsDangerously() { return _cat_refs; }
  public boolean connectCatRef(CatRefImpl cat) {
    // Links this side first, then asks the CatRef to link back. The result reflects only the
    // CatRef side.
    ClassifiableImpl.primLinkCatRef(this, cat, _cat_refs);
    return cat.primImmutableLinkClassifiable(this);
  }
  public boolean disconnectCatRef(CatRefImpl cat) {
    ClassifiableImpl.primUnlinkCatRef(this, cat, _cat_refs);
    return cat.primUnlinkClassifiable();
  }
    
  protected boolean connectRole(RoleImpl role) {
    primLinkRole(role);
    return role.primImmutableLinkConcept(this);
  }
  protected void reconnectRole(RoleImpl role) {
    primLinkRole(role);
    role.primChangeConcept(this);
  }
  protected boolean primLinkRole(Role role) {
    return GeneralUtils.primLinkPersistWithDirtyTrigger(this, role, _roles);
  }

  protected boolean primUnlinkRole(Role role) {
    return GeneralUtils.primUnlinkPersistWithDirtyTrigger(this, role, _roles);
  }
  
  public List getCategories() {
    return ClassifiableImpl.getCategories(this, _cat_refs);
  }
  public List getCategoriesDangerously() {
    return ClassifiableImpl.getCategoriesDangerously(this, _cat_refs);
  }
  public boolean isKindOf(Category cat, ClassificationTree tree) {
    return ClassifiableImpl.isKindOf(this, cat, tree, _cat_refs);
  }
  public boolean isKindOf(List cats, ClassificationTree tree) {
    return ClassifiableImpl.isKindOf(this, cats, tree, _cat_refs);
  }
  public boolean isKindOf(String cat_name, ClassificationTree tree) {
    return ClassifiableImpl.isKindOf(this, cat_name, tree, _cat_refs);
  }
  public boolean addCategory(Category cat, ClassificationTree tree) {
    return ClassifiableImpl.addCategory(this, cat, tree, _cat_refs);
  }
  public boolean removeCategory(Category cat, ClassificationTree tree) {
    return ClassifiableImpl.removeCategory(this, cat, tree, _cat_refs);
  }
  public boolean removeCategory(Category cat) {
    return ClassifiableImpl.removeCategory(this, cat, _cat_refs);
  }
  public boolean hasCategory(Category cat, ClassificationTree tree) {
    return ClassifiableImpl.hasCategory(cat, tree, _cat_refs);
  }
  public List getMyClassificationTrees(Category cat) {
    return ClassifiableImpl.getMyClassificationTrees(this, cat, _cat_refs);
  }
  
  /**
   * Returns false and changes nothing when asked to merge a concept into itself. Otherwise each
   * role of to_merge is handled in one of two ways. If its relation already holds a matching role
   * for this concept, the two roles are merged and to_merge's role is removed. If not, the role is
   * moved onto this concept.
   */
  public boolean mergeConcept(Concept to_merge) {
    Validate.notNull(to_merge, "to_merge", false); //foundational
    if (to_merge == this) return false;
    // This uses getRoles rather than getRolesDangerously because the loop moves and removes roles
    // of to_merge while it is still iterating.
    List merging_roles = to_merge.getRoles(RoleType.ALL);
    for (int i=0; i<merging_roles.size(); i++) {
      RoleImpl merging_role = (RoleImpl) merging_roles.get(i);
      Role match_role = merging_role.getRelation().findRole(this, merging_role);
      if (match_role != null) {
        match_role.mergeBasicInfo(merging_role);
        merging_role.getRelation().removeRole(merging_role, false, false);
      }
      else {
        // reconnectRole changes the role's concept. connectRole only links once, so it cannot take
        // a role that already belongs to another concept.
        reconnectRole(merging_role);
      }
    }
    // Categories and basic info are copied before to_merge is deleted, because the delete clears
    // them.
    copyCategories(to_merge);
    mergeBasicInfo(to_merge);
    to_merge.delete(false); //delete clears information
    return true;
  }
  private void copyCategories(Concept copy_from) {
    // Reading copy_from's live list is fine here because only this concept's categories are
    // changed. Each category is added under every tree it belongs to.
    List cats = copy_from.getCategoriesDangerously();
    for (int i=0; i<cats.size(); i++) {
      Category cat = (Category) cats.get(i);
      List trees = cat.getClassificationTreesDangerously();
      for (int tree_i = 0; tree_i<trees.size(); tree_i++) {
        addCategory(cat, (ClassificationTree) trees.get(tree_i));
      }
    }
  }
  
  // doesn't need to be immutable because this is a getter...
  public List findRelations(Role rt) {
    Validate.notNull(rt, "rt", false); //foundational
    GeneralUtils.checkAbbyNormal(this);
    List selected_rels = new ArrayList();
    for (int i=0; i<_roles.size(); i++) {
      Role role = (Role) _roles.get(i);
      if (Misc.instanceOf(role, rt)) {
        selected_rels.add(role.getRelation());
      }
    }
    return selected_rels;
  }
  
  public List getRoles(Role rt) {
    Validate.notNull(rt, "rt", false); //foundational
    GeneralUtils.checkAbbyNormal(this);
    if (rt == RoleType.ALL)
      return Misc.copyList(_roles);
    else
      return GeneralUtils.getRolesOfType(rt, _roles);
  }
  public List getRolesDangerously(Role rt) {
    Validate.notNull(rt, "rt", false); //foundational
    GeneralUtils.checkAbbyNormal(this);
    // Only the ALL case hands out the live role list; other types come from getRolesOfType.
    if (rt == RoleType.ALL)
      return _roles;
    else
      return GeneralUtils.getRolesOfType(rt, _roles);
  }
  
  
  public boolean isRolesEmpty(Role rt) {
    Validate.notNull(rt, "rt", false); //foundational
    GeneralUtils.checkAbbyNormal(this);
    if (rt == RoleType.ALL)
      return _roles.size() == 0;
    else
      return GeneralUtils.countRolesOfType(rt, _roles) == 0;
  }
  
  public int getNumRoles(Role rt) {
    Validate.notNull(rt, "rt", false); //foundational
    GeneralUtils.checkAbbyNormal(this);
    if (rt == RoleType.ALL)
      return _roles.size();
    else
      return GeneralUtils.countRolesOfType(rt, _roles);
  }

  /** Deletes this Concept's usage at the given Node, checking integrity.
   * @param location can be an any Node this concept is connected to
   * @param add_singletons add uninstantiated objects as a side effect
   */
  public boolean delete(Node location, boolean add_singletons) {
    return primDelete(location, add_singletons, true);
  }
  
  /** Deletes the relations and roles of the given Node.
   * @param loc can be any Node this concept is connected to
   * @param add_singletons add uninstantiated objects as a side effect
   * @param check_integrity Whether we should assume we can call all
   *        primDeleteWithIntegrity methods
   */
  protected boolean primDelete(Node loc, boolean add_singletons, boolean check_integrity) {
    // Returns false if this concept is already deleted or loc is null. The steps run in a fixed
    // order. First, the relations to delete are found, which throws before anything changes if one
    // of them is undeleteable. Next, singletons are decided while the roles still exist. Then the
    // non-essential roles at loc are removed. The essential relations are deleted last.
    if (isState(LifeState.DELETED)) {
      return false;
    }
    if (loc == null) return false;
    Network net = loc.getNetwork();
    List rels_to_delete = determineRelationsToDelete(loc);
    if (add_singletons)
      createNeededSingletons(rels_to_delete, loc);
    deleteUnessentialRolesInNet(loc, check_integrity);
    for (int i=0; i<rels_to_delete.size(); i++) {
      RelationImpl rel = (RelationImpl) rels_to_delete.get(i);
      if (check_integrity)
        rel.primDeleteWithIntegrity(net, false, true);
      else
        rel.primDelete(net, false, true);
    }
    return true;
  }
  // not sure where to put this code -- here?
  private List determineRelationsToDelete(Node loc) {
    List roles = loc.getRolesDangerously(RoleType.ALL);
    Iterator role_iterator = roles.iterator();
    Role role = null;
    List rels_to_delete = new ArrayList();
    while (role_iterator.hasNext()) {
      role = (Role) role_iterator.next();
      RelationImpl rel = (RelationImpl) role.getRelation();
      // Only relations in which loc's role is essential are deleted whole; every other role is
      // removed alone.
      if (rel.isEssential(role)) {
        // sanity check, as we never want to delete singletons
        if (! rel.isDeleteable()) {
          String msg = "Node given '" + role.getUUID() +
          "' requires that an undeleteable Relation (e.g., SingletonRelation) be deleted!";
          throw new IllegalArgumentException(msg);
        }
        rels_to_delete.add(rel);
      }
    }
    return rels_to_delete;
  }
  
  /** Determine whether to affect nets by turning concepts to singletons
   * and not actually remove them from the network. */
  private void createNeededSingletons(List rels_to_delete, Node loc) {
    // Collects the roles of the relations being deleted that sit at nodes other than loc. A
    // concept becomes a singleton only if every relation containing it is among those being
    // deleted. For example, a concept in relations A and B, where only A is being deleted, is not
    // made a singleton.
    Network net = loc.getNetwork();
    List all_roles = new ArrayList();
    for (int i=0; i<rels_to_delete.size(); i++) {
      Relation rel = (Relation) rels_to_delete.get(i);
      List rel_roles = rel.getRolesDangerously(RoleType.ALL);
      for (int r_i=0; r_i<rel_roles.size(); r_i++) {
        Role rel_role = (Role) rel_roles.get(r_i);
        if ( ! rel_role.hasNode(loc))
          all_roles.add(rel_role);
      }
    }
    // we only want to add singletons if this removal will end the concept's
    // lifestate in a network
    // so if we find a role that worries about another relation that isn't
    // removed right now, we don't make this concept a singleton
    // i.e. we get hyperedge/join semantics when removing a relation's
    // concept from a network
    for (int r_i=0; r_i<all_roles.size(); r_i++) {
      Role final_role = (Role) all_roles.get(r_i);
      // This expects the role to have a node in net.
      Node final_node = final_role.getNode(net);
      if (final_node.isSingleton()) {
        Concept con = final_role.getConcept();
        List matching_rels = ((NetworkImpl) net).relationsContainingConcept(con);
        // we only want to add singletons if this removal will end the concept's
        // lifestate in a network
        boolean make_singleton = true;
        for (int match_rel_i=0; match_rel_i<matching_rels.size(); match_rel_i++) {
          Relation matching_rel = (Relation) matching_rels.get(match_rel_i);
          if ( ! rels_to_delete.contains(matching_rel))
            make_singleton = false;
        }
        if (make_singleton) {
          net.addSingletonConcept(con);
        }
      }
    }
  }
  
  private void deleteUnessentialRolesInNet(Node loc, boolean check_integrity) {
    // Uses getRoles rather than the live list, since deleting roles changes loc's roles during the
    // loop.
    List roles = loc.getRoles(RoleType.ALL);
    Iterator role_iterator = roles.iterator();
    RoleImpl role_impl = null;
    Network net = loc.getNetwork();
    while (role_iterator.hasNext()) {
      role_impl = (RoleImpl) role_iterator.next();
      RelationImpl rel = (RelationImpl) role_impl.getRelation();
      if (rel.isEssential(role_impl)) {
        // skip roles that will be taken care of during delete later
        continue;
      }
      if (check_integrity)
        role_impl.primDeleteWithIntegrity(net);
      else
        role_impl.primDelete(net);
    }
  }
  /** Deletes every Node reached through the roles of the given Node.
   * @param location can be an any Node this concept is connected to
   * @param add_singletons add uninstantiated objects as a side effect
   */
  public boolean deleteShared(Node location, boolean add_singletons) {
    if (isState(LifeState.DELETED)) {
      return false;
    }
    if (location == null) return false;
    // Always deletes with integrity checks, for every distinct node reached from location's roles.
    List all_nodes = getAllNodesForRoles(location.getRolesDangerously(RoleType.ALL), true);
    for (int i=0; i<all_nodes.size(); i++) {
      Node n = (Node) all_nodes.get(i);
      ((ConceptImpl) n.getConcept()).primDelete(n, add_singletons, true);
    }
    return true;
  }

  public boolean delete(boolean add_singletons) {
    // delete with integrity checks
    return primDeleteHelper(add_singletons, true, false);
  }

  public boolean primDelete() {
    GeneralUtils.ensureNotDeletionInProgress(this);
    // delete without integrity checks
    return primDeleteHelper(false, false, false);
  }
  protected boolean primDeleteSubclass() {
    return primDeleteHelper(false, false, true);
  }
  private boolean primDeleteHelper(boolean add_singletons, boolean check_integrity, boolean subclass) {
    if (isState(LifeState.DELETED)) {
      return false;
    }
    // The state is marked before the cascade so that primDelete() reached again during it fails in
    // ensureNotDeletionInProgress.
    setState(LifeState.DELETION_IN_PROGRESS);
    // subclass is true only when called through primDeleteSubclass, whose caller has already fired
    // the event. This keeps it to one event per deletion.
    if (!subclass) fireDeleteEvent();
    List all_nodes = getAllNodesForRoles(getRolesDangerously(RoleType.ALL), check_integrity);
    // delete this concept's usage at every node it is connected to
    for (int i=0; i<all_nodes.size(); i++) {
      Node n = (Node) all_nodes.get(i);
      // Earlier iterations may already have deleted this node through their own cascades.
      if ( ! n.isState(LifeState.DELETED))
        ((ConceptImpl) n.getConcept()).primDelete(n, add_singletons, check_integrity);
    }
    //unlink category information
    ClassifiableImpl.removeCategoryReferences(this);
    // Calling the superclass's primDeleteSubclass keeps the superclass from firing a second delete
    // event.
    return super.primDeleteSubclass();
  }
  
  /**
   * Keeps each node once, in first-seen order. The contains check makes this quadratic in the
   * number of nodes.
   */
  private List getAllNodesForRoles(List roles, boolean check_integrity) {
    List all_nodes = new ArrayList();
    for (int i=0; i<roles.size(); i++) {
      Role role = (Role) roles.get(i);
      List nodes = null;
      if (check_integrity)
        nodes = ((Role) role).getNodesDangerously(); // checking nets for updates
      else //don't check the nets for updates
        nodes = ((RoleImpl) role).primGetNodesDangerously();
      for (int n_i = 0; n_i<nodes.size(); n_i++) {
        Node node = (Node) nodes.get(n_i);
        if ( ! all_nodes.contains(node))
          all_nodes.add(node);
      }
    }
    return all_nodes;
  }
  
  /**
   * args is either a String indent or a List of [indent, Set]. Any other value leaves both indent
   * and match_set null. Catrefs ignore match_set, and super.save receives only the indent.
   */
  public boolean save(Writer w, Object args) {
    GeneralUtils.checkAbbyNormal(this);
    // args is either the indent or a list of the indent and the set of roles to save
    String indent = null;
    Set match_set = null;
    if (args instanceof String) {
      indent = (String) args;
    }
    else if (args instanceof List) {
      List args_as_list = (List) args;
      indent = (String) args_as_list.get(0);
      match_set = (Set) args_as_list.get(1);
    }
    List roles = getRolesDangerously(RoleType.ALL);
    PersistUtils.savePersistentReferencesInSet(w, "roles", roles, indent, match_set);
    // the catrefs are always saved
    PersistUtils.savePersistentReferences(w, "catrefs", getCatRefsDangerously(), indent);
    return super.save(w, indent);
  }
  
  public boolean restore(PropertyListField values) {
    Validate.notNull(values, "values", false);//foundational
    // Roles are relinked with connectRole, the link that sets a role's concept once. Each restored
    // role reference must be a RoleImpl.
    List roles = (List) PersistUtils.restoreReferences(values, "roles", this);
    for (int i=0; i<roles.size(); i++) {
      RoleImpl role = (RoleImpl) roles.get(i);
      connectRole(role);
    }
    List cat_refs = (List) PersistUtils.restoreReferences(values, "catrefs", this);
    for (int i=0; i<cat_refs.size(); i++) {
      CatRefImpl catref = (CatRefImpl) cat_refs.get(i);
      connectCatRef(catref);
    }
    return super.restore(values);
  }

  public List getConnections(ConnectionFilter filter, Set mark_store, Object opt_arg) {
    // opt_arg must be null or a Boolean. Only TRUE passes filter on to the superclass; roles and
    // catrefs always get filter.
    Boolean use_filter_for_super = (Boolean) opt_arg;
    ConnectionFilter super_filter = null;
    if (use_filter_for_super == null || !use_filter_for_super) {
      super_filter = GeneralUtils.getNoFilter();
    }
    else
      super_filter = filter;
    List my_connections = super.getConnections(super_filter, mark_store, opt_arg);
    for (int i=0; i<_roles.size(); i++) {
      GeneralUtils.addNeededConnection((Connectable) _roles.get(i), my_connections, filter, mark_store, opt_arg);
    }
    for (int i=0; i<_cat_refs.size(); i++) {
      GeneralUtils.addNeededConnection((Connectable) _cat_refs.get(i), my_connections, filter, mark_store, opt_arg);
    }
    return my_connections;
  }
  
  // language methods
  public String toString() {
    return super.toString();
  }
  
}

package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.NamedAlfaType;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.event.ChangeKind;
import com.telvizo.labs.alfa.event.ElementKind;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Concrete implementation of Role interface.
 *
 * @see Role
 */
public class RoleImpl extends AObjImpl implements Role {

    //AlfaType
    private final static Role _singleton = (Role) AlfaManagerImpl.addSampleInstance(new RoleImpl());

    /**
     * All three are set to null when the Role is deleted, so they hold values only while the Role
     * is live.
     */
    private Concept _concept = null;
    private Relation _relation = null;
    private List _nodes = new ArrayList();
    /**
     * Defaults to false here. UpStreamRoleImpl sets it to true on creation and uses true as its
     * restore default.
     */
    private boolean _essential;

    /**
     * Used by contructor for creating AlfaType instance.
     *
     */
    protected RoleImpl() {
    }

    /**
     * Used by objects that derive from Role.
     *
     */
    protected RoleImpl(String objectID) {
        super(objectID);
    }

    /**
     * Creates a Role connecting the given Relation and Concept, with one
     * Node in the given Network.
     */
    protected RoleImpl(RelationImpl rel,
                       ConceptImpl con,
                       NetworkImpl net,
                       boolean activateObject) {
        super(0);
        Args.checkNotNull(rel, "rel", false);
        Args.checkNotNull(con, "con", false);
        Args.checkNotNull(net, "net", false);

        // The Relation and Concept are linked first. The Node is created next, and activation
        // comes last in constructorSupport.
        rel.connectRole(this);
        con.connectRole(this);

        _essential = false;

        // add one and only one Node
        if (net == null) {
            String msg = "Role constructor given a relation '" +
                _relation.getUUID() + "' with no Network!";
            throw new AlfaException(msg);
        }
        // The new Node is not stored in a field here. Its constructor is given this Role and the
        // Network.
        new NodeImpl(this, net, true);

        // Subclasses pass activateObject=false to this constructor. They then call
        // constructorSupport again, so the new-object message fires only after the subclass part
        // is built.
        constructorSupport(true, activateObject);
    }

    /**
     * Creates a Role that takes over the Relation, Concept, Nodes and
     * essential information of the given Role.
     */
    protected RoleImpl(Role to_clone, boolean activateObject) {
        super(0);
        Args.checkNotNull(to_clone, "to_clone", false);

        ((RelationImpl) to_clone.getRelation()).connectRole(this);

        ((ConceptImpl) to_clone.getConcept()).connectRole(this);

        // The new Role takes the source's essential flag as it is. Subclass defaults do not apply
        // on this path.
        _essential = to_clone.isEssential();

        List nodeDefs = to_clone.getNodesDangerously();
        // The loop reads the source Role's live Node list. Each Node is handed to NodeImpl.clone
        // together with both the old and the new Role.
        for (int i = 0; i < nodeDefs.size(); i++) {
            NodeImpl node = (NodeImpl) nodeDefs.get(i);
            node.clone((RoleImpl) to_clone, this);
        }

        copyEssentialInfo(to_clone);

        constructorSupport(true, activateObject);
    }

    /**
     * @see Role#morph(Role)
     */
    public Role morph(Role rt) {
        // rt serves only as a type template through getInstanceOfMyTypeWithClone. The new Role is
        // built from this one.
        Args.checkNotNull(rt, "rt", false);
        GeneralUtils.requireEditableState(this);
        // The new Role must be built before anything is deleted, because its constructor reads
        // this Role's Relation, Concept and Nodes. Those calls require an editable state.
        RoleImpl new_role = ((RoleImpl) rt).getInstanceOfMyTypeWithClone(this);
        fireChangeEvent(ElementKind.ROLE, ChangeKind.MORPHED, new_role);
        // primGetNodes returns a copy, so deleting Nodes does not shift this loop.
        List nodes = primGetNodes();
        for (int i = 0; i < nodes.size(); i++) {
            NodeImpl nde = (NodeImpl) nodes.get(i);
            nde.primDelete();
        }
        primDelete();
        return new_role;
    }

    //-----------------------------------------------------
    // static factory methods
    //-----------------------------------------------------
    /**
     * Get a new instance of Role for use as a Role constant.
     */
    public final static Role getRoleConstantInstance() {
        // This instance has no Concept, Relation or Node. getNodes, getNode and getNumNodes throw
        // on it through requireNodes.
        RoleImpl rli = new RoleImpl();
        return rli;
    }

    protected final RoleImpl copy(RelationImpl rel, NetworkImpl net) {
        GeneralUtils.requireEditableState(this);
        // The copy is of the same subclass as this Role, because getInstanceOfMyType is
        // overridden. It keeps this Role's Concept but takes the given Relation and Network.
        RoleImpl roleCopy = getInstanceOfMyType(rel,
                                                (ConceptImpl) getConcept(),
                                                net);
        roleCopy.copyEssentialInfo(this);
        return roleCopy;
    }

    // used by copy() above
    protected RoleImpl getInstanceOfMyType(RelationImpl rel,
                                           ConceptImpl con,
                                           NetworkImpl net) {
        return new RoleImpl(rel, con, net, true);
    }

    // used by morph() above
    protected RoleImpl getInstanceOfMyTypeWithClone(RoleImpl old) {
        return new RoleImpl(old, true);
    }

    //-----------------------------------------------------
    // AlfaTyped interface
    //-----------------------------------------------------
    public static AlfaType getSharedAlfaType() {
        return _singleton;
    }

    public AlfaType getAlfaType() {
        // All RoleImpl instances return the one sample instance registered with AlfaManagerImpl.
        // Each subclass returns its own.
        return _singleton;
    }

    //-----------------------------------------------------
    // Overrides of AObj low-level primitives
    //-----------------------------------------------------
    /**
     * This is where a Role is deleted when a delete() is done on a
     * Node (or on a Concept/Relation pair). In this case we have to
     * account for what happens to a Node when it is the only one
     * containing Concept/Relation references.
     */
    protected final boolean primDeleteWithIntegrity(Network delnet) {
        // Returns false if the Role is already deleted. getNode throws AlfaException if the Role
        // has no Nodes. The check below throws IllegalArgumentException if the Role has no Node in
        // delnet.
        Args.checkNotNull(delnet, "net", false);
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        ObjectState old_state = getState();
        setState(ObjectState.DELETING);

        Node node_to_delete = getNode(delnet);
        if (node_to_delete == null) {
            String msg = "Role " + getUUID() + " doesn't belong to the " +
                "Network " + delnet.getUUID() + "!";
            throw new IllegalArgumentException(msg);
        }

        // A shared Role loses only its Node in delnet and survives in its other Networks. A Role
        // with a single Node is deleted completely.
        if (isShared()) {
            if (node_to_delete.isSingleton()) {
                // If Node has no connected Roles other than the one
                // being deleted we have a Node with no references to
                // the Concept/Relation pair it represents. In this
                // case we have to delete the Node to maintain
                // integrity. Note that this also
                // triggers deletion of the Roles connected to the
                // Node as a side-effect.
                ((NodeImpl) node_to_delete).primDelete();
            }
            else {
                // unlink Node from this Role
                disconnectNode((NodeImpl)node_to_delete);
            }
            setState(old_state); // to not-DELETING as we are continuing
        }
        else {
            deleteRole(false, false);
        }

        return true;
    }

    /**
     * Delete for use when the given Network is about to be deleted.
     * Does nothing for a shared Role whose Node in that Network is
     * already gone.
     */
    protected final boolean primDelete(Network delnet) {
        // This differs from primDeleteWithIntegrity in two ways. It uses primGetNode, which skips
        // requireNodes, and a missing Node in delnet is tolerated for a shared Role.
        Args.checkNotNull(delnet, "net", false);
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        ObjectState old_state = getState();
        setState(ObjectState.DELETING);

        Node node_to_delete = primGetNode(delnet);

        if (isShared()) {
            if (node_to_delete == null) {
                // our Node has already been deleted and shared Node
                // deletion handles the deletion of this Role too
                return true;
            }
            if (node_to_delete.isSingleton()) {
                // If Node has no connected Roles other than the one
                // being deleted we have a Node with no references to
                // the Concept/Relation pair it represents. In this
                // case we have to delete the Node to maintain
                // integrity. Note that this also
                // triggers deletion of the Roles connected to the
                // Node as a side-effect.
                ((NodeImpl) node_to_delete).primDelete();
            }
            else {
                // unlink Node from this Role
                disconnectNode((NodeImpl) node_to_delete);
            }
            setState(old_state); // to not-DELETING as we are continuing
        }
        else {
            // this is a (non-Singleton) Role with only the one Node
            deleteRole(false, false);
        }

        return true;
    }

    /**
     * If this method is called directly, meaning the deletion wasn't
     * triggered by a Node carrying the Role on it but just by the
     * natural delete of the Role by either the general cascading
     * delete of hierarchy or somebody just calling delete() then you
     * just delete the Role and nothing else.
     */
    public boolean primDelete() {
        // Refuses to start while this Role is already DELETING. A delete in progress cannot
        // re-enter through this path.
        GeneralUtils.requireNotDeleting(this);
        return deleteRole(false, false);
    }

    /**
     * To be used in delete methods that remove the last Node of a
     * shared Role which results in a Node having no Roles containing
     * Concept/Relation pairs.  This adds a singleton Concept to the
     * Network when the Concept has at most one Role there.
     */
    protected final boolean primDeleteCreatingSingletons() {
        // Same as primDelete, but singleton Concepts are added to the Networks of this Role's
        // Nodes.
        GeneralUtils.requireNotDeleting(this);
        return deleteRole(false, true);
    }

    /**
     * Call to delete subclass Roles.
     */
    protected boolean primDeleteSubclass() {
        // Reached from subclass delete methods after they have set DELETING and fired the delete
        // event. Passing true keeps the event from firing twice.
        return deleteRole(true, false);
    }

    /**
     * Returns false if the Role is already deleted. Otherwise it returns the result of AObjImpl's
     * subclass delete.
     */
    private boolean deleteRole(boolean subclass, boolean creatingSingleton) {
        if (isState(ObjectState.DELETED)) {
            return false;
        }

        // The state is set before any Node is touched. primDelete and primDeleteCreatingSingletons
        // refuse to run while it is DELETING.
        setState(ObjectState.DELETING);

        if (!subclass) {
            fireDeleteEvent();
        }

        List nodeDefs = primGetNodes(); // copy list
        for (int i = 0; i < nodeDefs.size(); i++) {
            NodeImpl node = (NodeImpl) nodeDefs.get(i);
            // This is checked for each Node's Network while this Role is still linked to the Node.
            // A count of 0 or 1 adds the Concept to that Network as a singleton.
            if (creatingSingleton) {
                NetworkImpl nw = (NetworkImpl) node.getNetwork();
                if (nw.countConceptRoles(_concept) <= 1) {
                    nw.addSingletonConcept(_concept);
                }
            }
            // A Node carrying only this Role is deleted along with it. Otherwise only this Role's
            // link is removed, and the Node stays for its other Roles.
            if (node.isSingleton()) {
                node.primDelete();
            }
            else {
                node.primUnlinkRole(this);
            }
        }

        ((ConceptImpl) _concept).primUnlinkRole(this);
        ((RelationImpl) _relation).primUnlinkRole(this);

        // The references are cleared only after both sides are unlinked. From here on, getNodes
        // and getNode throw AlfaException via requireNodes.
        _concept = null;
        _relation = null;
        _nodes = null;

        // The delete event, if any, has already been fired above. This call finishes the deletion
        // in the AObjImpl subclass path.
        return super.primDeleteSubclass();
    }

    /**
     * Links a Node to this Role and this Role to the Node.
     */
    protected final boolean connectNode(NodeImpl nde) {
        // primLinkNode and primLinkRole each change one side only. Use this method so the Role and
        // the Node stay consistent.
        primLinkNode(nde);
        return nde.primLinkRole(this);
    }

    /**
     * Unlinks a Node from this Role and this Role from the Node.
     */
    protected final boolean disconnectNode(NodeImpl nde) {
        // This is the counterpart of connectNode, and it clears both sides. It returns the
        // Node-side result.
        primUnlinkNode(nde);
        return nde.primUnlinkRole(this);
    }

    //-----------------------------------------------------
    // relational methods
    //-----------------------------------------------------
    /**
     * Attach Node reference. Only adds the link on the Role side.
     */
    protected final boolean primLinkNode(Node nd) {
        return GeneralUtils.linkObjects(this, nd, _nodes);
    }

    /**
     * Detach Node reference on the Role side.
     */
    protected final boolean primUnlinkNode(Node nd) {
        return GeneralUtils.unlinkObjects(this, nd, _nodes);
    }

    /**
     * Sets the Concept reference once; assigning a different Concept
     * afterwards throws.
     */
    protected final boolean primImmutableLinkConcept(Concept con) {
        // Returns true when the reference is set the first time and false when the same Concept is
        // given again. It throws AlfaException when a different Concept is given.
        Args.checkNotNull(con, "con", false);
        if (_concept == null) {
            _concept = con;
        }
        else if (_concept == con) {
            return false;
        }
        else {
            String msg =
                "Attempted to assign immutable Concept reference in Role '" +
                getUUID() +
                "' from Concept '" + _concept.getUUID() +
                "' to Concept '" + con.getUUID() + "'!";
            throw new AlfaException(msg);
        }
        return true;
    }

    /**
     * Replaces the Concept reference, unlinking this Role from the old one.
     */
    protected final boolean primChangeConcept(Concept new_con) {
        // Only this side is changed. The Role is unlinked from the old Concept but is not linked
        // into new_con, and null is accepted and clears the reference.
        if (new_con == _concept) {
            return false;
        }
        else if (_concept != null) {
            ((ConceptImpl) _concept).primUnlinkRole(this);
        }
        _concept = new_con;
        // Marks the Role for saving, since the Concept reference is one of the persisted fields.
        setDirty(true);
        return true;
    }


    /**
     * Sets the Relation reference once; assigning a different Relation
     * afterwards throws.
     */
    protected final boolean primImmutableLinkRelation(Relation rel) {
        // Same contract as primImmutableLinkConcept: true on the first set, false on a repeat, and
        // AlfaException on a different Relation.
        Args.checkNotNull(rel, "rel", false);
        if (_relation == null) {
            _relation = rel;
        }
        else if (_relation == rel) {
            return false;
        }
        else {
            String msg =
                "Attempted to assign immutable Relation reference in Role '" +
                getUUID() +
                "' from Relation '" + _relation.getUUID() +
                "' to Relation '" + rel.getUUID() + "'!";
            throw new AlfaException(msg);
        }
        return true;
    }

    public Concept getConcept() {
        GeneralUtils.requireEditableState(this);
        return _concept;
    }

    public Relation getRelation() {
        GeneralUtils.requireEditableState(this);
        return _relation;
    }

    public List getNodes() {
        requireNodes();
        // Returns a copy, which callers may modify or iterate while deleting.
        return primGetNodes();
    }

    protected final List primGetNodes() {
        GeneralUtils.requireEditableState(this);
        return ObjectUtils.copyList(_nodes);
    }

    /**
     * Returns the live list. Callers must not modify it, and must not delete Nodes while iterating
     * it.
     */
    public List getNodesDangerously() {
        requireNodes();
        return primGetNodesDangerously();
    }

    protected final List primGetNodesDangerously() {
        GeneralUtils.requireEditableState(this);
        return _nodes;
    }

    public boolean hasNode(Node n) {
        GeneralUtils.requireEditableState(this);
        if (n == null) {
            return false;
        }
        return (_nodes.contains(n));
    }

    /**
     * Get the Node of this Role in the given Network.
     */
    public Node getNode(Network net) {
        Args.checkNotNull(net, "net", false);
        requireNodes();
        return primGetNode(net);
    }

    protected final Node primGetNode(Network net) {
        GeneralUtils.requireEditableState(this);
        // This is a linear scan that matches the Network by identity. It throws if it reaches a
        // Node with no Network before a match, and returns null if none matches.
        for (int i = 0; i < _nodes.size(); i++) {
            Node nd = (Node) _nodes.get(i);
            Network nd_net = nd.getNetwork();
            if (nd_net == net) {
                return nd;
            }
            else if (nd_net == null) {
                String msg = "Found a Node '" + nd.getUUID() +
                    "' with no Network!";
                throw new AlfaException(msg);
            }
        }
        return null;
    }

    public int getNumNodes() {
        requireNodes();
        GeneralUtils.requireEditableState(this);
        return _nodes.size();
    }

    /**
     * Every role must have at least one Node. Role cannot exist
     * without at least one Node.
     */
    private void requireNodes() {
        if (_nodes == null || _nodes.isEmpty()) {
            String msg = "Found a Role '" + getUUID() + "' with no Nodes!";
            throw new AlfaException(msg);
        }
    }

    public boolean isShared() {
        GeneralUtils.requireEditableState(this);
        // A Role is shared when it has more than one Node. For example, two Nodes give true and
        // one Node gives false.
        return (_nodes.size() > 1);
    }

    /**
     * Catch-all save for relational stuff and call super to perform
     * natural save on extended objects.
     */
    public boolean save(Writer out, Object cntx) {
        GeneralUtils.requireEditableState(this);
        String indent = PersistUtils.getSaveIndent(cntx);

        // Fields are written in this order: nodes, concept, relation, essential, then the
        // superclass fields. restore reads them back by name.
        Set inset = PersistUtils.getMatchSet(cntx);
        PersistUtils.savePersistentReferencesInSet(out, "nodes",
                                                   getNodesDangerously(),
                                                   indent, inset);
        PersistUtils.savePersistentReference(out, "concept",
                                             getConcept(), indent);
        PersistUtils.savePersistentReference(out, "relation",
                                             getRelation(), indent);
        PersistUtils.saveWrappedObjectReference(out, "essential",
                                                new Boolean(_essential),
                                                indent);
        return super.save(out, cntx);
    }

    public boolean restore(PropertyList pl) {
        Args.checkNotNull(pl, "values", false);
        GeneralUtils.requireLoadedOrSaved(this);

        // If "essential" is absent, the default comes from getDefaultEssential, which is true for
        // UpStream Roles. primSetEssential is used because the state here is loaded or saved, not
        // editable.
        Boolean b = (Boolean) PersistUtils.restoreAttribute(pl, "essential",
                                                            new Boolean(getDefaultEssential()));
        primSetEssential(b.booleanValue());

        // Nodes are linked on both sides through connectNode. The Concept and Relation are linked
        // through their own connectRole.
        List nodes = (List) PersistUtils.restoreRequiredReferences(pl, "nodes", this);
        for (int i = 0; i < nodes.size(); i++) {
            NodeImpl node = (NodeImpl) nodes.get(i);
            connectNode(node);
        }
        ((ConceptImpl) PersistUtils.restoreRequiredReferences(pl, "concept", this)).connectRole(this);
        ((RelationImpl) PersistUtils.restoreRequiredReferences(pl, "relation", this)).connectRole(this);

        return super.restore(pl);
    }

    protected boolean getDefaultEssential() {
        return false;
    }

    public String toString() {
        return super.toString();
    }

    public String getLabel() {
        StringBuffer sb = new StringBuffer();
        sb.append(((NamedAlfaType) getAlfaType()).getName());
        sb.append(' ');
        // The label is the type name, a space, and then either the Role's name or, when the Role
        // is unnamed, the Concept's label.
        if (this.getName() == null) {
            computeConceptLabel(getConcept(), sb);
        }
        else {
            sb.append(getName());
        }
        return sb.toString();
    }

    public boolean isEssential() {
        GeneralUtils.requireEditableState(this);
        return _essential;
    }

    public void setEssential(boolean essential) {
        GeneralUtils.requireEditableState(this);
        _essential = essential;
    }

    /**
     * Skips the editable-state check, for use during restore and construction.
     */
    protected final void primSetEssential(boolean essential) {
        _essential = essential;
    }

    public List getConnections(ConnectionFilter filter, Set context, Object filterDir) {
        // filterDir is expected to be a Boolean, and null counts as not upstream. Off the upstream
        // direction, the superclass gets an accept-all filter. The Concept, Relation and Nodes are
        // always tested against the given filter.
        Boolean upstream = (Boolean) filterDir;
        boolean isUpStream = upstream != null && upstream.booleanValue();
        ConnectionFilter theFilter = isUpStream ? filter : GeneralUtils.getAcceptAllFilter();
        List connections = super.getConnections(theFilter, context, filterDir);
        GeneralUtils.addIfAccepted(((Connectable) _concept), connections, filter, context, filterDir);
        GeneralUtils.addIfAccepted((Connectable) _relation, connections, filter, context, filterDir);
        for (int i = 0; i < _nodes.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable) _nodes.get(i), connections, filter, context, filterDir);
        }
        return connections;
    }


    //-----------------------------------------------------
    // inner classes
    //-----------------------------------------------------
    /**
     * Type names for Roles.
     */
    public static class Type {

        public static final String DISCONNECTED = "disconnected";

    }

}

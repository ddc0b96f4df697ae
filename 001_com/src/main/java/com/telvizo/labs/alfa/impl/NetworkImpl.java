/*
 * Implements a Network as a Concept that owns two lists, its Nodes and its Relations, plus one
 * SingletonRelation kept apart from the list. Nodes link themselves in through primLinkNode, while
 * connectRelation links a Relation on both sides. share adds Relations to another NetworkImpl and
 * either makes new Nodes there or reuses one for the same Concept. Deletion goes Relations first,
 * then the Nodes left, then the Concept part. save writes references to the three fields before
 * the superclass data, and restore reads them in that same order.
 */
package com.telvizo.labs.alfa.impl;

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
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A Network holds its Nodes and its Relations. A Concept that takes part in no Relation here gets
 * its Node through a Role in the Network's SingletonRelation.
 */
public class NetworkImpl extends ConceptImpl implements Network {

    /**
     * The shared sample instance, registered with AlfaManagerImpl when the class loads;
     * getAlfaType returns it for every NetworkImpl.
     */
    private static final Network TYPE = (Network) AlfaManagerImpl.addSampleInstance(new NetworkImpl());

    private List nodes = new ArrayList();
    private List relations = new ArrayList();
    /**
     * Kept out of relations; set only by connectSingletonRelation and cleared by
     * disconnectRelation, so it is null until one of those runs.
     */
    private SingletonRelationImpl singleton;

    protected NetworkImpl() {
    }

    protected NetworkImpl(String uuid) {
        super(uuid);
    }

    protected NetworkImpl(String name, boolean activate) {
        super(name, false);
        // The new object is not kept here; the singleton field is filled only through
        // connectSingletonRelation.
        new SingletonRelationImpl(this, activate);
        constructorSupport(true, activate);
    }

    static AlfaType getSharedAlfaType() {
        return TYPE;
    }

    public AlfaType getAlfaType() {
        return TYPE;
    }

    public List getNodes() {
        return ObjectUtils.copyList(nodes);
    }

    public List getNodesDangerously() {
        return nodes;
    }

    public List getRelations(boolean withSingleton) {
        return ObjectUtils.copyList(getRelationsDangerously(withSingleton));
    }

    /** The live list, or a new one when the SingletonRelation is added to it. */
    public List getRelationsDangerously(boolean withSingleton) {
        // With no singleton yet, the live list is returned even when withSingleton is true.
        if (!withSingleton || singleton == null) {
            return relations;
        }
        // A copy, so adding the singleton leaves relations unchanged; later edits to this list do
        // not reach the Network.
        List all = new ArrayList(relations);
        all.add(singleton);
        return all;
    }

    public SingletonRelation getSingleton() {
        return singleton;
    }

    public Node addSingletonConcept(Concept con) {
        // Needs singleton set, else findRole is called on null. A second call finds the Role made
        // by the first instead of adding another.
        Role role = singleton.findRole(con, RoleSelector.ALL);
        if (role == null) {
            role = new SingletonRoleImpl(singleton, (ConceptImpl) con, this, true);
        }
        return role.getNode(this);
    }

    public Node join(Node node, Node other) {
        // getRoles returns a copy, so disconnectNode can change other's role list while this loop
        // runs.
        List moved = other.getRoles(RoleSelector.ALL);
        for (int i = 0; i < moved.size(); i++) {
            RoleImpl role = (RoleImpl) moved.get(i);
            role.disconnectNode((NodeImpl) other);
            role.connectNode((NodeImpl) node);
        }
        ((NodeImpl) other).primDelete();
        // other was deleted with all its Roles already moved, so its primDelete found no Role to
        // disconnect or delete.
        return node;
    }

    public void share(List rels, Network net, boolean join) {
        NetworkImpl target = (NetworkImpl) net;
        for (int i = 0; i < rels.size(); i++) {
            RelationImpl rel = (RelationImpl) rels.get(i);
            // The Relation is linked on both sides before its Roles get Nodes in target.
            target.connectRelation(rel);
            List roles = rel.getRolesDangerously(RoleSelector.ALL);
            for (int j = 0; j < roles.size(); j++) {
                RoleImpl role = (RoleImpl) roles.get(j);
                // Without join, the empty list forces a new Node for each Role. With join, the
                // Role goes to the first Node of its Concept in target; Nodes made earlier in this
                // loop count too, so two Roles of one Concept end on one Node.
                List same = join ? target.findNodes(role.getConcept()) : new ArrayList(0);
                if (same.isEmpty()) {
                    // The NodeImpl constructor links the Role and target itself, so the object
                    // need not be kept.
                    new NodeImpl(role, target, true);
                } else {
                    role.connectNode((NodeImpl) same.get(0));
                }
            }
        }
    }

    public boolean delete() {
        return primDelete();
    }

    /** Deletes the Relations from this Network, then the Nodes left, then the Network itself. */
    public boolean primDelete() {
        // A second delete returns false and does nothing.
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        // Works on a copy that includes the singleton, so the loop is unaffected if Relations
        // unlink themselves while being deleted.
        List rels = getRelations(true);
        for (int i = 0; i < rels.size(); i++) {
            ((RelationImpl) rels.get(i)).primDelete(this, false, true);
        }
        // Read only after the Relations are gone; any Node still linked is deleted directly.
        List left = getNodes();
        for (int i = 0; i < left.size(); i++) {
            ((NodeImpl) left.get(i)).primDelete();
        }
        return super.primDelete();
    }

    /**
     * Compares Concepts by identity; results keep nodes order, which share relies on when it takes
     * the first match.
     */
    private List findNodes(Concept con) {
        List found = new ArrayList();
        for (int i = 0; i < nodes.size(); i++) {
            Node node = (Node) nodes.get(i);
            if (node.getConcept() == con) {
                found.add(node);
            }
        }
        return found;
    }

    protected final int countNodesForConcept(Concept con) {
        return findNodes(con).size();
    }

    /**
     * Sums Roles over every Node of con; for example, two Nodes holding 3 and 1 Roles give 4.
     */
    protected final int countConceptRoles(Concept con) {
        List found = findNodes(con);
        int count = 0;
        for (int i = 0; i < found.size(); i++) {
            count += ((Node) found.get(i)).getNumRoles(RoleSelector.ALL);
        }
        return count;
    }

    /** The Relations of this Network in which con has a Role. */
    protected final List getRelations(Concept con) {
        List found = new ArrayList();
        // Only the listed Relations are searched, so a Role in the singleton is never counted.
        for (int i = 0; i < relations.size(); i++) {
            Relation rel = (Relation) relations.get(i);
            if (rel.hasRoleForConcept(con)) {
                found.add(rel);
            }
        }
        return found;
    }

    /**
     * The linkObjects result is ignored; the return value comes from rel.primLinkNetwork.
     */
    protected final boolean connectRelation(RelationImpl rel) {
        GeneralUtils.linkObjects(this, rel, relations);
        return rel.primLinkNetwork(this);
    }

    /**
     * Keeps the singleton out of relations; a previous singleton is simply overwritten here.
     */
    protected final boolean connectSingletonRelation(SingletonRelationImpl rel) {
        singleton = rel;
        return rel.primLinkNetwork(this);
    }

    protected final boolean disconnectRelation(RelationImpl rel) {
        // Matched by identity and only cleared, since the singleton was never in relations.
        if (rel == singleton) {
            singleton = null;
        } else {
            GeneralUtils.unlinkObjects(this, rel, relations);
        }
        return rel.primUnlinkNetwork(this);
    }

    protected final boolean primLinkNode(NodeImpl node) {
        return GeneralUtils.linkObjects(this, node, nodes);
    }

    protected final boolean primUnlinkNode(NodeImpl node) {
        return GeneralUtils.unlinkObjects(this, node, nodes);
    }

    public boolean save(Writer out, Object cntx) {
        String indent = PersistUtils.getSaveIndent(cntx);
        Set inset = PersistUtils.getMatchSet(cntx);
        // Nodes and Relations are written with the context's match set, the singleton without one.
        PersistUtils.savePersistentReferencesInSet(out, "nodes", nodes, indent, inset);
        PersistUtils.savePersistentReferencesInSet(out, "relations", relations, indent, inset);
        PersistUtils.savePersistentReference(out, "singleton", singleton, indent);
        // Superclass data follows these references, the same order restore reads them in.
        return super.save(out, cntx);
    }

    /** Links this side of the Nodes; the Relations are connected on both sides. */
    public boolean restore(PropertyList pl) {
        List restored = (List) PersistUtils.restoreReferences(pl, "nodes", this);
        for (int i = 0; i < restored.size(); i++) {
            primLinkNode((NodeImpl) restored.get(i));
        }
        restored = (List) PersistUtils.restoreReferences(pl, "relations", this);
        for (int i = 0; i < restored.size(); i++) {
            connectRelation((RelationImpl) restored.get(i));
        }
        // Defaults to null, in which case the singleton field stays unset.
        SingletonRelationImpl single = (SingletonRelationImpl) PersistUtils.restoreAttribute(pl, "singleton", null);
        if (single != null) {
            connectSingletonRelation(single);
        }
        return super.restore(pl);
    }

    public List getConnections(ConnectionFilter filter, Set context, Object opt) {
        List connections = super.getConnections(filter, context, opt);
        // Adds Nodes, then Relations with the singleton, to the Concept's own connections; each is
        // added only if filter accepts it.
        List linked = new ArrayList(nodes);
        linked.addAll(getRelationsDangerously(true));
        for (int i = 0; i < linked.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable) linked.get(i), connections, filter, context, opt);
        }
        return connections;
    }
}

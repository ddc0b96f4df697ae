package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A Concept's place in one Network. The Roles on a Node are Roles of its Concept; the Node links
 * them to the Network.
 */
public class NodeImpl extends AObjImpl implements Node {

    private static final Node TYPE = (Node) AlfaManagerImpl.addSampleInstance(new NodeImpl());

    private List roles = new ArrayList();
    private NetworkImpl network;

    protected NodeImpl() {
    }

    protected NodeImpl(String uuid) {
        super(uuid);
    }

    /** Creates the Node of role in net. */
    protected NodeImpl(RoleImpl role, NetworkImpl net, boolean activate) {
        super(0);
        role.connectNode(this);
        linkNetwork(net);
        constructorSupport(true, activate);
    }

    static AlfaType getSharedAlfaType() {
        return TYPE;
    }

    public AlfaType getAlfaType() {
        return TYPE;
    }

    public Concept getConcept() {
        return roles.isEmpty() ? null : ((Role) roles.get(0)).getConcept();
    }

    public Network getNetwork() {
        return network;
    }

    public List getRoles(Role rt) {
        return (rt == RoleSelector.ALL) ? ObjectUtils.copyList(roles) : GeneralUtils.filterMatching(rt, roles);
    }

    public List getRolesDangerously(Role rt) {
        return (rt == RoleSelector.ALL) ? roles : GeneralUtils.filterMatching(rt, roles);
    }

    public int getNumRoles(Role rt) {
        return (rt == RoleSelector.ALL) ? roles.size() : GeneralUtils.countMatching(rt, roles);
    }

    public boolean isSingleton() {
        return roles.size() <= 1;
    }

    /** Links the Role on this side only; RoleImpl.connectNode links both. */
    protected final boolean primLinkRole(RoleImpl role) {
        return GeneralUtils.linkObjects(this, role, roles);
    }

    protected final boolean primUnlinkRole(RoleImpl role) {
        return GeneralUtils.unlinkObjects(this, role, roles);
    }

    private void linkNetwork(NetworkImpl net) {
        network = net;
        net.primLinkNode(this);
    }

    /** Gives the new Role of a morph a Node like this one; the old Role keeps this Node. */
    protected final void clone(RoleImpl oldRole, RoleImpl newRole) {
        new NodeImpl(newRole, network, true).copyEssentialInfo(this);
    }

    /** Unlinks the Roles and the Network; a Role left with no Node is deleted unless it is being deleted. */
    public boolean primDelete() {
        if (isState(ObjectState.DELETED)) {
            return false;
        }
        setState(ObjectState.DELETING);
        fireDeleteEvent();
        List linked = ObjectUtils.copyList(roles);
        for (int i = 0; i < linked.size(); i++) {
            RoleImpl role = (RoleImpl) linked.get(i);
            role.disconnectNode(this);
            if (!role.isState(ObjectState.DELETING) && role.primGetNodesDangerously().isEmpty()) {
                role.primDelete();
            }
        }
        network.primUnlinkNode(this);
        return super.primDeleteSubclass();
    }

    public boolean save(Writer out, Object cntx) {
        String indent = PersistUtils.getSaveIndent(cntx);
        PersistUtils.savePersistentReferencesInSet(out, "roles", roles, indent, PersistUtils.getMatchSet(cntx));
        PersistUtils.savePersistentReference(out, "network", network, indent);
        return super.save(out, cntx);
    }

    /** Links this side; the Roles and the Network link their own sides when they are restored. */
    public boolean restore(PropertyList pl) {
        List restored = (List) PersistUtils.restoreReferences(pl, "roles", this);
        for (int i = 0; i < restored.size(); i++) {
            primLinkRole((RoleImpl) restored.get(i));
        }
        network = (NetworkImpl) PersistUtils.restoreRequiredReferences(pl, "network", this);
        return super.restore(pl);
    }

    public List getConnections(ConnectionFilter filter, Set context, Object opt) {
        List connections = super.getConnections(filter, context, opt);
        for (int i = 0; i < roles.size(); i++) {
            GeneralUtils.addIfAccepted((Connectable) roles.get(i), connections, filter, context, opt);
        }
        GeneralUtils.addIfAccepted(network, connections, filter, context, opt);
        return connections;
    }
}

/*
 * Orders a network's nodes for layout in two ways, and both remove entries from the list returned
 * by net.getNodes() as they go. arrangeNodeListByNeighbors gathers the relations reached through
 * each remaining node's roles into a list kept in descending order of role count. It then emits
 * the nodes of those relations in that order, each once. arrangeNodeListByConnectedness repeatedly
 * takes the remaining node with the most roles as a hub, follows it with the nodes a breadth-first
 * search reaches from it, nearest first, and drops them from the remaining list.
 */
package com.telvizo.labs.quattrolite.util;

import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LayoutUtils
{

/**
 * Nodes that belong to no relation are never collected, so they are absent from the result.
 */
public static List arrangeNodeListByNeighbors(Network net) {
	List nodeList = net.getNodes();
	List newNodeList = new ArrayList(); // resultant
	List relationsList = new ArrayList(); // intermediate
	List oldNodeList = nodeList;
	int myNbrRoles = 0;
	int relnNbrRoles = 0;
	Node n = null;
	Relation reln = null;
	Role role = null;
	boolean found = false;
	int j;
	while (oldNodeList.size() > 0) {
		n = (Node) oldNodeList.get(0);
		// net is reset to each node's own network, and the last value is the one the second phase
		// passes to getNode.
		net = n.getNetwork();
		List roleList = (List) n.getRoles(RoleSelector.ALL);
		for (int i = 0; i < roleList.size(); i++) {
			role = (Role) roleList.get(i);
			reln = role.getRelation();
			if (!relationsList.contains(reln)) {
				myNbrRoles = reln.getNumRoles(RoleSelector.ALL);
				found = false;
				j = 0;
				// Stops at the first collected relation whose role count is not greater than the
				// new one, so j is the insertion point that keeps counts descending; for counts
				// [4,3,2] a new relation with 3 roles gets j=1 and goes ahead of the existing 3.
				while ((!found) && (j < relationsList.size())) {
					relnNbrRoles = ((Relation) relationsList.get(j)).getNumRoles(RoleSelector.ALL);
					if (myNbrRoles < relnNbrRoles) {
						j++;
					} else {
						found = true;
					}
				}
				if (found || (j == relationsList.size())) {
					relationsList.add(j, reln);
					List relationRoleList = reln.getRoles(RoleSelector.ALL);
					for (int k = 0; k < relationRoleList.size(); k++) {
						Role relnRole = (Role) relationRoleList.get(k);
						Node relnNode = relnRole.getNode(net);
						// Every node of the new relation leaves the remaining list, so none of
						// them starts a later pass of the outer loop.
						oldNodeList.remove(relnNode);
					}
				}
			}
		}
		// Removing n ends its pass even when it was in no new relation; removing an already
		// removed node changes nothing.
		oldNodeList.remove(n);
	}
	// Now put the nodes in the relations into newNodeList
	for (int m = 0; m < relationsList.size(); m++) {
		reln = (Relation) relationsList.get(m);
		List relationRoleList = reln.getRoles(RoleSelector.ALL);
		for (int k = 0; k < relationRoleList.size(); k++) {
			Role relnRole = (Role) relationRoleList.get(k);
			Node relnNode = relnRole.getNode(net);
			if (!newNodeList.contains(relnNode)) {
				newNodeList.add(relnNode);
			}
		}
	}
	return newNodeList;
}

public static List arrangeNodeListByConnectedness(Network net) {
	List nodeList = net.getNodes();
	List newNodeList = new ArrayList(); // resultant
	List oldNodeList = nodeList;
	Node n = null;

	while (oldNodeList.size() > 0) {
		// get the hub i.e. the element of the List with the largest
		// degree. The hub is arranged as first item in the List
		n = getHub(oldNodeList);
		// getHub gives null when no remaining node has any role, so the first remaining node
		// becomes the hub.
		if (n == null) {
			n = (Node) oldNodeList.get(0);
		}
		newNodeList.add(n);
		oldNodeList.remove(n);
		// get the connected nodes of this hub.
		PredecessorList p = AlfaUtils.getAnyBFSPaths(net, n, -1);
		List connectedNodes = p.getAllNodes();
		for (int k=0; k<connectedNodes.size(); k++) {
			Node n1 = (Node) connectedNodes.get(k);
			n1.putProp("_distanceToHub", new Integer(p.getDistance(n1)), false);
		}
		// Collections.sort is stable, so nodes at equal distance keep the order getAllNodes gave
		// them.
		Collections.sort(connectedNodes, new Comparator(){
			public int compare(Object o1, Object o2) {
				Node n1 = (Node) o1;
				Node n2 = (Node) o2;
				return ((Integer) n1.getPropValue("_distanceToHub", false)).compareTo((Integer) n2.getPropValue("_distanceToHub", false));
			}
		});
		// append the remaining unvisisted connected nodes in the same order
		for (int i = 0; i < connectedNodes.size(); i++) {
			// Skips the hub itself, which getAllNodes lists first, and nodes placed by earlier
			// hubs.
			if (!newNodeList.contains(connectedNodes.get(i))) {
				newNodeList.add(connectedNodes.get(i));
				oldNodeList.remove(connectedNodes.get(i));
			}
		}
	}
	return newNodeList;
}

/**
 * Strict greater-than means the earliest node with the highest role count wins; null entries are
 * skipped, and null is returned when no node has a role.
 */
public static Node getHub(List nodeList) {
	Node maxNode = null;
	int maxNbrRoles = 0;
	for (int i = 0; i < nodeList.size(); i++) {
		Node n = (Node) nodeList.get(i);
		if (n != null) {
			int nbrRoles = n.getNumRoles(RoleSelector.ALL);
			if (nbrRoles > maxNbrRoles) {
				maxNbrRoles = nbrRoles;
				maxNode = n;
			}
		}
	}
	return maxNode;
}

public static Node getHub(Network net) {
	List nodeList = net.getNodes();
	return getHub(nodeList);
}

}

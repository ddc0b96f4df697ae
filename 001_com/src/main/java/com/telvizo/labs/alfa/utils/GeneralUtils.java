package com.telvizo.labs.alfa.utils;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.impl.Connectable;
import com.telvizo.labs.alfa.impl.ConnectionFilter;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.URLUtils;
import com.obbera.fields.Property;
import com.obbera.fields.PropertyList;
import com.obbera.gui.StatusLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A utility class for <code>AlfaType</code> handling. This class contains static methods that apply to instances of 
 * objects involved in an ALFA network. This class handles the fidgety work of updating the objects correctly when 
 * things are linked and unlinked.
 */

public class GeneralUtils {
	
	
	/**
	 * One shared instance, handed out by getAcceptAllFilter.
	 */
	private static ConnectionFilter acceptAllFilter = new AcceptAllConnectionFilter();
	
	/**
	 * Get all roles in the given list of roles that have the given role as a super role.
	 * 
	 * @param superRole The role to be matched.
	 * @param roles The list of roles to be considered.
	 * 
	 * @return The role objects found.
	 */
	
	public static final List filterMatching(Role superRole, List roles) {
		// Matches keep their order from the input list. roles must not be null.
		List		foundRoles	= new ArrayList();
		Role		role		= null;
		
		for (int i = 0; i < roles.size(); i++) {
			role = (Role)roles.get(i);
			if (ObjectUtils.isInstanceOf(role,superRole))
				foundRoles.add(role);
		}
		return foundRoles;
	}
	
	
	/**
	 * Get the number of roles in the given list of roles that have the given role as a super role.
	 * 
	 * @param superRole The role to be matched.
	 * @param roles The ROles objects to be considered.
	 * 
	 * @return The number of matching roles found.
	 */
	
	public static final int countMatching(Role superRole, List roles) {
		int			count	= 0;
		
		for (int i = 0; i < roles.size(); i++) {
			if (ObjectUtils.isInstanceOf((Role)roles.get(i),superRole))
				count++;
		}
		return count;
	}
	
	
	/**
	 * Link the given source AlfaType to the given target AlfaType. This method assumes the "from" source is something 
	 * like a role, element or collection which contains 0 or more references to other ALFA NetworkObjects. If the 
	 * "from" source is a role the "to" possiblity would be 1 object; for a collection it would be 0 or more; etc. 
	 * 
	 * @param from The source object relative to which the link should be created. This object can be a role, element, 
	 * a collection of role, or collection of element. 
	 * @param to The target object to be linked from the "from" object. 
	 * @param toList A list of objects to which the "to" object should be added. 
	 * 
	 * @return True if this link didn't previously exist and was created, false otherwise. 
	 */ 
	
	public static final boolean linkObjects(AlfaType from, AlfaType to, Collection toList) {
		Args.checkNotNull(from,
				"link_to",false); Args.checkNotNull(to,"to_link",false); Args.checkNotNull(toList,"container",false);
		// Duplicates are refused with contains, so toList stays duplicate-free only while every
		// add goes through here.
		if (toList.contains(to))
			return false;
		toList.add(to);
		// The dirty flag is not set while LOADING, so rebuilding links from storage does not mark
		// the object as modified.
		if (!from.isState(ObjectState.LOADING)) {
			from.setDirty(true);
		}
		return true;
	}
	
	
	/**
	 * Add the given target AlfaType to the given list of objects if the "to" object is not already a member of the 
	 * toList. In addition to the check of membership in the container, we also check if the given "to" object is a 
	 * member of the given "toCheckList"; we do this check so that we effectively perform a check on a unified view of 
	 * the "to" target objects but we don't have to copy the contained objects.. This "to" object will then be added to 
	 * the toList only if not found in the check of the toCheckList. This same unified set view is maintained when we 
	 * unlink objects. 
	 * 
	 * @param from The source object relative to which the link should be created. This object can be a role, element, 
	 * a collection of role, or collection of element. 
	 * @param to The target object to be linked from the "from" object. 
	 * @param toCheckList A list of objects to which the "to" target AlfaType should also be checked for uniqueness. 
	 * @param toList A list of objects to which the "to" object should be added. 
	 * 
	 * @return True if this link didn't previously exist and was created, false otherwise. 
	 */ 
	
	public static final boolean linkObjectsChecked(AlfaType from, 
			AlfaType to, 
			Collection toCheckList,
			Collection toList)
	{
		Args.checkNotNull(
				from,"link_to",false); Args.checkNotNull(to,"to_link",false); Args.checkNotNull(toCheckList,
						"containment_check",false); Args.checkNotNull(toList,"container",false);
		// Both collections are tested, so the check sees their union without copying. The
		// target is added only to toList.
		if (toCheckList.contains(to) || toList.contains(to))
			return false;
		toList.add(to);
		if (!from.isState(ObjectState.LOADING)) {
			from.setDirty(true);
		}
		return true;
	}
	
	
	/**
	 * Remove the given target AlfaType to from the given list. This method assumes the "from" source is something like 
	 * a role, element or collection which contains 0 or more references to other ALFA NetworkObjects. This method will 
	 * remove the "to" object from the toList if found in this list. If the "to" object is found and removed this method
	 * will return true.
	 *  
	 * @param from The source object relative to which the unlink should be created. This object can be a role, 
	 * element, a collection of role, or collection of element. 
	 * @param to The target object to be unlinked from the "from" object. 
	 * @param toList A list of objects from which the "to" object should be removed.
	 *  
	 * @return True if this object was found and removed, false otherwise. 
	 */ 
	
	public static final boolean unlinkObjects(AlfaType from, AlfaType to, Collection toList) {
		Args.checkNotNull(from,
				"unlink_from",false); Args.checkNotNull(to,"unlinked",false); Args.checkNotNull(toList,
						"container",false);
		// Nothing is marked dirty when the target is absent. An object in DELETING is left clean
		// while its links are removed.
		if (!toList.remove(to))
			return false;
		if (!from.isState(ObjectState.DELETING)) {
			from.setDirty(true);
		}
		return true;
	}
	
	
	
	/**
	 * For the given collection of AlfaType objects, collect and return all of the Network objects that are root 
	 * nodes in the objects' construction graph. This method returns a set containing all of the objects (if any) for
	 * which there are no roles or elements that include them. If there are no members then this method returns the 
	 * empty set. 
	 * 
	 * @param members A list of AlfaType objects to be collected.
	 * 
	 * @return A set containing all of the network root objects that are not specified in other roles or elements.
	 */
	
	public static final Set collectNetworkRoots(Collection members) {
		// A fresh set is returned, so the caller may modify it.
		if (members == null)
			return new HashSet();
		Iterator			i			= members.iterator();
		Map					roleMap		= buildRoleMap(members);
		// The role map holds only Network members. Other members are judged by the loop below.
		Set					rootNodes	= findRootNodes(roleMap);
		AlfaType		object		= null;
		
		while (i.hasNext()) {
			object = (AlfaType)i.next();
			if (rootNodes.contains(object)) 
				continue;
			// Because this test comes first, a Network that findRootNodes rejected is never
			// judged by the Concept or ClassificationTree rules.
			if (object instanceof Network)
				continue;
			else if (object instanceof Concept) {
				if (((Concept)object).isRolesEmpty(RoleSelector.INCOMING))
					rootNodes.add(object);
			}
			else if (object instanceof ClassificationTree)
				rootNodes.add(object);
		}
		return rootNodes;
	}
	
	private static Set findRootNodes(Map roleMap) {
		Set				rootNodes	= new HashSet();
		Iterator	i			= null;
		Network		member		= null;
		Set				checkSet	= new HashSet();
		
		i = roleMap.keySet().iterator();
		while (i.hasNext()) {
			member = (Network)i.next();
			// The visited set is reset for each member, so every member's search starts fresh.
			checkSet.clear();
			if (checkNodeResolved(member,roleMap,checkSet))
				rootNodes.add(member);
		}
		return rootNodes;
	}
	
	private static Map buildRoleMap(Collection members) {
		Map				roleMap	= new HashMap();
		Iterator	i		= members.iterator();
		AlfaType	object	= null;
		
		while (i.hasNext()) {
			object = (AlfaType)i.next();
			if (object instanceof Network)
				populateNetworkMap((Network)object,roleMap);
		}
		return roleMap;
	}
	
	private static void populateNetworkMap(Network member, Map roleMap) {
		// An empty list here marks a network with no incoming roles; checkNodeResolved treats that
		// as a root.
		List			targets		= new ArrayList(0);
		List			roles		= null;
		Role			role		= null;
		List			networks	= null;
		Network		network		= null;
		
		if ((!member.isRolesEmpty(RoleSelector.INCOMING))) {
			roles = member.getRolesDangerously(RoleSelector.INCOMING);
			for (int i = 0; i < roles.size(); i++) {
				role     = (Role)roles.get(i);
				networks = role.getRelation().getNetworksDangerously();
				for (int j = 0; j < networks.size(); j++) {
					network = (Network)networks.get(j);
					// Each network is recorded once, however many incoming roles lead to it.
					if (!targets.contains(network))
						targets.add(network);
				}
			}
		}
		// Every Network member gets an entry. Networks reached that are not members have no
		// entry, and the searches below treat a missing entry as a dead end.
		roleMap.put(member,targets);
	}
	
	/*
	 * We search down the tree for any node we can reach which we visited on our initial dive. In addition we want to 
	 * find a cycle back to the target node. If we ever find any other tree path going down to a node that terminates
	 * at a leaf then this node will **not** be a proper root node.  Thus we *first* do the normal search down the tree
	 * via reachesLeaf. If no leaf can be reached in any of the subtrees then we then see if 'rootNode' loops back to 
	 * it self via cyclesBack. 
	 */
	
	private static boolean checkNodeResolved(
			Network	rootNode,
			Map				roleMap,
			Set				checkSet) 
	{
		
		// The node was already visited, so the search has looped back and counts as resolved.
		if (checkSet.contains(rootNode))
			return true;
		checkSet.add(rootNode);
		List targets = (List)roleMap.get(rootNode);
		// The node is not a member of the input collection.
		if (targets == null)
			return false;
		// No incoming roles: the node is a root.
		if (targets.isEmpty())
			return true;
		// The set is cleared per target so each search is independent. With A->B and B->A, no
		// search reaches an empty entry, and cyclesBack finds A again, so A is a root. If B
		// instead had an empty list, A would be rejected and B kept.
		Set subCheck = new HashSet();
		for (int i = 0; i < targets.size(); i++) {
			subCheck.clear();
			if (reachesLeaf((Network)targets.get(i),roleMap,subCheck))
				return false;
		}
		subCheck.clear();
		if (!cyclesBack(rootNode,roleMap,subCheck))
			return false;
		return true;
	}
	
	private static boolean reachesLeaf(
			Network	node, 
			Map				roleMap,
			Set				checkSet)
	{
		// Already visited on this search; returning false stops cycles from recursing forever.
		if (checkSet.contains(node))
			return false;
		checkSet.add(node);
		List roles = (List)roleMap.get(node);
		if (roles == null)
			return false;
		// An empty target list is the leaf being searched for.
		if (roles.isEmpty())
			return true;
		for (int i = 0; i < roles.size(); i++) 
			if (reachesLeaf((Network)roles.get(i),roleMap,checkSet))
				return true;
		return false;
	}
	
	private static boolean cyclesBack(
			Network	rootNode,
			Map				roleMap,
			Set				checkSet)
	{
		List targets = (List)roleMap.get(rootNode);
		if ((targets == null) || (targets.isEmpty()))
			return false;
		for (int i = 0; i < targets.size(); i++)
			if (reachesTarget(rootNode,(Network)targets.get(i),roleMap,checkSet))
				return true;
		return false;
	}
	
	private static boolean reachesTarget(
			Network	fromRoot,
			Network	node,
			Map				roleMap,
			Set				checkSet) 
	{
		// The identity test comes before the visited check, so reaching the starting node always
		// counts.
		if (fromRoot == node)
			return true;
		if (checkSet.contains(node))
			return false;
		checkSet.add(node);
		List roles = (List)roleMap.get(node);
		if (roles == null)
			return false;
		// A leaf cannot lead back to the starting node.
		if (roles.isEmpty())
			return false;
		for (int i = 0; i < roles.size(); i++) 
			if (reachesTarget(fromRoot,(Network)roles.get(i),roleMap,checkSet))
				return true;
		return false;
	}
	
	
	/**
	 * Check the state value of the given object to see if the object is in a recognized state for a typical operation.
	 * If the object is NOT in a recognized state for most operations then this method will throw an IllegalStateException
	 * with the stack filled in.
	 * 
	 * @param object The NetworkObject to evaluate.
	 */
	
	public static final void requireKnownState(AlfaType object) {
		// ACTIVE, LOADING, DELETING and SAVED pass; any other state throws.
		if ((!object.isState(ObjectState.ACTIVE)) &&
				(!object.isState(ObjectState.LOADING)) &&
				(!object.isState(ObjectState.DELETING)) && 
				(!object.isState(ObjectState.SAVED)))
		{
			IllegalStateException e = new IllegalStateException(
					"Attempting operation on object " + 
					object.getUUID() + 
					" in state " +
					object.getState() +
					" when we expected the object to be in state " +
					ObjectState.ACTIVE + 
					", " +
					ObjectState.LOADING + 
					", " +
					ObjectState.DELETING + 
					", or " +
					ObjectState.SAVED +
					"."
					);
			e.fillInStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Check the state value of the given object to see if the object is in a recognized state for editing.
	 * If the object is NOT in a recognized state then this method will throw an IllegalStateException
	 * with the stack filled in.
	 * 
	 * @param object The NetworkObject to evaluate.
	 */
	
	public static final void requireEditableState(AlfaType object) {
		// Same as requireKnownState except that SAVED is not accepted.
		if ((!object.isState(ObjectState.ACTIVE)) &&
				(!object.isState(ObjectState.LOADING)) &&
				(!object.isState(ObjectState.DELETING)))
		{
			IllegalStateException e = new IllegalStateException(
					"Attempting operation on object " + 
					object.getUUID() + 
					" in state " +
					object.getState() +
					" when we expected the object to be in state " +
					ObjectState.ACTIVE + 
					", " +
					ObjectState.LOADING + 
					", " +
					ObjectState.DELETING + 
					", or " +
					"."
					);
			e.fillInStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Check if the given object is in the process of being deleted. If so then throw a hard error.
	 * 
	 * @param object The NetworkObject to evaluate.
	 */
	
	public static final void requireNotDeleting(AlfaType object) {
		// This check throws IllegalArgumentException, not IllegalStateException.
		if (object.isState(ObjectState.DELETING)) {
			throwIllegalArgument("Attempting to delete the ALFA object '" +
				object.getUUID() + 
				"' that is already in the process of being deleted!");
		}
	}
	
	
	/**
	 * Check the state value of the given object to see if the object is in the saved or the loading state. 
	 * If the object is in neither state then this method will throw an IllegalStateException
	 * with the stack filled in.
	 * 
	 * @param object The NetworkObject to evaluate.
	 */
	
	public static final void requireLoadedOrSaved(AlfaType object) {
		// Only SAVED and LOADING pass.
		if ((!object.isState(ObjectState.SAVED)) && (!object.isState(ObjectState.LOADING))) {
			IllegalStateException e = new IllegalStateException(
					"Attempting operation on object " + 
					object.getUUID() + 
					" in state " +
					object.getState() +
					" when we expected the object to be in state " +
					ObjectState.SAVED + 
					" or " +
					ObjectState.LOADING + 
					"."
					);
			e.fillInStackTrace();
			throw e;
		}
	}
	
	
	/**
	 * Throw an ALFA Exception with the given message.
	 * 
	 * @param message The message to be included in the exception.
	 */
	
	public static final void throwAlfaException(String message) {
		// No throws clause is declared, so AlfaException must be an unchecked exception.
		AlfaException e = new AlfaException(message);
		e.fillInStackTrace();
		throw e;
	}
	
	
	/**
	 * Throw an IllegalArgumentException with the given message. 
	 * 
	 * @param message The message to be included in the exception.
	 */
	
	public static final void throwIllegalArgument(String message) {
		IllegalArgumentException e = new IllegalArgumentException(message);
		e.fillInStackTrace();
		throw e;
	}
	
	
	/**
	 * Append the given value to the list of values found in the given property list.
	 * 
	 * @param properties The property list to be searched.
	 * @param property The name of the property to be appended to.
	 * @param value The new value to be appended.
	 * 
	 * @return True if the property for the given name was set, false otherwise.
	 */
	
	public static final boolean appendToField(
			PropertyList	properties,
			String			property, 
			Object			value)
	{
		// An existing list is changed in place and then stored again. A missing property or null
		// value starts a new ArrayList. A stored value that is not a List fails the cast.
		Property	prop	= properties.getProperty(property,true);
		List			values	= null;
		
		if (prop != null)
			values	= (List)prop.getValue();
		if (values == null)
			values = new ArrayList();
		values.add(value);
		return properties.setProperty(property,values,true);
	}
	
	
	/**
	 * Test if the given connectable should be added to the given target list. The given set of connectables is tested
	 * to see if the reference is in this set; the reference will only be added to the target list if the reference is 
	 * not found in the set. If the reference should be added then this method will first test the reference using the 
	 * given filter (the filter may or may not care about the context). If the filter accepts the reference then it 
	 * will be added to the target list.
	 * 
	 * @param reference The reference object to be tested.
	 * @param targetSet The list to which an accepted reference is added.
	 * @param filter A filter that can test references against the current set of criteria.
	 * @param targetExclusionList A list of connectable objects which if the reference matches any of these objects 
	 * it should be excluded. This parameter may be null.
	 * @param context A context object that can also help in the evaluation of connectables. This parameter may be 
	 * null if the filter does not use the context.
	 * 
	 * @return Null if the filters could not be matched, otherwise the connectable is returned.
	 */
	
	public static final Connectable addIfAccepted(
			Connectable		reference,
			List			targetSet,
			ConnectionFilter	filter,
			Set				targetExclusionList,
			Object			context)
	{
		// Excluded references are rejected before the filter sees them. filter must not be null;
		// use getAcceptAllFilter to accept everything.
		if ((targetExclusionList != null) && (targetExclusionList.contains(reference)))
			return null;
		if (filter.testConnectable(reference,context)) {
			targetSet.add(reference);
		}
		else {
			return null;
		}
		return reference;
	}
	
	
	/**
	 * Get the filter for accepting anything.
	 * 
	 * @return The filter to be used for accepting anything.
	 */
	
	public static final ConnectionFilter getAcceptAllFilter() {
		return acceptAllFilter;
	}
	
	
	/**
	 * Print out the given debugging message. This output is sent to System.out if the status log is enabled.
	 * 
	 * @param message The message to be sent to the output.
	 */
	
	public static final void debugPrint(String message) {
		// Messages are dropped unless the status log is enabled.
		if (StatusLog.isEnabled()) {
			System.out.println(message);
		}
	}
	
	/**
	 * Get the URL of the base directory for the package of the given class name.
	 * 
	 * @param className The class name that's package root location is to be found.
	 * @return The URL of the root of the package or null if the root can't be found.
	 */
	
	public static final URL computeURLBaseLocation(String className) {
		Class	theClass	= null;
		String resourceName	= null;
		
		try {
			theClass = Class.forName(className);
		} catch(ClassNotFoundException e) {
			GeneralUtils.debugPrint(
					"GeneralUtils.computeURLBaseLocation: The class '" + 
					className + 
					"' could not be found."
					);
			return null;
		}
		// getResource with a bare class file name resolves relative to the class's own package.
		resourceName = simpleClassName(className) + ".class";
		URL resourceRef = theClass.getResource(resourceName);
		String refString = resourceRef.toExternalForm();
		String baseString = null;
		if ("jar".equals(resourceRef.getProtocol())) {
			String path = resourceRef.getPath();
			// For "jar:file:/x/lib/app.jar!/p/Foo.class" the path is
			// "file:/x/lib/app.jar!/p/Foo.class", and the cut below leaves "file:/x/lib/app".
			int pos = path.indexOf(".jar!");
			if (pos < 0) {
				GeneralUtils.debugPrint(
						"GeneralUtils.computeURLBaseLocation: " +
						"We expected to find '.jar!' inside of '" +
						resourceRef +
						"'!"
						);
				return null;
			}
			String newPath = path.substring(0,pos);
			URL url = null;
			try {
				url = new URL(newPath);
			}
			catch (MalformedURLException e) {
				GeneralUtils.debugPrint(
						"GeneralUtils.computeURLBaseLocation: " +
						"Got a malformed URL for '" +
						newPath +
						"'!"
						);
				return null;
			}
			String parent = locationString(url);
			URL parentRef = null;
			try {
				// The trailing '/' makes the cut name act as a directory, so ".." resolves to the
				// folder holding the jar, e.g. ".../lib/app/" gives ".../lib/".
				parentRef = getURLParentPath(new URL(parent + '/'));	
			} 
			catch (MalformedURLException e) {
				GeneralUtils.debugPrint(
						"GeneralUtils.computeURLBaseLocation: " +
						"Got a malformed URL for '" +
						parent +
						"/'!"
						);
			}
			return parentRef;
		}
		else {
			//
			// Not inside a jar: cut the package path off the class location.
			//
			String baseRef = locationString(resourceRef);
			Package pack = theClass.getPackage();
			// For "file:/x/classes/com/a/Foo.class" in package com.a, the base is
			// "file:/x/classes/". indexOf cuts at the first occurrence of the package path.
			int pos = baseRef.indexOf(pack.getName().replace('.','/'));
			if (pos >= 0)
				baseString = baseRef.substring(0,pos);
			URL newRef = null;
			try {
				newRef = new URL(baseString);
			}
			catch (MalformedURLException e) {
				GeneralUtils.debugPrint(
						"GeneralUtils.computeURLBaseLocation: " +
						"Ended up with a malformed URL for '" +
						baseString +
						"' which should *never* happen!"
						);
			}
			return newRef;
		}
	}
	
	
	/**
	 * Given a URL referencing either a file object or a directory, return a new URL referencing the parent directory
	 * of the given path. If the parent URL is malformed then this method will return null.
	 * 
	 * @param path The URL that is either a file or directory taht we wish to find the parent of.
	 * @return The new URL for the directory that is the parent of the given path, or null if it is malformed.
	 */
	
	public static final URL getURLParentPath(URL path) {
		try {
			// Resolving ".." against "file:/a/b/c.txt" or "file:/a/b/" both give "file:/a/".
			return new URL(path,"..");
		} catch (MalformedURLException ex) {
			GeneralUtils.debugPrint(
					"GeneralUtils.getURLParentPath: The path given '" +
					path +
					"' is a malformed URL.");
			return null;
		}
	}
	
	
	/**
	 * Get a good looking string for the given location. The normal URL external form that comes from the URL location 
	 * may have a file system location with a leading web / character. Here we take a URL we care about and format it 
	 * in a way that's consistent with how they are formatted on different file systems.
	 *  
	 * @param location A URL representing the URL location we want.
	 * @return The new string that represents the location of the given URL.
	 */
	
	private static String locationString(URL location) {
		// Non-file URLs are returned unchanged; only local file paths are reformatted.
		if (!URLUtils.isLocalFileURL(location))
			return location.toExternalForm();
		String	locString 	= location.getPath();
		// Get rid of the leading '/' and get a good representation of this location.
		if (locString.indexOf('/') == 0)		
			locString = locString.substring(1);
		return URLUtils.pathToFileURL(locString);
	}
	
	
	/**
	 * Get the simple class name for the given name of a class.
	 * 
	 * @param className A fully qualified class name.
	 * @return The simple name of the given class. The simple name is the name of the class that's found after the 
	 * package name (ie. after the final . in the full name). 
	 */
	
	private static String simpleClassName(String className) {
		if (className == null)
			return null;
		int pos = 0;
		String simpleName = className;
		// "com.a.Foo" gives "Foo". A name without '.' is returned as is.
		pos = className.lastIndexOf('.');
		if (pos >= 0)
			simpleName = simpleName.substring(pos+1);
		return simpleName;
	}
}

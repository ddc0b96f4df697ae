/*
 * Central registry for every persistent ALFA object. Each object is held twice, in a map keyed by
 * its UUID for lookup and in a list kept in registration order for scans, and both are static so
 * all callers share one set. Queries by sample type, saving, restoring and resetting all read from
 * these collections. Saving first gathers the objects to write by walking connections, with the
 * two nested filter classes deciding which links are followed, then hands the persistence helpers
 * the non-base classification trees those objects reference. A global dirty flag is recomputed
 * after saves, and listeners hear only real changes.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.NamedAlfaType;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.RoleSelector;
import com.telvizo.labs.alfa.event.BooleanChangeListener;
import com.telvizo.labs.alfa.impl.persist.ParseXMLALFAData;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.ListenerList;
import com.obbera.basic.StringUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/** Keeps track of all ALFA types.
 */
public class AlfaManagerImpl implements AlfaManager {
	public static final String ALFA_HOME_NAME = "ALFA_HOME";
    
	// Hold all the PersistentInternal objects allocated in a HashMap keyed
    // by their UUID strings.
	private static HashMap uuidMap = new HashMap(3041);

	// A parallel list of all the PersistentInternal objects.
	private static List allObjs = new ArrayList();

    /** Keeps track of whether any objects have changed.  */
    private static transient boolean anyDirty;
    
    /** Keep track of listeners who are interested in <tt>anyDirty</tt> events. */
    private static transient ListenerList anyDirtyListeners = new ListenerList();
    
    /** The singleton instance.  */
    private static final AlfaManager alfaManager =  new AlfaManagerImpl();

    // Instances of all the sampleInstances that ALFA or
    // external packages have created and used to register.
    private static List sampleInstances = new ArrayList();

    /**
     * Passed as the cookie argument on every non-concept connection query in collectConnections;
     * concept queries pass null instead.
     */
    private static Boolean deleteFlag = new Boolean(true);

    /**
     * Used for CatRef objects during collection so their links to categories and classification
     * trees are not followed; the trees they need are gathered separately by
     * collectReferencedTrees.
     */
    private ConnectionFilter networkMemberFilter = new AlfaManagerImpl$CatRefFilter(this);
    /**
     * Used for concepts so collection does not follow a concept out to its roles.
     */
    private ConnectionFilter conceptFilter = new AlfaManagerImpl$ConceptFilter(this);

    /** Use to cache the ALFA_HOME value. */
    private URL alfaHome;

	/** Singleton type constructor.
     */
    protected AlfaManagerImpl() {
        // Set up the VM properties to allow up to 1,000,000 entity expansions.
		Properties currentProps = new Properties(System.getProperties());
        // System.getProperties() serves as the defaults of the new set, so every existing value
        // stays visible through getProperty while this one key is overridden.
        currentProps.setProperty("entityExpansionLimit","1000000");
		// This replaces the JVM-wide property set as a side effect of creating the singleton,
		// which happens during static initialisation of this class.
		System.setProperties(currentProps);
    }
    
    /**
     * Returns the one instance built during static initialisation; because the constructor is
     * protected, other instances can only come from subclasses or this package.
     */
    protected static final AlfaManager getAlfaManager() {
        return alfaManager;
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#getAlfaVersion()
     */
    public final String getAlfaVersion() {
        return "ALFA Version 0.30, 06/07/06";
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#getAlfaVersionNumber()
     */
    public final String getAlfaVersionNumber() {
    	return "0.30";
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#getPersistentVersion()
     */
    public final String getPersistentVersion() {
        return "1.2";
    }
    /** Returns a copy of the list of registered sample instances.
     */
    public final List getAllSampleInstances() {
        return ObjectUtils.copyList(sampleInstances);
    }

    public final List getSampleInstances(AlfaType sample) {
        Args.checkNotNull(sample, "sample_type", false);

        List res = new ArrayList();
        // Matching uses the sample's runtime class with isInstance, so registered samples of
        // subclasses are included too: a sample of class X matches instances of X and of any
        // subclass of X.
        Class sampleClass = sample.getClass();
        for(int i = 0; i < sampleInstances.size(); ++i) {
            AlfaType as = (AlfaType)sampleInstances.get(i);
            if (sampleClass.isInstance(as)) {
                res.add(as);
            }
        }
        return res;
    }

    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#findSampleInstance(java.lang.String)
     */
    public final AlfaType findSampleInstance(String typeName) {
        AlfaType result = null;
        int sz = sampleInstances.size();
        // Map the interface name to its implementation class name.
        String findClassName = PersistUtils.mapInterfaceToClassName(typeName);
        // The comparison is on the implementation class name produced by the mapping, so the first
        // registered sample of that exact class wins, and null is returned when none is
        // registered.
        for(int i = 0; i < sz; ++i) {
            AlfaType as = (AlfaType)sampleInstances.get(i);
            String className = ObjectUtils.getClassName(as, true);
            if (findClassName.equals(className)) {
                result = as;
                break;
            }
        }
        return result;
    }
    
    public final List findConcepts(String name, boolean exactMatch) {
        List result = new ArrayList();
        Iterator iterator = allObjs.iterator();
        // Class names are compared exactly, so only objects whose runtime class equals that of the
        // concept sample are considered; subclasses of it are skipped even though they are
        // concepts.
        String conceptClsName
            = AlfaGlobals.NetworkFactory.getConceptSampleInstance().getClass().getName();
        while(iterator.hasNext()) {
            AlfaType at = (AlfaType)iterator.next();
            String clsName = at.getClass().getName();
            if(conceptClsName.equals(clsName)) {
                String atName = ((NamedAlfaType)at).getName();
                if(StringUtils.equalsWithCase(name, atName, exactMatch)) {
                    result.add(at);
                }
            }
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#getNumAllObjs()
     */
    public final int getNumAllObjs() {
        return allObjs.size();
    }
    
    /**
     * Returns the live registry list rather than a copy, so it reflects later registrations and
     * removals, and any change made through it alters the registry itself.
     */
    public final List getAllObjsDangerously() {
        return allObjs;
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#getAllObjs()
     */
    public final List getAllObjs() {
        return ObjectUtils.copyList(allObjs);
    }
    
    /** Get all the ALFA objects except the ClassificationTree or a Category. 
     */
    private List getNonTreeObjs() {
        Iterator itr = allObjs.iterator(); 
        List result = new ArrayList();
        while (itr.hasNext()) {
            AlfaType obj = (AlfaType)itr.next();
            if (obj instanceof ClassificationTree || obj instanceof Category) {
                continue;
            } 
            result.add(obj);
        }
        return result;
    }
    
    /** Returns the list of objects that are instances of the sample's type.
     * @param sample
     * @return the List of Objects that match. 
     */
    public final List getAllObjsOfType(AlfaType sample) {
        Args.checkNotNull(sample, "sample", false);
        Iterator iter = allObjs.iterator();
        List matchingObjs = new ArrayList();
        for(; iter.hasNext(); ) {
            AlfaType objSample = (AlfaType)iter.next();
			// isInstanceOf takes the sample object rather than a class, and a new result list is
			// built on each call, so the result is independent of later changes to the registry.
			if (ObjectUtils.isInstanceOf(objSample, sample)) {
                matchingObjs.add(objSample);
			}
        }
        return matchingObjs;
    }

    public final int getNumObjsOfType(AlfaType sample) {
        Args.checkNotNull(sample, "sample", false);
        int num = 0;
		Iterator iter = allObjs.iterator();
        while (iter.hasNext()) {
            AlfaType a = (AlfaType)iter.next();
			if (ObjectUtils.isInstanceOf(a, sample)) {
                ++num;
			}
        }
        return num;
    }
    
    /** Clears all ALFA objects.
     */
    public final void reset() {
        AlfaGlobals factory = AlfaGlobals.NetworkFactory;
        
        // Each pass iterates a fresh list from getAllObjsOfType rather than allObjs itself, so
        // deletions that change the registry do not disturb the loop; the casts assume every match
        // is the implementation class.
        Iterator iter = getAllObjsOfType(factory.getConceptSampleInstance()).iterator();
        while(iter.hasNext()) {
            ConceptImpl concept = (ConceptImpl)iter.next();
            concept.primDelete();
        }

        // Clean out the classification trees.
        iter = getAllObjsOfType(factory.getClassificationTreeSampleInstance()).iterator();
        while(iter.hasNext()) {
            ClassificationTreeImpl concept = (ClassificationTreeImpl)iter.next();
            concept.primDelete();
        }

        // Now get rid of the categories.
        iter = getAllObjsOfType(factory.getCategorySampleInstance()).iterator();
        while(iter.hasNext()) {
            CategoryImpl category = (CategoryImpl)iter.next();
            category.primDelete();
        }
        
       	CTManagerImpl catMgr
       		= (CTManagerImpl)AlfaGlobals.NetworkFactory.getCTManager();
        // This runs only after all three deletion passes, so the base tree restored here is not
        // swept away by them.
        catMgr.restoreBaseTree();
    }
    
    // Resolves string UUIDs to Object references.
    public final AlfaType lookup(String uuid) {
        // Gives the same result as primLookup, typed as the public interface; the result is null
        // when the UUID was never registered or has been removed.
        return primLookup(uuid);
    }
    // Resolves string UUIDs to Object references.
    public final PersistentInternal primLookup(String uuid) {
        PersistentInternal ret = (PersistentInternal)uuidMap.get(uuid);
        return ret;
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#saveNetwork(java.lang.String, com.telvizo.labs.alfa.Network, boolean)
     */
    public final boolean saveNetwork(String fileName, Network root, boolean deep) {
        // Network members plus everything reachable from them are written, together with the
        // non-base classification trees their CatRefs point at; unlike save, the dirty flag is not
        // recomputed here.
        Set objsToSave = determineNetworkMembers(root, null, deep);
        return PersistUtils.saveSet(fileName, objsToSave, this.collectReferencedTrees(objsToSave));
    }

    public final Set determineNetworkMembers(Network root,
                                            Set networkMembers,
                                            boolean deep) {
        // Callers can pass an existing set to accumulate members across several networks; a null
        // set starts a fresh one.
        if (networkMembers == null) {
            networkMembers = new HashSet(3041);
        }
        add(root, networkMembers, deep);
        // A snapshot array is iterated because collectConnections adds to the same set, which
        // would break a live iterator over it.
        Object[] objs = networkMembers.toArray();
        for(int i=0; i<objs.length; ++i) {
            Connectable obj = (Connectable)objs[i];
            // Each member's primitive connections are fetched with an accept-all filter and then
            // walked depth-first, so anything reachable from the network structure also ends up in
            // the set.
            List conns = obj.getPrimitiveConnections(GeneralUtils.getAcceptAllFilter(),
            										networkMembers, null);
            collectConnections(conns, networkMembers);
        }
        return networkMembers;
    }
    private void add(Network network,
		             Set networkMembers,
                     boolean deep) {
        // The contains check stops recursion when networks nest or refer back to each other, and a
        // null network adds nothing.
        if (network != null && ! networkMembers.contains(network)) {
            networkMembers.add(network);
            NetworkImpl ni = (NetworkImpl)network;
            append(ni, networkMembers);
            // Relations go through addAll, which follows shared relations into their other
            // networks only when deep is true.
            List relns = network.getRelationsDangerously(true);
            addAll(relns, networkMembers, deep);
            List nodes = network.getNodesDangerously();
            Iterator itr = nodes.iterator();
            while (itr.hasNext()) {
                Node node = (Node)itr.next();
                networkMembers.add(node);
                // For each node, its default roles are added, and then each role's concept. A
                // concept that is itself a network is expanded recursively whatever deep says,
                // while a plain concept contributes itself and its CatRefs.
                List roles = node.getRolesDangerously(RoleSelector.DEFAULT);
                for(int i=0; i<roles.size(); ++i) {
                    Role role = (Role)roles.get(i);
					if (! networkMembers.contains(role)) {
						networkMembers.add(role);
						Concept concept = role.getConcept();
                        if (! networkMembers.contains(concept)) {
							if (concept instanceof Network) {
								add((Network)concept, networkMembers, deep);
							} else {
                    			networkMembers.add(concept);
                                append((ConceptImpl)concept, networkMembers);
							}
                        }
                    }
                }
            }
        }
    }

    private void addAll(List relns, Set networkMembers, boolean deep) {
        Iterator iter = relns.iterator();
        for(; iter.hasNext(); ) {
            Relation reln = (Relation)iter.next();
            networkMembers.add(reln);
            RelationImpl ri = (RelationImpl)reln;
            append(ri, networkMembers);
            // Only shared relations can lead into other networks, so a deep walk follows them into
            // every network they belong to; for example, a shared relation in networks N1 and N2
            // that is met while adding N1 pulls all of N2 in.
            if (deep && reln.isShared()) {
				List nets = reln.getNetworksDangerously();
				for(int i=0; i<nets.size(); ++i) {
                    Network ni = (Network)nets.get(i);
					add(ni, networkMembers, deep);
                }
            }
        }
    }

    /**
     * Adds the object's category references, so the tree links of every member are saved with it.
     */
    private void append(ClassifiableInternal ci, Set networkMembers) {
        List cats = ci.getCatRefsDangerously();
        for(int i=0; i<cats.size(); ++i) {
            networkMembers.add((CatRef)cats.get(i));
        }
    }

    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#save(java.lang.String, java.util.List)
     */
    public final boolean save(String fileName, List objs) {
		// Unlike saveNetwork, the starting objects are not first expanded through network
		// structure; only connections reachable from them are gathered.
		Set objsToSave = determineObjsToSave(objs);
		boolean ret = PersistUtils.saveSet(fileName, objsToSave, this.collectReferencedTrees(objsToSave));
        // The global flag is recomputed from every registered object after writing, so listeners
        // are notified if the save changed whether anything is dirty.
        computeAnyDirty();
        return ret;
    }
    /** Collects every object reachable from the objects passed in.
     */
    protected final synchronized Set determineObjsToSave(List objs) {
    	HashSet objsToSave = new HashSet(3041);
        collectConnections(objs, objsToSave);
        
       	return objsToSave;
    }
    
    /** Depth first collection of all objects referenced by the objects passed in.
     * @param base
     * @param collect
     */
    private void collectConnections(List base, Set collect) {
        // Iterative traversal using explicit stacks instead of recursion.
        if (base != null && ! base.isEmpty()) {
            // The index pointers into the lists being iterated over.
            List objs = new ArrayList(3041);
            // The lists to iterate over.
            List iterations = new ArrayList(3041);
            // The current depth.
            int which = 0;
            iterations.add(which, base);    // This one is 0 and will fall through to the inner while loop.
            int indx = 0;
			// List of connections found and index into it.
            List connections = base;
            // Each level of the explicit stack holds a list in iterations and, in objs, the index
            // at which that level paused. An unvisited object is added to collect, its index is
            // saved at the current depth, and its connections become the next level starting at 0;
            // an exhausted list pops one level and resumes just past the saved index. Example:
            // with base [A,B], A linking to [C] and C linking to nothing, the walk visits A,
            // descends to [C], visits C, descends to [], pops to [C] at 1, pops to base at 1, then
            // visits B.
            search:
            while (which >= 0) {
                while (indx >= connections.size()) {
                    --which;
                    if (which < 0) {
                    	break search;                        
                    }
                    connections = (List)iterations.get(which);
                    indx = ((Integer)objs.get(which)).intValue();
                    ++indx;
                    continue;
                }
                Connectable obj = (Connectable)connections.get(indx);
                // Objects already collected are skipped, which keeps cycles from looping forever
                // and means each object's connections are fetched at most once.
                if (collect.contains(obj)) {
                    ++indx;
                    continue;
                }
                collect.add(obj);
                if (obj instanceof Concept) {
                    connections = obj.getConnections(conceptFilter,
                    								 collect, null);
                } else if (obj instanceof CatRef) {
                    connections = obj.getConnections(networkMemberFilter,
												     collect, deleteFlag);
                } else {
                    connections = obj.getConnections(GeneralUtils.getAcceptAllFilter(),
												     collect, deleteFlag);
                }
                // Both add calls insert at the current depth, so get(which) always returns the
                // newest entry for that level even though entries of popped levels are never
                // removed.
                objs.add(which, new Integer(indx));
                ++which;
                iterations.add(which, connections);
                indx = 0;
            }
        }
    }
    
    // Finds the classification trees (other than the base tree) of the
    // CatRefs in the collection and returns the trees they reference.
    private Set collectReferencedTrees(Collection networkMembers) {
    	Iterator itr = networkMembers.iterator();
    	List allTrees = new ArrayList();
    	ClassificationTree baseTree
    		= AlfaGlobals.NetworkFactory.getCTManager().getBaseClassificationTree();
	   	while (itr.hasNext()) {
	   		Connectable conObj = (Connectable)itr.next();
	   		if (conObj instanceof CatRef) {
		        List trees
                	= ((CatRef)conObj).getClassificationTreesDangerously();
		        for(int i=0; i<trees.size(); ++i) {
                    ClassificationTree tree = (ClassificationTree)trees.get(i);
		            // The base tree is excluded, and duplicates are skipped with a linear contains
		            // check, which keeps allTrees in first-seen order.
		            if (tree != baseTree
		             && ! allTrees.contains(tree)) {
		                allTrees.add(tree);
		            }
		        }
	   		}
	   	}
	   	Set result = new HashSet();
	   	for(int i=0; i<allTrees.size(); ++i) {
	   		ClassificationTreeImpl tree = (ClassificationTreeImpl)allTrees.get(i);
	   		// Each tree contributes its getTreesReferenced result, and the Set drops trees that
	   		// several of them report.
	   		result.addAll(tree.getTreesReferenced());
	   	}
		return result;
    }

    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#saveAll(java.lang.String, boolean)
     */
    public final boolean saveAll(String fileName, boolean deleteObjs) {
        // With deleteObjs, plain concepts that have no roles are removed before the object list is
        // taken, so they are not written.
        if (deleteObjs) {
            delete();
        }
        // Trees and categories are left out of the main list; the trees still referenced by
        // CatRefs are passed as a separate set.
        List objs = getNonTreeObjs();
        boolean ret = PersistUtils.saveAll(fileName, objs, collectReferencedTrees(objs));
        computeAnyDirty();
        return ret;
    }
    /** Delete all plain Concepts from the system that don't have any roles. **/
    private void delete() {
    	Concept sample = AlfaGlobals.NetworkFactory.getConceptSampleInstance();
    	List concepts = getAllObjsOfType(sample);
    	for(int i=0; i<concepts.size(); ++i) {
    		Concept concept = (Concept)concepts.get(i);
    		// Compares the object's type with the sample by identity, so only plain concepts are
    		// candidates and other concept subtypes are kept.
    		if (concept.getAlfaType() != sample) {
    			continue;
    		}
    		// Concepts with any default role are kept; only those with none are deleted.
    		if (!concept.isRolesEmpty(RoleSelector.DEFAULT)) {
    			continue;
    		}
    		concept.delete(false);
    	}
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#restoreWithDelete(java.lang.String)
     */
    public final List restoreWithDelete(String fileName) {
        return restore(fileName, false, true, true);
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#restoreCTWithDelete(java.lang.String)
     */
    public final List restoreCTWithDelete(String fileName) {
        return restore(fileName, false, true, false);
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#restoreWithCopy(java.lang.String)
     */
    public final List restoreWithCopy(String fileName) {
        return restore(fileName, true, false, true);
    }
    
    
    
    /**
     * copy and del are handed to the parser; processTrees decides whether proxies left after
     * parsing are resolved, which restoreCTWithDelete skips.
     */
    private List restore(String fileName, boolean copy,
    														boolean del,
                                             boolean processTrees) {
        Set result
            = new ParseXMLALFAData(copy, del).startTwoPassParsing(fileName);
    	// Now that parsing is over, resolve any proxies.
    	if (processTrees) {
    		PersistUtils.ensureNoProxies();
    	}

        // Returns a two-element list: index 0 holds the network roots found among the parsed
        // objects, and index 1 holds the full parsed set.
        List ret = new ArrayList(2);
        Set roots = GeneralUtils.collectNetworkRoots(result);
        ret.add(roots);
        ret.add(result);
        return ret;
    }
    

    public final static boolean removePersistentUUIDAssoc(String uuid) {
        // A null UUID is never registered, so it reports false without touching the map.
        if (uuid == null) {
            return false;
        }
        // Removing from both collections keeps the map and the list in step; removal from the list
        // is a linear scan.
        Object obj = AlfaManagerImpl.uuidMap.remove(uuid);
        if (obj != null) {
            allObjs.remove(obj);
            return true;
        }
	    return false;
    }

    public final static void addPersistentUUIDAssoc(PersistentInternal persistent) {
        String uuid = persistent.getUUID();
        if (uuid == null) {
            throw new AlfaException("Found a NULL UUID!");
        }
        // Null UUIDs and duplicate keys are rejected with AlfaException; only when no earlier
        // entry existed is the object appended, so each registered object appears once in allObjs.
        Object obj = AlfaManagerImpl.uuidMap.put(uuid, persistent);
        if (obj != null) {
            AlfaException exObj = new AlfaException("attempting to add a Persistent with the same UUID key!");
            exObj.printStackTrace();
            throw exObj;
        }
        allObjs.add(persistent);
    }

    /**
     * Lets code outside this package register samples and returns the same sample; no duplicate
     * check is made, so registering one sample twice lists it twice.
     */
    public final static AlfaType addExternalSample(AlfaType sample) {
        return addSampleInstance(sample);
    }
    
    final static AlfaType addSampleInstance(AlfaType sample) {
        sampleInstances.add(sample);
        return sample;
    }
    
    
    public final URL getAlfaHome() {
        // The home is computed lazily on first use, and a value set earlier through setAlfaHome is
        // returned as it is.
        if (alfaHome == null) {
            computeAlfaHome();
        }
        return alfaHome;
    }

    public final URL setAlfaHome(URL alfaHome) {
        // Returns the previous value, which is null if none was set or computed yet; overwriting a
        // non-null home only prints a warning.
        URL last = this.alfaHome;
        if (this.alfaHome != null) {
            GeneralUtils.debugPrint("WARNING: ALFA home was set to '" + alfaHome + "' after it was already set to '" + this.alfaHome + "'.");
        }
        this.alfaHome = alfaHome;
        GeneralUtils.debugPrint("AlfaManager.setAlfaHome to '" + this.alfaHome + "'.");
        
       	// Every call, even one that keeps the same URL, ends with setCatHome on the CT manager.
       	CTManagerImpl catMgr = (CTManagerImpl)AlfaGlobals.NetworkFactory.getCTManager();
        catMgr.setCatHome();
        return last;
    }

    protected final void computeAnyDirty() {
        List objs = getAllObjsDangerously();
        AlfaType at;
        
        boolean found = false;
        // The scan stops at the first dirty object, and an empty registry counts as clean.
        for(int i=0; i<objs.size(); ++i) {
        	at = (AlfaType)objs.get(i);
        	if (at.isDirty()) {
        		found = true;
        		break;
        	}
        }
        setAnyDirty(found);
    }
    
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#isAnyDirty()
     */
    public final boolean isAnyDirty() {
        return anyDirty;
    }
    /* (non-Javadoc)
     * @see com.telvizo.labs.alfa.AlfaManager#setAnyDirtyClean()
     */
    public final boolean setAnyDirtyClean() {
        // Returns the value from before clearing, so callers learn whether anything was dirty;
        // listeners hear about the change only if that value was true.
        boolean result = AlfaManagerImpl.anyDirty;  // The starting value
        setAnyDirty(false);
        return result;
    }
    // Sets the anyDirty field and notifies the listeners if the value changed.
    protected final static void setAnyDirty(boolean newValue) {
        // Listeners are notified only on a real transition, so setting the same value twice fires
        // once.
        if ( AlfaManagerImpl.anyDirty != newValue) {
            AlfaManagerImpl.anyDirty = newValue;
            processAnyDirtyObjsEvent(newValue);
        }
    }
    // Notifies the anyDirty listeners of the new value.
    protected final static void processAnyDirtyObjsEvent(boolean newValue) {
        // Listeners run synchronously, in list order, on the calling thread.
        if(anyDirtyListeners != null && anyDirtyListeners.hasListeners()) {
            List listeners = anyDirtyListeners.getListeners();
            for(int i = 0; i < listeners.size(); ++i) {
                BooleanChangeListener listener = (BooleanChangeListener)listeners.get(i);
                listener.valueChanged(newValue);
            }
        }
    }
    
    public final boolean addAnyDirtyListener(BooleanChangeListener listener) {
        return anyDirtyListeners.addListener(listener);
    }

    public final boolean removeAnyDirtyListener(BooleanChangeListener listener) {
        return anyDirtyListeners.removeListener(listener);
    }

    private void computeAlfaHome() {
        // The home is derived from where this class itself was loaded, then moved up one path
        // level by getURLParentPath.
        alfaHome
            = GeneralUtils.computeURLBaseLocation("com.telvizo.labs.alfa.impl.AlfaManagerImpl");
        alfaHome = GeneralUtils.getURLParentPath(alfaHome);
        GeneralUtils.debugPrint("AlfaManager.computeAlfaHome to '" + alfaHome + "'.");
    }
}

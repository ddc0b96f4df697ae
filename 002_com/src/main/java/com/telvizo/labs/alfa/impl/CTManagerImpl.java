package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ALFAStructuralIntegrityException;
import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.CTManager;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.Classifiable;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.event.DeleteListener;
import com.telvizo.labs.alfa.event.NewObjectListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Misc;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;
import com.obbera.basic.Validate;
import com.obbera.gui.Status;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *  Default implementation for ALFA Category Manager.<p>
 *
 */
public class CTManagerImpl implements CTManager, NewObjectListener, DeleteListener {
    /**
     * Initial capacity of the set that collects the objects to save; it grows as needed for larger
     * trees.
     */
    private  final static int INITIAL_HASH_SIZE = 101;
    
    /**
     * Built when the class loads, but the constructor does no work; the home directory and base
     * tree are set up on first use through initializeWhenNecessary.
     */
    private final static CTManager INSTANCE = new CTManagerImpl();
    
    /** The location within the ALFA home for storing Ctrees */
    private static final String CATS_DIR_NAME = "ctrees";
    
    /** Passed as the optional argument when collecting connections. */
    private static Boolean USE_FOR_SUPER = new Boolean(true);
    
    /*  --  <i>Attributes</i>  --  */
    
    /** The name of the base ClassificationTree file. */
    private static final String BASE_CT_NAME = "base.ct";

    /** The class that manages overall ALFA housekeeping. */
    private AlfaManager _manager;

    /** The ALFA Ctree home. */
    private URL _ct_home;

    /**
     * The restored or saved ClassificationTrees, keyed by UUID.
     * This 'corresponds' with the _trees list.
     */
    private HashMap _loaded_trees = new HashMap(23);
    
    /** Basically the list of all loaded ClassificationTrees. */
    private List _trees = new ArrayList();

    /** The base ClassificationTree. */
    private ClassificationTree _base_tree;
    
    /**
     * Holds the filter for the save in progress. Each determineObjsToSave call replaces it before
     * walking the graph.
     */
    private ConnectionFilter _ct_filter;

    /*  --  <i>Constructors</i>  --  */
    
    /** Creates a CTManagerImpl... there should only ever be one created. */
    protected CTManagerImpl() {    }

    public static CTManager getCTManager() {
        return( INSTANCE );
    }

    /**
     * Make sure that everything is initialized if the object is being used.
     */
    protected void initializeWhenNecessary() {
        // The home must be set first, because the base tree path is built from _ct_home.
        initializeCatHomeWhenNecessary();
        // An empty map is taken to mean the base tree has not been restored yet, so the restore
        // runs only until some tree is loaded.
        if (_loaded_trees.isEmpty()) { // The base_tree should be in _loaded_trees
            primRestoreBaseTree();
        }
    }

    private void initializeCatHomeWhenNecessary() {
        if (_ct_home == null) {
            setCatHome();
        }        
    }

    /**
     * Set up the place where the Categories are kept.
     */
    protected void setCatHome() {
        AlfaFactory factory = AlfaFactory.INSTANCE;
        // _manager is assigned only here, and primRestoreTree and saveTree depend on it, so
        // setCatHome must run before any restore or save.
        _manager = factory.getAlfaManager();
        URL home_loc = _manager.getAlfaHome();
    
        try {
            // The trailing "/" makes the result a directory, so later string concatenation yields
            // children such as ".../ctrees/base.ct". Standard URL resolution replaces the last
            // segment of home_loc unless it also ends in "/".
            _ct_home = new URL(home_loc, CATS_DIR_NAME + "/");
            GeneralUtils.log("CTManager.setCatHome to '" + _ct_home + "'.");
        } catch (MalformedURLException ex) {
            Status.logFatalError(
				       "CTManagerImpl.initialize: "
				       + "The ALFA category location '"
				       + home_loc.toExternalForm()
				       + CATS_DIR_NAME 
				       + "' is malformed!");
        }
        
        if (!URLUtils.ensurePathCreated(_ct_home)) {
            Status.logFatalError(
				   "CTManagerImpl.initialize: couldn't "
				   + "create the classification tree home location '"
				   + _ct_home.toExternalForm());
        }
        
        // From here on, trees created through the factory reach objectCreated and are tracked.
        factory.addNewAObjListener(this);
    }

    /*  --  <i>NewObjectListener Interface</i>  --  */
    
    public void objectCreated(Persistent per) {
        if (per instanceof ClassificationTree) {
            ClassificationTree tree = (ClassificationTree)per;
            // Only trees already in NORMAL state join the list at creation. Others are added later
            // through addTree when they are restored or saved.
            if (tree.isState(LifeState.NORMAL)) {
                _trees.add(tree);
            }
            // Every tree gets the listener, so deleting any tree removes it from both collections.
            tree.addDeleteListener(this);
        }
    }

    /*  --  <i>DeleteListener Interface</i>  --  */
    
    public void objectDestroyed(Persistent obj) {
        if (obj instanceof ClassificationTree) {
            removeTree((ClassificationTree)obj);
        }
    }


    /*  --  <i>CtMgr Methods</i>  --  */

    protected void restoreBaseTree() {
        initializeCatHomeWhenNecessary();
        primRestoreBaseTree();
    }
    
    private void primRestoreBaseTree() {
        // Relies on _ct_home ending in "/" so the file name is appended as a child.
        String base_path = _ct_home + BASE_CT_NAME;
        primRestoreTree(base_path, null, true);
    }

    public URL getCategoryHome() {
        initializeWhenNecessary();
    
        if (_ct_home == null) {
            Status.logFatalError(
				       "CTManagerImpl.getCategoryHome: "
				       + "Trying to get the category home location "
				       + "before the category home has been set!");
        }
        
        return( _ct_home );
    }


    public List restoreTree(String tree_name, String tree_uuid) {
        initializeWhenNecessary();
        String tree_path = _ct_home + tree_name;

        return( primRestoreTree(tree_path, tree_uuid, false) );
    }
    
    /**
     * On a cache hit, returns [tree, empty set] without touching storage. Otherwise returns
     * whatever restoreCTWithDelete gives, or null if the restore produced nothing, in which case
     * nothing is registered.
     */
    private List primRestoreTree(String tree_path, String tree_uuid,
            boolean is_base_tree) {
        List ret_val = null;

        if (is_base_tree && (_base_tree != null)) {
            ret_val = new ArrayList(2);
            ret_val.add(_base_tree);
            ret_val.add(new HashSet(0));
            return(ret_val);
        } else if (_loaded_trees.containsKey(tree_uuid)) {
            ret_val = new ArrayList(2);
            ret_val.add(_loaded_trees.get(tree_uuid));
            ret_val.add(new HashSet(0));
            return(ret_val);
        }
        
        ret_val = _manager.restoreCTWithDelete(tree_path);
        
        if (ret_val != null) {
            if (is_base_tree) {
                // if no tree was registered on creation, take the first
                // ClassificationTree known to the manager
                if (_trees.size() == 0) {
                    // When no tree was registered on creation, fall back to the first tree the
                    // manager knows. If it knows none, get(0) throws IndexOutOfBoundsException.
                    List trees = _manager.getAllObjsOfType(
		        AlfaFactory.INSTANCE.getClassificationTreeSampleInstance());
                    _trees.add(trees.get(0));
                }
                // The base restore needs exactly one known tree. A tree registered before this
                // point, for example through objectCreated, makes this throw.
                if (_trees.size() > 1) {
                    String msg = "CTManagerImpl.primRestoreTree: We found more "
                        + "than one ClassificationTree for assignment to the "
                        + "base tree!";
                    throw new ALFAStructuralIntegrityException(msg);
                }
                
                _base_tree = (ClassificationTree)_trees.get(0);
                addTree(_base_tree, _base_tree.getUUID());
            } else {
                // The restored file must contain an object with the requested uuid. The tree is
                // found through the manager, not through the returned list.
                ClassificationTree tree = 
                    (ClassificationTree)_manager.lookup(tree_uuid);
                if (tree == null) {
                    String msg = "CTManagerImpl.primRestoreTree: Was given a "
                        + "uuid '" + tree_uuid + "' for which there is no "
                        + "corresponding ClassificationTree object!";
                    throw new ALFAStructuralIntegrityException(msg);
                }
                addTree(tree, tree_uuid);
            }
        }
        
        return( ret_val );
    }

    public boolean saveTree(ClassificationTree tree) {
        initializeWhenNecessary();
    
        Validate.notNull(tree, "tree", false);
        
        // The path comes from the tree's own save name under the category home.
        String url = determineTreeSaveURL(tree);
        Set save_set = determineObjsToSave(tree);
        boolean ret_val = PersistUtils.saveSet(url, save_set, null);
    
        //the dirty status of the AlfaManager follows whether any object
        //in the ALFA graph is dirty.
        ((AlfaManagerImpl)_manager).computeAnyDirty();
        
        if (ret_val) {
            // A tree is registered only after a successful save, so whereTreeSaved and
            // removeSavedTree treat it as saved only from then on.
            addTree(tree, tree.getUUID());
        }
        
        return( ret_val );
    }
    
    /**
     * Keeps the map and the list in step. The map overwrites an entry with the same uuid, and the
     * list skips a tree it already holds.
     */
    private void addTree(ClassificationTree tree, String uuid) {
        _loaded_trees.put(uuid, tree);
        if (!_trees.contains(tree)) {
            _trees.add(tree);
        }
    }
    
    private void removeTree(ClassificationTree tree) {
        _trees.remove(tree);            
        _loaded_trees.remove(tree.getUUID());
        // After the base tree is removed, getBaseClassificationTree returns null as long as other
        // trees stay loaded.
        if (tree == _base_tree) {
            _base_tree = null;
        }
    }
    
    public boolean deleteTree(ClassificationTree tree) {
        Validate.notNull(tree, "tree", false);
        
        if (tree == _base_tree) {
            String msg = "Attempted to delete the base ClassificationTree.";
            IllegalArgumentException ex = new IllegalArgumentException(msg);
            ex.fillInStackTrace();
            throw ex;
        }

        // delete the physical rep.
        removeSavedTree(tree);

        
        return( ((ClassificationTreeImpl)tree).primDelete() );
    }
    
    public boolean removeSavedTree(ClassificationTree tree) {
        if (tree == _base_tree) {
            GeneralUtils.log("CTManager.removeSavedTree: Ignoring "
			     + "attempt to remove the persistent storage of the "
			     + "base ClassificationTree.");
            return( false );
        }

        // if tree was never saved, there's nothing to remove
        if (!_loaded_trees.containsKey(tree.getUUID())) {
            return( false );
        }
        
        String url_loc = determineTreeSaveURL(tree);
        // Converts the URL string into a local file path before deleting.
        url_loc = URLUtils.localStringURLToFile(url_loc);

        return( URLUtils.deleteFile(url_loc, true) );
    }
    
    /**
     * Sees where the ClassificationTree is saved.  If the tree has not
     * been restored or saved, this will return null.
     *
     * @param tree the tree to check
     *
     * @return a string of the path where the tree is saved; null if
     * it isn't among the loaded trees.
     */
    public String whereTreeSaved(ClassificationTree tree) {
        if (!_loaded_trees.containsKey(tree.getUUID())) {
            return( null );
        }
        
        return( determineTreeSaveURL(tree) );
    }

    /**
     * Figures out where the passed CT will be saved.
     */
    private String determineTreeSaveURL(ClassificationTree tree) {
        // Callers reach this only after initialization: saveTree initializes first, and the other
        // callers need the tree in _loaded_trees, which implies the home is set.
        return(_ct_home.toExternalForm() 
            + ((ClassificationTreeImpl)tree).getTreeSaveName()
        );
    }
    
    /**
     * Figures out which of the objects connected to the ClassificationTree
     * should be persisted.
     *
     * @param tree the ClassificationTree to determine the set for
     *
     * @return the Set ready for persisting.
     */
    protected Set determineObjsToSave(ClassificationTree tree) {
        // mark all the objects we'll be saving
        HashSet marked = new HashSet(INITIAL_HASH_SIZE); 
        
        // make sure we drop the 'right' Categories
        _ct_filter = new ClassifiableAndTreeFilter(tree);
        
        // save the Categories associated with the ct
        primDetermineObjsToSave(Collections.singletonList(tree), marked);
        
        // The returned set also contains the tree itself.
        return( marked );
    }
    
    /**
     * The recursive workhorse.  Marks the reachable objects from the container.
     *
     * @param objs_to_save the connection to evaluate
     * @param marked the set to hold the objects to save (already contains 
     *  visited objects
     *
     */
    private void primDetermineObjsToSave(
            List objs_to_save, HashSet marked) {
    
        // A null connection list counts as no connections.
        if (objs_to_save == null) {
            return;
        }
    
        // for each connectable in this node
        for (int i = 0; i < objs_to_save.size(); i++) {
            // Every element must be a Connectable, or the cast fails.
            Connectable con = (Connectable)objs_to_save.get(i);
    
            // If we haven't seen this one yet,
            // add it to the save list and explore what it's connected to
            if (!marked.contains(con)) {
                marked.add(con);
                List connections;
		
                // The tree filter applies only to connections out of Categories. All other
                // objects, the tree itself included, have their connections followed unfiltered.
                if (con instanceof Category) {
                    connections = con.getConnections(
                        _ct_filter, marked, USE_FOR_SUPER);
                } else {
                    connections = con.getConnections(
			        GeneralUtils.getNoFilter(), marked, USE_FOR_SUPER);
                }
              
                // Recursion depth grows with the longest chain of newly reached objects.
                primDetermineObjsToSave(connections, marked);
            }
        }
    }


    /**
     * Returns a copy of the list of all loaded ClassificationTrees.
     */
    public List getClassificationTrees() {
        initializeWhenNecessary();
        // Throws if no tree is loaded, for example when the base restore produced nothing.
        ensureBaseTree();

        // A copy, so callers cannot change the manager's list.
        return( Misc.copyList(_trees) );
    }


    /**
     * Returns all the ClassificationTrees with the specified name.
     *
     * @param tree_name the name of the tree to look for
     *
     * @return a list of all the ClassificationTrees with the specified name
     */
    public List findTrees(String tree_name) {
        initializeWhenNecessary();
        ensureBaseTree();

        List matches = new ArrayList();
        for (int i = 0; i < _trees.size(); i++) {
            ClassificationTree tree = (ClassificationTree)_trees.get(i);
            
            if (StringUtils.stringEqual(tree.getName(), tree_name, true)) {
                matches.add(tree);
            }
        }
        
        return( matches );
    }


    /**
     * Returns the base ClassificationTree.
     *
     * @return the base ClassificationTree
     */
    public ClassificationTree getBaseClassificationTree() {
        initializeWhenNecessary();
        ensureBaseTree();

        return( _base_tree );
    }

    private void ensureBaseTree() {
        // Checks only that some tree is loaded, not that _base_tree itself is set.
        if (_loaded_trees.isEmpty()) {
            String msg = "Attempted to get the base classification tree before "
                + "it was set!";
            throw new ALFAStructuralIntegrityException(msg);
        }
        
    }
    
    /**
     * Filters things so that only Categories that belong to a certain
     * ClassificationTree can pass.
     */
    private class ClassifiableAndTreeFilter implements ConnectionFilter {
        private ClassificationTree _my_tree;
    
        public ClassifiableAndTreeFilter(ClassificationTree tree) {
            _my_tree = tree;
        }

        /**
         * Categories pass only if they belong to the tree, Classifiables and ClassificationTrees
         * never pass, and anything else passes. opt_arg is ignored.
         */
        public boolean testConnectable(Connectable con, Object opt_arg) {
            if (con instanceof Category) {
                return( ((Category)con).belongsToClassificationTree(_my_tree) );
            } else if (con instanceof Classifiable) {
                return( false );
            } else if (con instanceof ClassificationTree) {
                return( false );
            }
            
            return( true );
        }
    }
}

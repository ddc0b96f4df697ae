package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaException;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.CTManager;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.telvizo.labs.alfa.impl.persist.PersistUtils;
import com.telvizo.labs.alfa.utils.GeneralUtils;
import com.obbera.basic.Args;
import com.obbera.basic.ObjectUtils;
import com.obbera.basic.StringUtils;
import com.obbera.basic.URLUtils;
import com.obbera.gui.StatusLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CTManagerImpl
implements CTManager, ObjectCreatedListener, com.telvizo.labs.alfa.event.ObjectDestroyedListener {
    
    
    
    // ====================================================================================
    //      static/member variables
    // ====================================================================================
    
    private static final CTManager sharedInstance = new CTManagerImpl(); 
    /**
     * Passed as the options object to every getConnections call made during a save walk.
     */
    private static Boolean flag = new Boolean(true);
    
    private AlfaManager alfaManager;
    private URL categoryHome;         // the directory where the ClassificationTrees are saved by default.
    
    private HashMap treesByUuid = new HashMap(23);
    /**
     * Can hold ACTIVE trees noticed by objectCreated that are not yet in treesByUuid.
     */
    private List trees = new ArrayList();     // the ClassificationTrees we know about, kept as a list.
                                     
    private ClassificationTree baseTree;
    private ConnectionFilter classifiableFilter;
    
    
    // ====================================================================================
    //      constructors
    // ====================================================================================
    
    /** Constructor for subclasses.
    */
    protected CTManagerImpl() {
    }
    
    
    // ====================================================================================
    //      methods
    // ====================================================================================
    
    /** Get the single instance of this class.
     * @return      The single shared instance of CTManager.
     */
    public final static CTManager getCTManager() {
        
        return sharedInstance;
    }
    
    
    // ------------------------------------------------------------------------------------
    //              get/set methods
    // ------------------------------------------------------------------------------------

    /** Make sure the stuff we need is in place. The point is that we only complete the process
    * of initializing the CTManager when we actually need to (not when the AlfaManager
    * is initializing).
    */
    protected final void initializeWhenNecessary(){
        ensureCategoryHome();
        // An empty UUID map is the marker that the base tree has not been registered yet. If
        // loading returns null, the map stays empty and the next call tries again.
        if(treesByUuid.isEmpty()){
            loadBaseTree();
        }
    }
    
    private void ensureCategoryHome() {
        if(categoryHome == null){
            setCatHome();
        }
    }

    /** Set up the ClassificationTree save location for this ALFA session.
     * @see #getCategoryHome
     */
    protected final void setCatHome(){
        AlfaGlobals factory = AlfaGlobals.NetworkFactory;
        this.alfaManager = factory.getAlfaManager();
        URL alfaHome = alfaManager.getAlfaHome();
        try{
            // The trailing slash makes "ctrees" a directory, so later string concatenation lands
            // inside it. For example, alfaHome file:/data/alfa/ gives file:/data/alfa/ctrees/, and
            // adding "base.ct" gives file:/data/alfa/ctrees/base.ct. Standard URL resolution
            // replaces the last segment of alfaHome if that URL has no trailing slash.
            categoryHome = new URL(alfaHome, "ctrees/");
            GeneralUtils.debugPrint("CTManager.setCatHome to '" + categoryHome + "'.");
        } catch (MalformedURLException err){
            StatusLog.logError("CTManagerImpl.initialize: The ALFA category location '" +
                alfaHome.toExternalForm() + "ctrees" +
                 "' is malformed!");
        }
        if(!URLUtils.createLocalDirectories(categoryHome)){
            StatusLog.logError("CTManagerImpl.initialize: couldn't create the classification tree home location '" +
                categoryHome.toExternalForm());
        }
        // Creation events reach this manager only after the first call here. Trees created earlier
        // are picked up through registerTree instead.
        factory.addNewAObjListener(this);
    }
        
                
    /** Implement the ObjectCreatedListener interface so that we can notice whenever
     * a new ClassificationTree is created. When we notice what's been created, we
     * add it to our list of trees.
     */
    public final void objectCreated(AlfaType u){
        if(u instanceof ClassificationTree){
            ClassificationTree tree = (ClassificationTree)u;
            // Only trees already in the ACTIVE state join the list here. The delete listener is
            // attached either way, so forgetTree still runs for a tree that was never added.
            if(tree.isState(ObjectState.ACTIVE))
                trees.add(tree);
            tree.addDeleteListener(this);
        } 
    }
    
    /** Implement the ObjectDestroyedListener interface so that we can notice whenever
     * a ClassificationTree is destroyed. When something is destroyed, we
     * remove it from our list of trees.
     */
    public final void objectDestroyed(AlfaType u){
        if(u instanceof ClassificationTree)
            forgetTree((ClassificationTree)u);
    }
        
    /** Force the restoration of the base.ct file.
    */
    protected final void restoreBaseTree(){
        ensureCategoryHome();
        loadBaseTree();
    }
    
    /** Internal routine to load the base.ct file. If the base tree is already known,
     * it is returned instead of being loaded again.
     * @see #restoreTree
     */
    private void loadBaseTree(){
        restoreTreeInternal(categoryHome + "base.ct", null, true);
    } 
    
    /** Get the URL of the directory where ClassificationTrees are saved.
    *
    *@return  URL  The URL of the location where ClassificationTrees are saved, or null if it
    * could not be set.
    */
    public final URL getCategoryHome(){
        initializeWhenNecessary();
        if(categoryHome == null)
            StatusLog.logError("CTManagerImpl.getCategoryHome: Trying to get the category home " + 
                "location before the category home has been set!");
            return categoryHome;
    } 
    
    /** Restore a particular tree from the given file in the category home. If a tree with the
    * given UUID is already known, the file is not read again.
    * <p>
    *
    *@param   fileNameOnly  The file, relative to the category home, from which to read the tree
    *@param   theTreeUUID  The UUID of the tree stored in the file.
    *@return  java.util.List   The restored objects, or, for an already known tree, a list
    *  containing that tree and an empty set.
    *@see  #saveTree
    */
    public final List restoreTree(String fileNameOnly, String theTreeUUID) {
        initializeWhenNecessary();
        String theTreePath = categoryHome + fileNameOnly;
        return restoreTreeInternal(theTreePath, theTreeUUID, false);
       }
    
    private List restoreTreeInternal(String fullFilePath, String theTreeUUID, boolean isBaseTree){
        List alSetofObjectsinTree=null;
        List treesBefore = null;
        // A cached tree comes back as a two-element list: the tree, then an empty set meaning
        // nothing new was read from disk.
        if((isBaseTree)&&(baseTree!=null)){
            List newListForTreesOnly = new ArrayList(2);
            newListForTreesOnly.add(baseTree);
            //return empty set as alSetofObjectsinTree
            newListForTreesOnly.add(new HashSet(0));
            return newListForTreesOnly;
       }
        else if(treesByUuid.containsKey(theTreeUUID)){      
            List newListForTreesOnly = new ArrayList(2);
            newListForTreesOnly.add(treesByUuid.get(theTreeUUID));
            //return empty set as alSetofObjectsinTree
            newListForTreesOnly.add(new HashSet(0));
            return newListForTreesOnly;
       }
        else{
           // A null result means the restore failed. In that case nothing is registered and null
           // is returned to the caller.
           treesBefore = new ArrayList(trees);
           alSetofObjectsinTree = alfaManager.restoreCTWithDelete(fullFilePath);
        }
        if(alSetofObjectsinTree != null){
            if(isBaseTree){
                List newTrees = new ArrayList(trees);
                newTrees.removeAll(treesBefore);
                if(newTrees.size() == 0){
                    AlfaGlobals factory = AlfaGlobals.NetworkFactory;
                    List alCTTypeObjs = alfaManager.getAllObjsOfType(factory.getClassificationTreeSampleInstance());
                    // The base file restore may create a tree that objectCreated did not add to
                    // the list. In that case the first ClassificationTree the AlfaManager holds
                    // that was not already known is taken.
                    List candidates = new ArrayList(alCTTypeObjs);
                    candidates.removeAll(treesBefore);
                    newTrees.add(candidates.get(0));
                }    
                // if this is the base tree, we need to register it appropriately. 
                if(newTrees.size() > 1)
                    throw new AlfaException("CTManagerImpl.primRestoreTree: We found more than one " +
                        "ClassificationTree for assignment to the base tree!");
                // Only trees that appeared during this restore count toward the more-than-one
                // check above. The base tree must therefore be the only new tree at this point.
                baseTree = (ClassificationTree)newTrees.get(0);
                    registerTree(baseTree, baseTree.getUUID());
                return alSetofObjectsinTree;
            } else{
                // A non-base file must have created an object with the given UUID; otherwise an
                // AlfaException is raised.
                ClassificationTree theTree = (ClassificationTree)alfaManager.lookup(theTreeUUID);
                if(theTree == null){
                    String msg = "CTManagerImpl.primRestoreTree: Was given a uuid '" + theTreeUUID + 
                        "' for which there is no corresponding ClassificationTree object!";
                    throw new AlfaException(msg);
                }
                registerTree(theTree, theTreeUUID);
            }
        }
        return alSetofObjectsinTree;
    }
    
    /** Save the ClassificationTree to the location where ClassificationTrees are saved
     * by default.
     * @param tree The ClassificationTree to be saved.
     * @return Whether the ClassificationTree was saved.
     */
    public final boolean saveTree(ClassificationTree tree){
        initializeWhenNecessary();
        Args.checkNotNull(tree, "tree", false);
        boolean rc = PersistUtils.saveSet(treeSavePath(tree), determineObjsToSave(tree), null);
        ((AlfaManagerImpl)alfaManager).computeAnyDirty();  // let the Alfa Manager recompute its dirty state.
        // Only a successful save registers the tree. Until then whereTreeSaved returns null and
        // removeSavedTree returns false for it. The dirty recompute above runs whether or not the
        // save worked.
        if(rc)
            registerTree(tree, tree.getUUID());
        return rc;
    }
    
    /** Register a tree with the internal tracking lists.
     * @param tree  The tree to register.
     * @param theTreeUUID The UUID of the tree to register.
     */
    private void registerTree(ClassificationTree tree, String theTreeUUID){
        // A second tree with the same UUID replaces the first in the map. The list keeps each tree
        // instance once.
        treesByUuid.put(theTreeUUID, tree);
        if(!trees.contains(tree))
            trees.add(tree);
        tree.addDeleteListener(this);
    }
    
    /** Remove a tree from the internal tracking lists. If the tree is the base tree, it
     * resets the base tree reference without deleting anything.
     * @param tree  The tree to forget.
     */
    private void forgetTree(ClassificationTree tree){
        trees.remove(tree);
        treesByUuid.remove(tree.getUUID());
        // After the base tree is forgotten, the map may still hold other trees.
        // initializeWhenNecessary will not reload it then; only restoreBaseTree forces a reload.
        if(tree == baseTree)
            baseTree = null;
    }
    
    /** Delete this ClassificationTree and its saved file. The base classification tree
     * cannot be deleted.
     * @param tree  The tree to be deleted.
     * @throws IllegalArgumentException if the tree is the base tree.
     */
    public final boolean deleteTree(ClassificationTree tree){
        Args.checkNotNull(tree, "tree", false);
        if(tree == baseTree){
            IllegalArgumentException iae =
                new IllegalArgumentException("Attempted to delete the base ClassificationTree.");
            iae.fillInStackTrace();
            throw iae;
        }
        // removeSavedTree deletes nothing for a tree that is no longer in treesByUuid. The file
        // must therefore be removed while the tree is still registered.
        removeSavedTree(tree);
        return ((ClassificationTreeImpl)tree).primDelete();
    }
    
    /** Remove the file corresponding to the given tree. This does not delete the tree, it only removes its
     * physical persistent file.
     * @param tree The tree which we want to remove from physical persistent storage.
     * @return Whether the file was removed.
     * @see #deleteTree
     */
    public final boolean removeSavedTree(ClassificationTree tree){
        if(tree == baseTree){
            GeneralUtils.debugPrint("CTManager.removeSavedTree: Ignoring attempt to remove the persistent " +
                "storage of the base ClassificationTree.");
            return false;
        }
        if(!treesByUuid.containsKey(tree.getUUID())){
            return false;
        }
        // The saved path is a URL string; it is turned into a local file path before deletion.
        return URLUtils.deleteLocalFile(URLUtils.fileURLToPath(treeSavePath(tree)), true);
    }
    
    /** Return the location where the given tree exists in persistent storage.
     @param tree The tree for which to return the location of its persistent storage.
     */
    public final String whereTreeSaved(ClassificationTree tree){
        // Returns null for a tree neither saved nor restored in this session.
        if(!treesByUuid.containsKey(tree.getUUID()))
            return null;
        return treeSavePath(tree);
    }

    private String treeSavePath(ClassificationTree tree){
        // Example: category home .../ctrees/ plus the tree's save name gives the file the tree is
        // saved to.
        return categoryHome.toExternalForm() + ((ClassificationTreeImpl)tree).getTreeSaveName();
    }

    /** Determine which objects need to get saved for the given ClassificationTree.
     * @param   tree  The tree that will be saved.
     * @return      The HashSet of objects to save with the tree.
     */
    protected final Set determineObjsToSave(ClassificationTree tree){
        // collect everything reachable from the tree. Categories only pass on the connections
        // accepted by the tree filter; all other objects pass on all their connections.
        HashSet objsToSave = new HashSet(101);
        // collectConnected reads this field, so it has to be set before the walk starts. Each call
        // replaces it with a filter for the tree being saved.
        classifiableFilter = new CTManagerImpl$ClassifiableAndTreeFilter(this, tree);
        collectConnected(Collections.singletonList(tree), objsToSave);
        return objsToSave;
    }
    
    private void collectConnected(List connectables, HashSet returnSet) {
        if(connectables == null){
            return;
        }
        for(int i = 0;i<connectables.size();i++){
            Connectable connectable = (Connectable)connectables.get(i);
            // The result set doubles as the visited set and as the avoid set. Each object is
            // expanded once, so cycles between trees, categories and classifiables end.
            if (!returnSet.contains(connectable)) {
                returnSet.add(connectable);
                List nextObjs = null;
                // Only Categories go through the tree filter, so categories of other trees are not
                // saved. All other objects pass on every connection they have.
                if (connectable instanceof Category)
                    nextObjs = connectable.getConnections(classifiableFilter, returnSet, flag);
                else
                    nextObjs = connectable.getConnections(GeneralUtils.getAcceptAllFilter(), returnSet, flag);
                collectConnected(nextObjs, returnSet);
            }
        }
    }
        
    
    // ------------------------------------------------------------------------------------
    //              access methods
    // ------------------------------------------------------------------------------------

    /** Accessor for the List of ClassificationTrees known to ALFA this session.
     * @return      A copy of the list of ClassificationTrees that ALFA is aware of this session.
     */
    public final List getClassificationTrees(){
        initializeWhenNecessary();
        // Throws an AlfaException if the base tree never loaded, even when the caller only wants
        // the list.
        checkNotEmpty();
        return ObjectUtils.copyList(trees);
    }
    
        /** Find all ClassificationTree's with the given name. The returned list may be
         * modified without damaging CTManager's internal state.
         * @param theTreeName The name of the ClassificationTrees to find.
         * @return The list of matching trees. Returns an empty, but non-null list if no trees
         *  match by name.
         */
        public final List findTrees(String theTreeName){
            initializeWhenNecessary();
            checkNotEmpty();
            List foundBasicTrees = new ArrayList();
            for(int i=0;i<trees.size();i++){
                com.telvizo.labs.alfa.ClassificationTree ClassTree = (com.telvizo.labs.alfa.ClassificationTree)trees.get(i);
                if(StringUtils.equalsWithCase(ClassTree.getName(), theTreeName, true))
                    foundBasicTrees.add(ClassTree);
            }
            return foundBasicTrees;
        }

    /** Return a reference to the base classification tree.
     * @return The base ClassificationTree.
     */
    public final ClassificationTree getBaseClassificationTree(){
        initializeWhenNecessary();
        checkNotEmpty();
        // Can be null if the base tree was destroyed while other trees stay registered.
        return baseTree;
    }

    /** Ensures that the we have at least one tree.
     * @throws AlfaException if no tree has been set.
     */
    private void checkNotEmpty(){
        if(treesByUuid.isEmpty())
            throw new AlfaException("Attempted to get the base classification tree before it was set!");
    }

}

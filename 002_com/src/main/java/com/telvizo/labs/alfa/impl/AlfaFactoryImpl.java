package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AObj;
import com.telvizo.labs.alfa.AlfaFactory;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.CTManager;
import com.telvizo.labs.alfa.Category;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.ConditionRole;
import com.telvizo.labs.alfa.ContainmentRole;
import com.telvizo.labs.alfa.DownStreamRole;
import com.telvizo.labs.alfa.MediatorRole;
import com.telvizo.labs.alfa.Network;
import com.telvizo.labs.alfa.Node;
import com.telvizo.labs.alfa.Relation;
import com.telvizo.labs.alfa.Resource;
import com.telvizo.labs.alfa.ResourceSet;
import com.telvizo.labs.alfa.Role;
import com.telvizo.labs.alfa.SingletonRelation;
import com.telvizo.labs.alfa.UnknownRole;
import com.telvizo.labs.alfa.UpStreamRole;
import com.telvizo.labs.alfa.event.NewObjectListener;
import com.obbera.basic.Validate;

import java.util.List;

/** Used to create ALFA objects with default parameters.
*
*/
public class AlfaFactoryImpl implements AlfaFactory {
    
    /** A root name for the tools class that actually does restoring */
    public static final String RESTORE_FACTORY_ROOT_NAME = "createRestored";

    /** Creates a new instance of AlfaFactoryImpl */
    public AlfaFactoryImpl() {
        // Building the factory calls every implementation's static getSampleInstance once, so each
        // of those classes is loaded before any create or restore call.
        ensureLoadedHack();
    }
    
    
    // Touches each implementation's sample instance so the classes are loaded
    private void ensureLoadedHack() {
        // The returned samples are discarded; only the side effect of each call matters.
        getAObjSampleInstance();
        getConceptSampleInstance();
        getNetworkSampleInstance();
        getCategorySampleInstance();
        getRelationSampleInstance();
        getSingletonRelationSampleInstance();
        getNodeSampleInstance();
        getRoleSampleInstance();
        getContainmentRoleSampleInstance();
        getConditionRoleSampleInstance();
        getDownStreamRoleSampleInstance();
        getMediatorRoleSampleInstance();
        getUnknownSampleInstance();
        getUpStreamRoleSampleInstance();
        getClassificationTreeSampleInstance();
        getCatRefSampleInstance();
    }


    /** Adds a sub-Category with specified name to the specified Category in the specified ClassificationTree.
    * This method is a constructor, so the resulting object is dirty.
    * @param cat the parent Category from which to create a subcategory
    * @param sub_cat_name the name of the Category to create
    * @param CT the ClassificationTree within which to construct this new Category
    * @return a newly-created Category
    */
    @Override public Category createSubCategory( Category cat, String sub_cat_name, ClassificationTree CT) {
        Validate.notNull( cat, "cat", false);
        // The base tree is compared by identity and may not gain subcategories. The check runs
        // before anything is constructed, so a rejected call creates no Category.
        if( CT == getCTManager().getBaseClassificationTree()) {
            String msg = "The base classification tree cannot be modified by adding subcategories to it.";
            IllegalArgumentException ex = new IllegalArgumentException( msg);
            ex.fillInStackTrace();
            throw( ex);
        }  // else
        // The new Category is built before it is connected. cat must be a CategoryImpl, or the
        // cast fails after sub_cat already exists.
        CategoryImpl sub_cat = new CategoryImpl( sub_cat_name, CT, true);
        ((CategoryImpl) cat).connectSubCategory( sub_cat, CT);
        return( sub_cat);
    }
    

    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID to uniquely identify the new Category
     * @return a new Category
     */
    @Override public Category createRestoredCategory( String uuid) {
        // Restore methods take the UUID from saved data and pass it to the uuid-only constructor,
        // so an object keeps the UUID it had in an earlier session. None of them run the base-tree
        // checks or casts used by the create methods.
        return( new CategoryImpl( uuid));
    }
    

    /** Returns a new ClassificationTree with a null root Category.  Without a root, null will be returned
     * for the tree's base Category.  To avoid this, provide a root name as part of the ClassificationTree
     * creation process.
     * @see #createClassificationTree(String, String)
     * @return a new ClassificationTree
     */
    @Override public ClassificationTree createClassificationTree() {
        // Both the name and the root Category are null here; createClassificationTreeRoot can add
        // a root later.
        return( new ClassificationTreeImpl( null, true));
    }
    

    /** Returns a new ClassificationTree with a null root Category.  Without a root, null will be returned
     * for the tree's base Category.  To avoid this, provide a root name as part of the ClassificationTree
     * creation process.
     * @see #createClassificationTree( java.lang.String, java.lang.String)
     * @param name the name of the tree
     * @return a new ClassificationTree
     */
    @Override public ClassificationTree createClassificationTree( String name) {
        ((CTManagerImpl) getCTManager()).initializeWhenNecessary();
        return( new ClassificationTreeImpl( name, true));
    }
    

     /** Returns a new ClassificationTree with a root Category set to the specified name.
      * @param tree_name the name of the ClassificationTree
      * @param root_name the name of the tree's root Category
      * @return a newly-created ClassificationTree
      */
     @Override public ClassificationTree createClassificationTree( String tree_name, String root_name) {
         ((CTManagerImpl) getCTManager()).initializeWhenNecessary();
         // The tree is created before its root because the root Category is constructed inside
         // that tree.
         ClassificationTree tree = new ClassificationTreeImpl( tree_name, true);
         createClassificationTreeRoot( root_name, tree);
         return( tree);
     }


     /** Adds a super-Category which will be the parent Category of all others within a ClassificationTree, with specified
      * name.
      * @param root_name the name of the root Category to create
      * @param tree the classification tree for which to create a root Category
      * @return a newly-created Category, now the base Category for the specified ClassificationTree
      */
     @Override public Category createClassificationTreeRoot( String root_name, ClassificationTree tree) {
        Validate.notNull( tree, "tree", false);
        // This identity check against the base tree runs before the root Category is constructed,
        // so a rejected call creates nothing.
        if( tree == getCTManager().getBaseClassificationTree()) {
            String msg = "The base classification tree cannot be modified by changing its root Category.";
            IllegalArgumentException ex = new IllegalArgumentException( msg);
            ex.fillInStackTrace();
            throw( ex);
        }
        // The Category is built inside the tree first and then installed as its root. tree must be
        // a ClassificationTreeImpl for that step.
        CategoryImpl cat = new CategoryImpl( root_name, tree, true);
        ((ClassificationTreeImpl) tree).setRootCategory( cat);
        return( cat);
     }


     /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
      * @param uuid a UUID to uniquely identify the new ClassificationTree
      * @return a new ClassificationTree
      */
     @Override public ClassificationTree createRestoredClassificationTree( String uuid) {
        return( new ClassificationTreeImpl( uuid));
    }


    /** Returns a newly-created Concept with no Category, and the specified name.
    * This method is a constructor, so the resulting object is dirty.
    * @param name the name of the newly-created Concept (may be null)
    * @return a newly-created Concept having no Category, and a name matching the specified parameter
    */
    @Override public Concept createConcept( String name) {
        return( new ConceptImpl( name, true));
    }
    

    /** Returns a Concept with the given name, creating it if necessary.  The concepts are looked up via
     * {@link AlfaManager#findConcepts(String, boolean)} with fuzzyMatch set to true; the first match is
     * returned.  If no matching Concept is found, a new one is created.
     * @param con_name the name of Concept to find or create
     * @return an existing Concept if a match can be found, else a new one
     */
    @Override public Concept getConcept( final String con_name) {
        // fuzzyMatch is true, so the returned Concept may only loosely match con_name. If
        // findConcepts returns two matches, the first is returned and the second is ignored. An
        // empty list falls through to createConcept.
        List matches = getAlfaManager().findConcepts( con_name, true);
        int num_matches = matches.size();
        if( num_matches == 0) return( createConcept( con_name));
        // else
        return( (Concept) matches.get( 0));
    }


    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID to uniquely identify the new Concept
     * @return a new Concept
     */
    @Override public Concept createRestoredConcept( String uuid) {
        return( new ConceptImpl( uuid));
    }


    /** Returns a Network with a null name.
    * This method is a constructor, so the resulting object is dirty.
    * @return a newly-created Network with a null name
    */
    @Override public Network createNetwork() {
        return( new NetworkImpl( null, true));
    }
    

    /** Returns a Network with the specified name.
    * This method is a constructor, so the resulting object is dirty.
    * @param name the name of the network
    * @return a newly-created Network with the specified name
    */
    @Override public Network createNetwork( String name) {
        return( new NetworkImpl( name, true));
    }
    

    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID to uniquely identify the new Network
     * @return a new Network
     */
    @Override public Network createRestoredNetwork( String uuid) {
        return( new NetworkImpl( uuid));
    }


    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     */
    @Override public Node createRestoredNode( String uuid) {
        return( new NodeImpl( uuid));

    }


    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID matching an older session UUID that a Role had
     * @return a restored Role
     */
    @Override public Role createRestoredRole( String uuid) {
        return( new RoleImpl( uuid));
    }


    @Override public ContainmentRole createRestoredContainmentRole( String uuid) {
        return( new ContainmentRoleImpl( uuid));
    }


    @Override public ConditionRole createRestoredConditionRole( String uuid) {
        return( new ConditionRoleImpl( uuid));
    }


    @Override public DownStreamRole createRestoredDownStreamRole( String uuid) {
        return( new DownStreamRoleImpl( uuid));
    }


    @Override public MediatorRole createRestoredMediatorRole( String uuid) {
        return( new MediatorRoleImpl( uuid));
    }


    @Override public UnknownRole createRestoredUnknownRole( String uuid) {
        return( new UnknownRoleImpl( uuid));
    }


    @Override public UpStreamRole createRestoredUpStreamRole( String uuid) {
       return( new UpStreamRoleImpl( uuid));
    }

    
    /** Returns a Relation without defined Nodes or Roles, part of the specified network.
    * This method is a constructor, so the resulting object is dirty.
    * @param network the Network to receive the new Relation
    * @return a newly-created Relation with no defined Nodes or Roles
    */
    @Override public Relation createRelation( Network network) {
        // The cast requires a NetworkImpl. A null network passes the cast unchanged and reaches
        // the RelationImpl constructor.
        return( new RelationImpl( (NetworkImpl) network, true));
    }    
    

    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID matching an older session UUID that a Relation had
     * @return a restored Relation
     */    
    @Override public Relation createRestoredRelation( String uuid) {
        return( new RelationImpl( uuid));
    }
    

    /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID matching an older session UUID that a Relation had
     * @return a restored Relation
     */
    @Override public Relation createRestoredSingletonRelation( String uuid) {
        // The declared return type is Relation, so callers cast to SingletonRelation to reach its
        // own methods.
        return( new SingletonRelationImpl( uuid));
    }


     /** Special-case creation method intended only for use by the AlfaFilePersistence implementation to restore objects.
     * @param uuid a UUID matching an older session UUID that a CatRef had
     * @return a restored CatRef
     */
    @Override public CatRef createRestoredCatRef( String uuid) {
        return( new CatRefImpl( uuid));
    }


    /** Returns a Relation with Nodes defined by the specified arguments, part of the specified Network.
    * This method is a constructor, so the resulting object is dirty.
    * @param a the first Concept (the containing Concept)
    * @param role_rt_a the role of the first Concept (the containing Concept)
    * @param network the Network to receive the new Relation
    * @return a newly-created Relation with contained Concept and Role
    */
    @Override public Relation createRelation( Concept a, Role role_rt_a, Network network) {
        // Each argument must be the matching Impl class or null. Null passes the casts, so any
        // null check is left to the RelationImpl constructor.
        return( new RelationImpl( (ConceptImpl) a, (RoleImpl) role_rt_a, (NetworkImpl) network, true));
    }

    
    /** Returns a Relation with Nodes defined by the specified arguments, part of the specified Network.
    * This method is a constructor, so the resulting object is dirty.
    * @param a the first Concept (the containing Concept)
    * @param b the second Concept (the containee Concept)
    * @param role_rt_a the role of the first Concept (the containing Concept)
    * @param role_rt_b the role of the second Concept (the containee Concept)
    * @param network the Network to receive the new Relation
    * @return a newly-created Relation with contained and containee Concepts
    */
    @Override public Relation createRelation( Concept a, Concept b, Role role_rt_a, Role role_rt_b, Network network) {
        // The same cast rule as the shorter form applies. A Concept, Role or Network from another
        // implementation fails with ClassCastException before the Relation is built.
        return( new RelationImpl( (ConceptImpl) a, (ConceptImpl) b, (RoleImpl) role_rt_a, (RoleImpl) role_rt_b, 
            (NetworkImpl) network, true));
    }

    
    /** Returns a new Resource, containing no RObjs (zero size).
     * @return a new Resource, containing no RObjs (zero size)
     */
    @Override public Resource createResource() {
        // Unlike Concepts, Networks and Relations, Resources and ResourceSets are built with no
        // flag and no UUID argument.
        ResourceImpl resource = new ResourceImpl();
        return( resource);
    }
     
     
    /** Returns a new ResourceSet, containing no Resources (zero size).
     * @return a new ResourceSet, containing no Resources (zero size)
     */
    @Override public ResourceSet createResourceSet() {
       ResourceSetImpl resourceSet = new ResourceSetImpl(); 
       return( resourceSet);
    }
    

    /** Returns the AlfaManager instance managing the current ALFA space.
     * @return the AlfaManager instance managing the current ALFA space
     */
    @Override public AlfaManager getAlfaManager() {
        // The factory holds no manager of its own; every call goes to the static AlfaManagerImpl
        // accessor, as getCTManager does for CTManagerImpl.
        return( AlfaManagerImpl.getAlfaManager());
    }


    /** Adds a listener to watch for newly created AObjs.  The listener is not informed about
     * already existing ALFA Objects, only about ones created afterwards.
     * @param l the NewObjectListener to inform about incoming objects
     * @return true if the listener was added successfully
     */    
    @Override public boolean addNewAObjListener( NewObjectListener l) {
        // Listeners are kept through static AObjImpl methods, so registration is not tied to this
        // factory instance. A listener added here can be removed through any AlfaFactoryImpl, and
        // only objects created afterwards are reported.
        return( AObjImpl.addNewObjectListener( l));
    }

        
    /** Removes the listener previously added via addNewAObjListener().
     * @param l the NewObjectListener to remove
     * @return true if the listener was removed successfully
     */
    @Override public boolean removeNewAObjListener( NewObjectListener l) {
        return( AObjImpl.removeNewObjectListener( l));
    }


    /** Returns the CTManager instance managing classification trees in the current ALFA space.
     * @return the CTManager instance managing the current ALFA space
     */
    @Override public CTManager getCTManager() {
        return( CTManagerImpl.getCTManager());
    }


    @Override public AObj getAObjSampleInstance() {
        // Each sample comes from a static getSampleInstance on the implementation class and is
        // cast to its interface. A sample of the wrong type shows up here as a ClassCastException.
        return( (AObj) AObjImpl.getSampleInstance());
    }


    @Override public Concept getConceptSampleInstance() {
        return( (Concept) ConceptImpl.getSampleInstance());
    }


    @Override public Network getNetworkSampleInstance() {
         return( (Network) NetworkImpl.getSampleInstance());
    }


    @Override public Category getCategorySampleInstance() {
        return( (Category) CategoryImpl.getSampleInstance());
    }


    @Override public Relation getRelationSampleInstance() {
        return( (Relation) RelationImpl.getSampleInstance());
    }


    @Override public SingletonRelation getSingletonRelationSampleInstance() {
        return( (SingletonRelation) SingletonRelationImpl.getSampleInstance());
    }


    @Override public Node getNodeSampleInstance() {
        return( (Node) NodeImpl.getSampleInstance());
    }


    @Override public Role getRoleSampleInstance() {
        return( (Role) RoleImpl.getSampleInstance());
    }


    @Override public ContainmentRole getContainmentRoleSampleInstance() {
        return( (ContainmentRole) ContainmentRoleImpl.getSampleInstance());
    }


    @Override public ConditionRole getConditionRoleSampleInstance() {
        return( (ConditionRole) ConditionRoleImpl.getSampleInstance());
    }


    @Override public DownStreamRole getDownStreamRoleSampleInstance() {
        return( (DownStreamRole) DownStreamRoleImpl.getSampleInstance());
    }


    @Override public MediatorRole getMediatorRoleSampleInstance() {
        return( (MediatorRole) MediatorRoleImpl.getSampleInstance());
    }


    @Override public UnknownRole getUnknownSampleInstance() {
      return( (UnknownRole) UnknownRoleImpl.getSampleInstance());
    }


    @Override public UpStreamRole getUpStreamRoleSampleInstance() {
        return( (UpStreamRole) UpStreamRoleImpl.getSampleInstance());
    }


    @Override public ClassificationTree getClassificationTreeSampleInstance() {
        return( (ClassificationTree) ClassificationTreeImpl.getSampleInstance());
    }


    CatRef getCatRefSampleInstance() {
        return( (CatRef) CatRefImpl.getSampleInstance());
    }
}// AlfaFactoryImpl

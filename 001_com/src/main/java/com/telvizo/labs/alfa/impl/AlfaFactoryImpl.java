/*
 * Factory for the alfa model objects, with two creation routes. The create* methods build new
 * objects from a name, tree, network or concepts plus a true flag. The createRestored* methods
 * pass a stored uuid to each implementation's one-argument constructor. Category and root creation
 * refuse to touch the base classification tree held by CTManager. Construction fetches every
 * implementation's shared AlfaType up front, and the manager getters delegate to static accessors,
 * so the factory itself holds no state.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.AlfaGlobals;
import com.telvizo.labs.alfa.AlfaManager;
import com.telvizo.labs.alfa.AlfaObject;
import com.telvizo.labs.alfa.CTManager;
import com.telvizo.labs.alfa.ClassificationTree;
import com.telvizo.labs.alfa.Concept;
import com.telvizo.labs.alfa.ConditionRole;
import com.telvizo.labs.alfa.Category;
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
import com.telvizo.labs.alfa.SingletonRole;
import com.telvizo.labs.alfa.UnknownRole;
import com.telvizo.labs.alfa.UpStreamRole;
import com.telvizo.labs.alfa.event.ObjectCreatedListener;
import com.obbera.basic.Args;

import java.util.List;

public class AlfaFactoryImpl implements AlfaGlobals
{
  /**
   * Common prefix of every createRestored* method name in this class.
   */
  public static final String RESTORE_FACTORY_ROOT_NAME = "createRestored";

  public AlfaFactoryImpl()
  {
    // Only the side effects of initSampleInstances matter: each static getSharedAlfaType call
    // initializes its implementation class, and every returned value is discarded.
    initSampleInstances();
  }

  private void initSampleInstances()
  {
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
    // SingletonRoleImpl has no sample-instance accessor here, so its shared type is fetched
    // directly.
    SingletonRoleImpl.getSharedAlfaType();
    getClassificationTreeSampleInstance();
    getCatRefSampleInstance();
  }

  public final Category createSubCategory(Category parent, String name, ClassificationTree ct)
  {
    // The parent must be non-null, and the error names it "cat"; name and ct are not checked here.
    Args.checkNotNull(parent, "cat", false);

    // This is an identity comparison with the base tree, and it throws before any category is
    // built, so the base tree is left unchanged.
    if (ct == getCTManager().getBaseClassificationTree())
    {
      IllegalArgumentException ex = new IllegalArgumentException("The base classification tree cannot be modified by adding subcategories to it.");
      ex.fillInStackTrace();
      throw ex;
    }

    // The child is constructed before it is linked, so a parent that is not a CategoryImpl fails
    // with ClassCastException only after the child exists.
    CategoryImpl child = new CategoryImpl(name, ct, true);
    ((CategoryImpl) parent).connectSubCategory(child, ct);

    return child;
  }

  public final Category createRestoredCategory(final String uuid)
  {
    return new CategoryImpl(uuid);
  }

  public final ClassificationTree createClassificationTree()
  {
    // Unnamed tree; unlike the named overloads, this one does not ask CTManagerImpl to initialize
    // first.
    return new ClassificationTreeImpl(null, true);
  }

  public final ClassificationTree createClassificationTree(String name)
  {
    ((CTManagerImpl) getCTManager()).initializeWhenNecessary();

    // Built only after the CT manager has had its chance to initialize.
    return new ClassificationTreeImpl(name, true);
  }

  public final ClassificationTree createClassificationTree(String airName, String airRootCategory)
  {
    ((CTManagerImpl) getCTManager()).initializeWhenNecessary();

    ClassificationTree ct = new ClassificationTreeImpl(airName, true);
    // The new tree goes through the same root-creation path as any other tree, so it is returned
    // with its root category already installed.
    createClassificationTreeRoot(airRootCategory, ct);

    return ct;
  }

  public final Category createClassificationTreeRoot(String name, ClassificationTree tree)
  {
    // The tree must be non-null, because it is compared with the base tree and cast to
    // ClassificationTreeImpl.
    Args.checkNotNull(tree, "tree", false);

    if (tree == getCTManager().getBaseClassificationTree())
    {
      IllegalArgumentException ex = new IllegalArgumentException("The base classification tree cannot be modified by changing its root Category.");
      ex.fillInStackTrace();
      throw ex;
    }

    // The root is constructed first and then installed on the tree, which must be a
    // ClassificationTreeImpl.
    CategoryImpl root = new CategoryImpl(name, tree, true);
    ((ClassificationTreeImpl) tree).setRootCategory(root);

    return root;
  }

  public final ClassificationTree createRestoredClassificationTree(String uuid)
  {
    return new ClassificationTreeImpl(uuid);
  }

  public final Concept createConcept(String name)
  {
    return new ConceptImpl(name, true);
  }

  public final Concept getConcept(String name)
  {
    // Lookup comes before creation: if two concepts named "x" exist, the first element of the
    // result is returned; if none exists, a new concept is built.
    List matches = getAlfaManager().findConcepts(name, true);

    if (matches.size() == 0)
    {
      return createConcept(name);
    }
    else
    {
      return (Concept) matches.get(0);
    }
  }

  public final Concept createRestoredConcept(final String uuid)
  {
    return new ConceptImpl(uuid);
  }

  public final Network createNetwork()
  {
    // A network built here has a null name.
    return new NetworkImpl(null, true);
  }

  public final Network createNetwork(String name)
  {
    return new NetworkImpl(name, true);
  }

  public final Network createRestoredNetwork(final String uuid)
  {
    return new NetworkImpl(uuid);
  }

  public final Node createRestoredNode(final String uuid)
  {
    return new NodeImpl(uuid);
  }

  public final Role createRestoredRole(final String uuid)
  {
    return new RoleImpl(uuid);
  }

  public final ContainmentRole createRestoredContainmentRole(final String uuid)
  {
    return new ContainmentRoleImpl(uuid);
  }

  public final ConditionRole createRestoredConditionRole(final String uuid)
  {
    return new ConditionRoleImpl(uuid);
  }

  public final DownStreamRole createRestoredDownStreamRole(final String uuid)
  {
    return new DownStreamRoleImpl(uuid);
  }

  public final MediatorRole createRestoredMediatorRole(final String uuid)
  {
    return new MediatorRoleImpl(uuid);
  }

  public final UnknownRole createRestoredUnknownRole(final String uuid)
  {
    return new UnknownRoleImpl(uuid);
  }

  public final UpStreamRole createRestoredUpStreamRole(final String uuid)
  {
    return new UpStreamRoleImpl(uuid);
  }

  public final SingletonRole createRestoredSingletonRole(final String uuid)
  {
    return new SingletonRoleImpl(uuid);
  }

  public final Relation createRelation(Network network)
  {
    // The network must be a NetworkImpl, otherwise the cast throws ClassCastException.
    return new RelationImpl((NetworkImpl) network, true);
  }

  public final Relation createRestoredRelation(final String uuid)
  {
    return new RelationImpl(uuid);
  }

  public final Relation createRestoredSingletonRelation(final String uuid)
  {
    // A SingletonRelationImpl is built, but the declared return type is only Relation.
    return new SingletonRelationImpl(uuid);
  }

  public final CatRef createRestoredCatRef(final String uuid)
  {
    return new CatRefImpl(uuid);
  }

  public final Relation createRelation(Concept concept, Role role, Network network)
  {
    // Every argument must be the matching Impl class, because each one is cast before
    // construction.
    return new RelationImpl((ConceptImpl) concept, (RoleImpl) role, (NetworkImpl) network, true);
  }

  public final Relation createRelation(Concept head, Concept tail, Role headRole, Role tailRole, Network network)
  {
    // Same casting rule as above, for both concepts, both roles and the network.
    return new RelationImpl((ConceptImpl) head, (ConceptImpl) tail, (RoleImpl) headRole, (RoleImpl) tailRole,
                            (NetworkImpl) network, true);
  }

  public final Resource createResource()
  {
    // Resources and resource sets use no-argument constructors and have no restore variant in this
    // factory.
    return new ResourceImpl();
  }

  public final ResourceSet createResourceSet()
  {
    return new ResourceSetImpl();
  }

  public final AlfaManager getAlfaManager()
  {
    // Delegates to the static AlfaManagerImpl accessor, so every factory instance sees the same
    // manager.
    return AlfaManagerImpl.getAlfaManager();
  }

  public final boolean addNewAObjListener(ObjectCreatedListener val)
  {
    // Listeners are registered statically on AObjImpl, so they are shared by every factory
    // instance.
    return AObjImpl.addNewObjectListener(val);
  }

  public final boolean removeNewAObjListener(ObjectCreatedListener val)
  {
    return AObjImpl.removeNewObjectListener(val);
  }

  public final CTManager getCTManager()
  {
    return CTManagerImpl.getCTManager();
  }

  //
  // theAlfaType access methods:
  //

  @SuppressWarnings("cast")
  public final AlfaObject getAObjSampleInstance()
  {
    // Returns AObjImpl's shared AlfaType cast to AlfaObject, so the cast succeeds only if that
    // object implements AlfaObject; every accessor below follows the same pattern.
    return (AlfaObject) AObjImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Concept getConceptSampleInstance()
  {
    return (Concept) ConceptImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Network getNetworkSampleInstance()
  {
    return (Network) NetworkImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Category getCategorySampleInstance()
  {
    return (Category) CategoryImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Relation getRelationSampleInstance()
  {
    return (Relation) RelationImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final SingletonRelation getSingletonRelationSampleInstance()
  {
    return (SingletonRelation) SingletonRelationImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Node getNodeSampleInstance()
  {
    return (Node) NodeImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final Role getRoleSampleInstance()
  {
    return (Role) RoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final ContainmentRole getContainmentRoleSampleInstance()
  {
    return (ContainmentRole) ContainmentRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final ConditionRole getConditionRoleSampleInstance()
  {
    return (ConditionRole) ConditionRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final DownStreamRole getDownStreamRoleSampleInstance()
  {
    return (DownStreamRole) DownStreamRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final MediatorRole getMediatorRoleSampleInstance()
  {
    return (MediatorRole) MediatorRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final UnknownRole getUnknownSampleInstance()
  {
    return (UnknownRole) UnknownRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final UpStreamRole getUpStreamRoleSampleInstance()
  {
    return (UpStreamRole) UpStreamRoleImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  public final ClassificationTree getClassificationTreeSampleInstance()
  {
    return (ClassificationTree) ClassificationTreeImpl.getSharedAlfaType();
  }

  @SuppressWarnings("cast")
  private final CatRef getCatRefSampleInstance()
  {
    // Private accessor, used only by initSampleInstances to initialize CatRefImpl's shared type.
    return (CatRef) CatRefImpl.getSharedAlfaType();
  }
}

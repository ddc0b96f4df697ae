package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.DownStreamRole;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/** The AlfaObj implementation for DownStreamRole */
public class DownStreamRoleImpl extends RoleImpl implements DownStreamRole {
  
  /** constructor to support persistent creation */
  protected DownStreamRoleImpl() {}
  
  /** constructor to support persistent creation */
  protected DownStreamRoleImpl(String uuid) { super(uuid); }
  
  /** Construct a new DownStreamRoleImpl from nonnull
   * RelationImpl rel and nonnull corresponding ConceptImpl con
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @param net the Network for this Role instance
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected DownStreamRoleImpl(RelationImpl rel, ConceptImpl con, NetworkImpl net, boolean process_events) {
    //always process events in super
    super(rel, con, net, false);
    // downstream roles are always essential
    primSetEssential(true);
    //now process events in this subclass
    constructorSupport(true, process_events);
  }
  
  /** Clones nonnull RoleImpl into a DownStreamRoleImpl.
   * @param to_clone the Role to clone
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected DownStreamRoleImpl(RoleImpl to_clone, boolean process_events) {
    // always process events in super
    super(to_clone, false);
    //process events in this class only if they are processed in constructorSupport
    constructorSupport(true, process_events);
  }
  
  // downstream roles are essential by default
  protected boolean getDefaultEssential() {
    // The new-role constructor also sets essential explicitly. A downstream role is therefore
    // deleted along with its whole relation when its node is deleted.
    return true;
  }
  
  
  
  /** A utility method that creates an instance of the type of
   * this object. DangerousModification: will have the same
   * behavior and contraints as RoleImpl(RoleImpl)
   * @param to_clone the DownStreamRoleImpl to clone
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyTypeWithClone(RoleImpl to_clone) {
    // Passes true so the clone fires its events in constructorSupport. The clone constructor does
    // not call primSetEssential itself.
    return new DownStreamRoleImpl( to_clone, true );
  }
  
  /** A utility method that creates an instance of the type of
   * this object.
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyType(RelationImpl rel, ConceptImpl con, NetworkImpl net) {
    return new DownStreamRoleImpl( rel, con, net, true );
  }
  
  // Create the persistent instance for this DownStreamRoleImpl, which allows for
  // origin information
  private static final DownStreamRole SAMPLE = (DownStreamRole) AlfaManagerImpl.addSample(new DownStreamRoleImpl());
  
  // access to the static sample instance
  public static Persistent getSampleInstance() { return SAMPLE; }
  
  // implement the Persistent protocol
  public Persistent getAlfaType() { return SAMPLE; }
  
  /**
   * Public entry point. It refuses to run if a deletion of this role is already in progress, then
   * fires the delete event once.
   */
  public boolean primDelete() {
    GeneralUtils.ensureNotDeletionInProgress(this);
    return primDeleteHelper(false);
  }
  /**
   * Called by subclasses that have already fired the delete event, so it is not fired again.
   */
  protected boolean primDeleteSubclass() {
    return primDeleteHelper(true);
  }
  private boolean primDeleteHelper(boolean subclass) {
    if (isState(LifeState.DELETED)) {
      return false;
    }
    // Marked before the event and the superclass deletion so that re-entry through primDelete is
    // refused.
    setState(LifeState.DELETION_IN_PROGRESS);
    if (!subclass) fireDeleteEvent();
    // Uses primDeleteSubclass so the superclass does not fire a second delete event.
    return super.primDeleteSubclass();
  }
  
}

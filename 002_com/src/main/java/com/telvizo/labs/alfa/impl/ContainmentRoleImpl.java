package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ContainmentRole;
import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/** The AlfaObj implementation for ContainmentRole */
public class ContainmentRoleImpl extends RoleImpl implements ContainmentRole {
  
  /** constructor to support persistent creation */
  protected ContainmentRoleImpl() {
  }
  /** constructor to support persistent creation */
  protected ContainmentRoleImpl(String uuid) {
    super(uuid);
  }
  /** Construct a new ContainmentRoleImpl from nonnull
   * RelationImpl rel and nonnull corresponding ConceptImpl con
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @param net the Network for this Role instance
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected ContainmentRoleImpl(RelationImpl rel, ConceptImpl con, NetworkImpl net, boolean process_events) {
    //always process events in super
    super(rel, con, net, false);
    //now process events in this subclass
    constructorSupport(true, process_events);
  }
  
  /** Clones nonnull RoleImpl into a ContainmentRoleImpl.
   * @param to_clone the Role to clone
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected ContainmentRoleImpl(RoleImpl to_clone, boolean process_events) {
    // always process events in super
    super(to_clone, false);
    //process events in this class only if they are processed in constructorSupport
    constructorSupport(true, process_events);
  }
  
  /** A utility method that creates an instance of the type of
   * this object. DangerousModification: will have the same
   * behavior and contraints as RoleImpl(RoleImpl)
   * @param to_clone the ContainmentRoleImpl to clone
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyTypeWithClone(RoleImpl to_clone) {
    // Passes true so the clone fires its events in constructorSupport; the superclass constructor
    // itself never does.
    return new ContainmentRoleImpl( to_clone, true );
  }
  
  /** A utility method that creates an instance of the type of
   * this object.
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyType(RelationImpl rel, ConceptImpl con, NetworkImpl net) {
    return new ContainmentRoleImpl( rel, con, net, true );
  }
  
  
  // Create the persistent instance for this ContainmentRoleImpl, which allows for
  // origin information
  private static final ContainmentRole SAMPLE = (ContainmentRole) AlfaManagerImpl.addSample(new ContainmentRoleImpl());
  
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

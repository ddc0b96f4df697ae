package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.LifeState;
import com.telvizo.labs.alfa.MediatorRole;
import com.telvizo.labs.alfa.Persistent;
import com.telvizo.labs.alfa.utils.GeneralUtils;

/** The AlfaObj implementation for MediatorRole */
public class MediatorRoleImpl extends RoleImpl implements MediatorRole {
  
  /** constructor to support persistent creation */
  protected MediatorRoleImpl() {}
  
  /** constructor to support persistent creation */
  protected MediatorRoleImpl(String uuid) { super(uuid); }
  
  /** Construct a new MediatorRoleImpl from nonnull
   * RelationImpl rel and nonnull corresponding ConceptImpl con
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @param net the Network for this Role instance
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected MediatorRoleImpl(RelationImpl rel, ConceptImpl con, NetworkImpl net, boolean process_events) {
    //always process events in super
    super(rel, con, net, false);
    //now process events in this subclass
    constructorSupport(true, process_events);
  }
  
  /** Clones nonnull RoleImpl into a MediatorRoleImpl.
   * @param to_clone the Role to clone
   * @param process_events whether this instance should entirely
   * be processed normally -- triggering listeners and raising exceptions if
   * methods causing dirtiness are called
   */
  protected MediatorRoleImpl(RoleImpl to_clone, boolean process_events) {
    // always process events in super
    super(to_clone, false);
    //process events in this class only if they are processed in constructorSupport
    constructorSupport(true, process_events);
  }
  
  /** A utility method that creates an instance of the type of
   * this object. DangerousModification: will have the same
   * behavior and contraints as RoleImpl(RoleImpl)
   * @param to_clone the MediatorRoleImpl to clone
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyTypeWithClone(RoleImpl to_clone) {
    // Passes true so the clone fires its events in constructorSupport; the superclass constructor
    // itself never does.
    return new MediatorRoleImpl( to_clone, true );
  }
  
  /** A utility method that creates an instance of the type of
   * this object.
   * @param rel nonnull containing Relation for this Role instance
   * @param con nonnull containing Concept for this Role instance
   * @return an instance
   */
  protected RoleImpl getInstanceOfMyType(RelationImpl rel, ConceptImpl con, NetworkImpl net) {
    return new MediatorRoleImpl( rel, con, net, true );
  }
  
  // Create the persistent instance for this MediatorRoleImpl, which allows for
  // origin information
  private static final MediatorRole SAMPLE = (MediatorRole) AlfaManagerImpl.addSample(new MediatorRoleImpl());
  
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

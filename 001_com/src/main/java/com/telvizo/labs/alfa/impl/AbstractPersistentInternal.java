/*
 * Base class for persistent model objects that keeps each object's uuid, lifecycle state, dirty
 * flag and three listener lists: delete, dirty and change. Subclass constructors call
 * APIConstructorSupport or APIConstantConstructorSupport to assign the uuid and the starting
 * state. primSetState and primSetDirty sit under the public setters, and primSetDirty also reports
 * dirtiness to AlfaManagerImpl. Deletion goes through APIPrimDeleteHelper, which marks the object
 * DELETED and dirty, and fireDeleteEvent, which notifies delete listeners and then drops the uuid
 * from AlfaManagerImpl's cross-reference.
 */
package com.telvizo.labs.alfa.impl;

import com.telvizo.labs.alfa.ObjectState;
import com.telvizo.labs.alfa.AlfaType;
import com.telvizo.labs.alfa.event.ChangeKind;
import com.telvizo.labs.alfa.event.ElementKind;
import com.telvizo.labs.alfa.event.ChangeEvent2;
import com.telvizo.labs.alfa.event.ChangeListener2;
import com.telvizo.labs.alfa.event.ObjectDestroyedListener;
import com.telvizo.labs.alfa.event.ObjectModifiedListener;
import com.obbera.basic.Args;
import com.obbera.basic.ListenerList;
import com.obbera.basic.ObjectUtils;
import com.obbera.fields.PropertyList;

import java.io.Writer;
import java.util.List;

public abstract class AbstractPersistentInternal implements PersistentInternal
{
  /**
   * Only uuid is non-transient, so Java serialization carries the identity but not the state, the
   * dirty flag or any listeners.
   */
  private String uuid;
  private transient ObjectState state;
  private transient boolean dirty;
  /**
   * Each listener list stays null until its first add, which is why every remove and fire method
   * checks for null first.
   */
  private transient ListenerList deleteListeners;
  private transient ListenerList dirtyListeners;
  private transient ListenerList changeListeners;

  //
  // Methods needed by implementing subclass:
  //

  @SuppressWarnings("cast")
  public abstract AlfaType getAlfaType();

  public abstract boolean primDelete();

  public abstract void fireNewPersistentEvent();

  public abstract boolean save(Writer out, Object context);

  public abstract boolean restore(PropertyList properties);

  //
  // AbstractPersistentInternal methods.
  //

  public final void APIPrimDeleteHelper()
  {
    // The dirty flag is set with active=false, so no dirty listener hears about the deletion;
    // clearing the two lists afterwards stops any further delete or dirty notifications.
    setState(ObjectState.DELETED); // backed by primSetState
    primSetDirty(true, false);
    deleteListeners = null;
    dirtyListeners = null;
  }

  public final void APIConstantConstructorSupport()
  {
    // Constant objects get a fresh uuid and CONSTANT state but stay clean, unlike objects built
    // through APIConstructorSupport with a null uuid.
    uuid = ObjectUtils.createUniqueId((String) null);
    primSetState(ObjectState.CONSTANT);
  }

  public final void APIConstructorSupport(String uuid)
  {
    // A null uuid marks a brand-new object: it gets a fresh id, state NEW and a dirty flag set
    // without notifying listeners. A supplied uuid marks a restored object: it becomes LOADED and
    // stays clean.
    if (uuid == null)
    {
      this.uuid = ObjectUtils.createUniqueId((String) null);
      primSetState(ObjectState.NEW);
      primSetDirty(true, false);
    }
    else
    {
      primSetState(ObjectState.LOADED);
      this.uuid = uuid;
    }
  }

  public final void processNewAPIEvent()
  {
    AlfaManagerImpl.addPersistentUUIDAssoc(this);
  }

  /**
   * post-deletion action - remove this from the AlfaManager's uuid to Persistent cross-reference.
   */
  protected final void postDeletionAction(String myUUID)
  {
    AlfaManagerImpl.removePersistentUUIDAssoc(myUUID);
  }

  //
  // Persistent methods:
  //

  public String getUUID()
  {
    return uuid;
  }

  public void setUUID(final String value)
  {
    Args.checkNotNull(value, "uuid", false);

    uuid = value;
  }

  @SuppressWarnings("cast")
  public ObjectState getState()
  {
    return state;
  }

  public boolean isDirty()
  {
    return dirty;
  }

  public boolean setDirty(boolean d)
  {
    return primSetDirty(d, true);
  }

  public boolean isState(ObjectState os)
  {
    return getState() == os;
  }

  public void setState(ObjectState state)
  {
    primSetState(state);
  }

  //
  // Listener-related methods.
  //

  public boolean addDeleteListener(ObjectDestroyedListener listener)
  {
    // The list may still be null here, so the result of orDefault is stored back into the field
    // and later calls reuse the same list.
    deleteListeners = ListenerList.orDefault(deleteListeners);
    return deleteListeners.addListener(listener);
  }

  public boolean removeDeleteListener(ObjectDestroyedListener listener)
  {
    if (deleteListeners != null)
    {
      return deleteListeners.removeListener(listener);
    }

    return false;
  }

  public boolean addChangeListener(ChangeListener2 listener)
  {
    changeListeners = ListenerList.orDefault(changeListeners);
    return changeListeners.addListener(listener);
  }

  public boolean removeChangeListener(ChangeListener2 listener)
  {
    if (changeListeners != null)
    {
      return changeListeners.removeListener(listener);
    }

    return false;
  }

  public boolean addDirtyListener(ObjectModifiedListener listener)
  {
    dirtyListeners = ListenerList.orDefault(dirtyListeners);
    return dirtyListeners.addListener(listener);
  }

  public boolean removeDirtyListener(ObjectModifiedListener listener)
  {
    if (dirtyListeners != null)
    {
      return dirtyListeners.removeListener(listener);
    }

    return false;
  }

  public void fireChangeEvent(ElementKind eKind, ChangeKind cKind, Object object)
  {
    // Change events are delivered only while the state is NEW; in any other state, or before any
    // change listener was added, no event object is even built.
    if ((state == ObjectState.NEW) && (changeListeners != null))
    {
      ChangeEvent2 event = new ChangeEvent2(this, eKind, cKind, object);

      if (changeListeners.hasListeners())
      {
        List list = changeListeners.getListeners();

        for (int i = 0; i < list.size(); i++)
        {
          ((ChangeListener2) list.get(i)).eventFired(event);
        }
      }
    }
  }

  public void fireDirtyEvent()
  {
    if ((dirtyListeners != null) && dirtyListeners.hasListeners())
    {
      List list = dirtyListeners.getListeners();

      for (int i = 0; i < list.size(); i++)
      {
        ((ObjectModifiedListener) list.get(i)).objectModified(this);
      }
    }
  }

  @SuppressWarnings("cast")
  public void fireDeleteEvent()
  {
    if ((deleteListeners != null) && deleteListeners.hasListeners())
    {
      List list = deleteListeners.getListeners();

      for (int i = 0; i < list.size(); i++)
      {
        ((ObjectDestroyedListener) list.get(i)).objectDestroyed(this);
      }
    }

    // The uuid association is removed even when no delete listener is registered.
    postDeletionAction(getUUID());
  }

  //
  // State and dirty-flag primitives.
  //

  public final ObjectState primSetState(ObjectState state)
  {
    ObjectState old = this.state;
    this.state = state;
    return old;
  }

  public final boolean primSetDirty(boolean dirty, boolean active)
  {
    // When the flag is unchanged the method returns false with no side effects. For example,
    // setDirty(true) on a clean object sets the flag, reports to the manager, notifies listeners
    // and returns true; a second setDirty(true) returns false and fires nothing.
    if (this.dirty == dirty)
    {
      return false;
    }

    this.dirty = dirty;

    // Only becoming dirty is reported to the manager; clearing the flag never resets the global
    // indicator.
    if (dirty)
    {
      AlfaManagerImpl.setAnyDirty(dirty);
    }

    if (active)
    {
      fireDirtyEvent();
    }

    return true;
  }
}
